import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class MainTest extends Harness {
	@Test
	void startOpensTheWindowAndScansAtOnce() throws Exception {
		JFrame main = startMain();
		assertEquals("CG/CT Tool by Acme  Version 1.0.3.0   ", main.getTitle());
		assertEquals(337, find(main, JLabel.class, null).getIcon().getIconWidth());
		assertNotNull(find(main, JButton.class, "Search"));
		assertNotNull(find(main, JButton.class, "Select"));
		JList<?> list = find(main, JList.class, null);
		waitFor("the printers of the first scan", () -> list.getModel().getSize() == 2);
	}

	@Test
	void listsEachPrinterOnceByNameAndIp() throws Exception {
		standIn.close();
		Main main = onEdt(Main::new);
		DefaultListModel<?> list = field(main, "listData");
		main.foundClient("CG one", "02:00:00:00:00:01", "127.0.0.2", "255.0.0.0", "127.0.0.1", false, false);
		main.foundClient("CT two", "02:00:00:00:00:02", "127.0.0.3", "255.0.0.0", "127.0.0.1", false, false);
		main.foundClient("CG one", "02:00:00:00:00:01", "127.0.0.4", "255.0.0.0", "127.0.0.1", true, false);
		// foundClient adds on the event thread, so this runs after all three.
		assertEquals("[CG one - 127.0.0.2, CT two - 127.0.0.3]", onEdt(list::toString));
	}

	@Test
	void searchDuringAScanListsEachPrinterOnce() throws Exception {
		JFrame main = startMain();
		onEdt(() -> {
			find(main, JButton.class, "Search").doClick();
			return null;
		});
		waitFor("two discoveries", () -> logged("discovery from") == 2);
		waitFor("both scans to end", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals("ClientScanner")));
		Object[] entries = onEdt(((DefaultListModel<?>) find(main, JList.class, null).getModel())::toArray);
		Arrays.sort(entries, (a, b) -> a.toString().compareTo(b.toString()));
		assertEquals("[CG stand-in - 127.0.0.2, CT stand-in - 127.0.0.3]", Arrays.toString(entries));
	}

	@Test
	void scanReportsOnlyCgAndCtRepliesThatStartWithStx() throws Exception {
		standIn.close();
		try (DatagramSocket responder = new DatagramSocket(new InetSocketAddress("127.0.0.1", 19541))) {
			JFrame main = startMain();
			DatagramPacket request = new DatagramPacket(new byte[3], 3);
			responder.receive(request);
			assertEquals("\u0001LA", new String(request.getData(), StandardCharsets.ISO_8859_1));
			for (String reply : new String[] { "\u0002XY other", "\u0000CT no STX", "\u0002CG good" }) {
				byte[] data = new byte[64];
				data[0] = (byte) reply.charAt(0);
				data[6] = (byte) reply.length();
				data[8] = 127;
				data[11] = 4;
				byte[] name = reply.substring(1).getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(name, 0, data, 23, name.length);
				data[24 + name.length] = ',';
				responder.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
			}
			DefaultListModel<?> list = (DefaultListModel<?>) find(main, JList.class, null).getModel();
			// Replies are handled in order, so the first two were passed over once the third is listed.
			waitFor("the CG reply", () -> list.getSize() > 0);
			assertEquals("[CG good - 127.0.0.4]", onEdt(list::toString));
		}
	}

	@Test
	void selectOpensTheSelectedPrintersSettingsOnly() throws Exception {
		JFrame main = startMain();
		waitFor("the printers", () -> find(main, JList.class, null).getModel().getSize() == 2);
		onEdt(() -> {
			find(main, JButton.class, "Select").doClick();
			return null;
		});
		assertEquals(1L, onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).count()));
		assertEquals("CT stand-in: 127.0.0.3 FW: CT 2.10.001 20260801", open(main, "CT").getTitle());
	}
}
