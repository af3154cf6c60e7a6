import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SettingsTest extends Harness {
	static final String FRAME = "\u0002\u001bA\u001bPG";
	static final String END = "\u001bZ\u0003" + "\0".repeat(11);
	/** The factory settings: print method 1, darkness letter 'A', gap 18, all else 0. */
	static final byte[] FACTORY = new byte[30];
	static {
		FACTORY[0] = 1;
		FACTORY[7] = 'A';
		FACTORY[28] = 18;
	}

	static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	static byte[] values(Settings settings) {
		return Arrays.copyOfRange(settings.getSettingsPkt(), 6, 36);
	}

	static String ranges(Settings settings) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String label : new String[] { "lblMinMaxHeight", "lblMinMaxWidth", "lblMinMaxVerticalBase", "lblMinMaxGap" })
			sb.append(Harness.<JLabel>field(settings, label).getText()).append("; ");
		return sb.toString();
	}

	static void click(Settings settings, int tab, String text) {
		SwingUtilities.invokeLater(() -> button(settings, tab, text).doClick());
	}

	@Test
	void openReadsTheConfigurationFirmwareAndRangesOfEachModel() throws Exception {
		JFrame main = startMain();
		Settings cgWindow = open(main, "CG");
		assertEquals("CG stand-in: 127.0.0.2 FW: CG 1.02.003 20260801", cgWindow.getTitle());
		assertArrayEquals(cg.config, values(cgWindow));
		assertEquals("1 to 2400; 1 to 832; -300 to 300; 8 to 64; ", ranges(cgWindow));
		assertEquals(3, Harness.<JComboBox<?>>field(cgWindow, "cboCutterMode").getItemCount());
		assertEquals("02:ab:cd:00:00:02", Harness.<JLabel>field(cgWindow, "lblMacAddress").getText());
		assertEquals("255.0.0.0", Harness.<JTextField>field(cgWindow, "txtMask1").getText());

		Settings ctWindow = open(main, "CT");
		assertArrayEquals(ct.config, values(ctWindow));
		assertEquals("1 to 4800; 1 to 1248; -792 to 792; 12 to 96; ", ranges(ctWindow));
		assertEquals("Linerless (No backfeed)", Harness.<JComboBox<?>>field(ctWindow, "cboNonesepaMode").getSelectedItem());
		assertEquals(4, Harness.<JComboBox<?>>field(ctWindow, "cboCutterMode").getItemCount());
		assertEquals(3, Harness.<JComboBox<?>>field(ctWindow, "cboPrintSpeed").getItemCount());
		assertEquals("127.0.0.3", Harness.<JTextField>field(ctWindow, "txtIp1").getText());

		// A CT at 203 dpi at 150 mm/sec with cutter and dispenser motion 3, whose entries exist only on a CT
		ct.config = new byte[] { 0, 0, 4, 2, 2, 2, 1, 'B', 2, 1, 0, 0, 0, 0, 0, 4, (byte) 176, 3, 64, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 16, 0 };
		assertArrayEquals(ct.config, values(open(main, "CT")));
		ct.config[1] = 2;
		ct.config[2] = 1;
		Settings ct600 = open(main, "CT");
		assertArrayEquals(ct.config, values(ct600));
		assertEquals("1 to 9600; 1 to 2496; -792 to 792; 24 to 192; ", ranges(ct600));
	}

	@Test
	void sendSettingsStoresTheValuesOrSaysWhyNot() throws Exception {
		JFrame main = startMain();
		Settings settings = open(main, "CG");
		byte[] expected = cg.config.clone();
		expected[2] = 1;
		expected[19] = -1;
		expected[20] = 106;
		expected[23] = -5;
		onEdt(() -> {
			Harness.<JComboBox<?>>field(settings, "cboPrintSpeed").setSelectedIndex(1);
			Harness.<JTextField>field(settings, "txtVerticalBase").setText("-150");
			Harness.<JTextField>field(settings, "txtLabelPitchOffset").setText("-5");
			button(settings, 1, "Send settings").doClick();
			return null;
		});
		waitFor("the stored settings", () -> Arrays.equals(expected, cg.config));
		Settings reopened = open(main, "CG");
		assertArrayEquals(expected, values(reopened));
		assertEquals("-150", Harness.<JTextField>field(reopened, "txtVerticalBase").getText());

		standIn.close();
		click(reopened, 1, "Send settings");
		assertEquals("Connection refused", message());
	}

	@Test
	void factoryDefaultsGoOnlyToCgAndCtPrinters() throws Exception {
		click(open(startMain(), "CT"), 1, "Factory defaults");
		waitFor("the factory settings", () -> Arrays.equals(FACTORY, ct.config));

		Settings other = onEdt(() -> new Settings(new Printer("LX other", "127.0.0.9", "02:ab:cd:00:00:09",
				"255.0.0.0", "127.0.0.1", false, false)));
		click(other, 1, "Factory defaults");
		assertEquals("Can not use this tool to configure LX other: 127.0.0.9 printer", message());
	}

	@Test
	void printConfigurationMakesThePrinterPrint() throws Exception {
		click(open(startMain(), "CG"), 0, "Print configuration");
		waitFor("the print", () -> logged("CG stand-in at 127.0.0.2: prints its configuration") == 1);
	}

	@Test
	void networkSettingsMoveThePrinterToItsNewIp() throws Exception {
		JFrame main = startMain();
		Settings settings = open(main, "CT");
		onEdt(() -> {
			Harness.<JTextField>field(settings, "txtIp1").setText("127.0.0.7");
			Harness.<JTextField>field(settings, "txtGateway1").setText("127.0.0.254");
			return null;
		});
		click(settings, 0, "Send settings");
		waitFor("the new address", () -> ct.ip.equals("127.0.0.7") && ct.gateway.equals("127.0.0.254"));
		onEdt(() -> {
			find(main, JButton.class, "Search").doClick();
			return null;
		});
		Settings moved = open(main, "CT stand-in - 127.0.0.7");
		assertEquals("CT stand-in: 127.0.0.7 FW: CT 2.10.001 20260801", moved.getTitle());
		assertArrayEquals(ct.config, values(moved));
		assertEquals("127.0.0.2", cg.ip);
	}

	@Test
	void networkFactoryDefaultsTurnDhcpAndRarpOn() throws Exception {
		Settings settings = open(startMain(), "CG");
		click(settings, 0, "Factory defaults");
		waitFor("DHCP and RARP", () -> cg.dhcp && cg.rarp);
		assertEquals("\u001bWJ1,\u001bWI1,02abcd000002", text(settings.getNetworkConfigPkt()));
		assertEquals("127.0.0.2", cg.ip);
	}

	@Test
	void dhcpDisablesEveryAddressAndRarpOnlyTheIp() throws Exception {
		Settings settings = open(startMain(), "CG");
		String states = onEdt(() -> {
			JCheckBox dhcp = field(settings, "cbDhcp");
			JCheckBox rarp = field(settings, "cbRarp");
			StringBuilder sb = new StringBuilder();
			for (boolean[] boxes : new boolean[][] { { true, false }, { true, true }, { false, true }, { false, false } }) {
				dhcp.setSelected(boxes[0]);
				rarp.setSelected(boxes[1]);
				for (String name : new String[] { "txtIp1", "txtMask1", "txtGateway1" })
					sb.append(Harness.<JTextField>field(settings, name).isEnabled() ? '+' : '-');
				sb.append(' ');
			}
			return sb.toString();
		});
		assertEquals("--- --- -++ +++ ", states);
	}

	@Test
	void clickingATabSizesTheWindow() throws Exception {
		Settings settings = open(startMain(), "CG");
		JTabbedPane tabs = find(settings, JTabbedPane.class, null);
		clickTab(tabs, 1);
		waitFor("the printer tab's size", () -> settings.getSize().equals(new Dimension(980, 630)));
		clickTab(tabs, 0);
		waitFor("the Network tab's size", () -> settings.getSize().equals(new Dimension(660, 270)));
	}

	static void clickTab(JTabbedPane tabs, int index) throws Exception {
		Robot robot = new Robot();
		robot.waitForIdle();
		Rectangle tab = onEdt(() -> {
			Rectangle bounds = tabs.getBoundsAt(index);
			Point origin = tabs.getLocationOnScreen();
			bounds.translate(origin.x, origin.y);
			return bounds;
		});
		robot.mouseMove((int) tab.getCenterX(), (int) tab.getCenterY());
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test
	void packetBuildersReturnTheirFrames() throws Exception {
		Settings settings = onEdt(() -> new Settings(new Printer("CG stand-in", "127.0.0.2", "02:ab:cd:00:00:02",
				"255.0.0.0", "127.0.0.1", false, true)));
		assertEquals("\u001bWJ1,\u001bWI0,\u001bW2255000000000,\u001bW3127000000001,02abcd000002",
				text(settings.getNetworkConfigPkt()));
		assertEquals(FRAME + text(cg.config) + END, text(settings.getSettingsPkt()));
		assertEquals(FRAME + text(FACTORY) + END, text(settings.getFactorySettingsPkt()));
		assertEquals("\u0002\u001bA\u001bTP,4\u001bZ\u0003", text(settings.getFactoryLabelPkt()));
		assertEquals("\u0002\u001bA\u001bEMUA\u001bZ\u0003", text(settings.getEmulationAutoPkt()));
	}
}
