/*
 * Builds a Swing window that shows and changes a label printer's print and network settings. It
 * reads the current print configuration as a binary reply over TCP port 9100 and sends changes
 * back the same way. The constructor first lays out the tabs and widgets in initialize. For names
 * not starting with "Dummy" it then fills the print fields from the printer (only for CG or CT
 * names), copies network values from the Printer object, appends a firmware string to the title
 * and applies per-resolution limits. retrieveConfig must run before printerCheckNameAndResolution,
 * because it sets the resolution and leaves its reply in buf for the later re-selection. Network
 * changes leave as a UDP broadcast sent three times.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One frame serves one Printer for its whole life; the fields below hold the last configuration
 * reply, the detected resolution and the min/max limits shown beside each text field.
 */
@SuppressWarnings("deprecation")
public class Settings extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Source of the name, IP, subnet, gateway, MAC and DHCP/RARP flags; setNetwork and the network
	 * factory-defaults button write into it before getNetworkConfigPkt reads it back, so the
	 * packet always reflects this object rather than the widgets.
	 */
	private Printer printerObject;
	/**
	 * Receive buffer of retrieveConfig and SendSettings9100; each of them allocates a fresh array
	 * before using it. printerCheckNameAndResolution reads the configuration reply from it again.
	 */
	byte[] buf;
	/**
	 * ASCII control codes 2, 3 and 27, used to frame every packet sent to port 9100 and to find
	 * the start of each reply.
	 */
	static final byte STX = 2;
	static final byte ETX = 3;
	static final byte ESC = 27;
	/**
	 * Resolution codes in the same order as the headDensity combo entries, so reply byte 1 can
	 * both select "203dpi"/"305dpi"/"600dpi" and be stored as the resolution.
	 */
	static final byte DPI203 = 0;
	static final byte DPI305 = 1;
	static final byte DPI600 = 2;
	/**
	 * Set in initialize to true only for names starting with CG or CT and not with Dummy; gates
	 * the configuration read and the three buttons that talk to port 9100.
	 */
	boolean rightPrinter = false;

	private final void setRightPrinter(boolean rightPrinter) {
		this.rightPrinter = rightPrinter;
	}

	private final boolean isRightPrinter() {
		return rightPrinter;
	}

	/**
	 * Stays DPI203 unless retrieveConfig stores a reply byte that the head-density combo accepted,
	 * so an unqueried or out-of-range reply gets the 203dpi limits.
	 */
	byte resolution = DPI203;

	private final void setResolution(byte resolution) {
		this.resolution = resolution;
	}

	private final byte getResolution() {
		return resolution;
	}

	/**
	 * All zero until printerCheckNameAndResolution assigns them for a known prefix and resolution;
	 * they feed only the range labels, so an unmatched printer shows "0 to 0" everywhere.
	 */
	int minHeight = 0;
	int maxHeight = 0;
	int minWidth = 0;
	int maxWidth = 0;
	int minSpeed = 0;
	int maxSpeed = 0;
	int minVerticalOffset = 0;
	int maxVerticalOffset = 0;
	int minHorizontalOffset = 0;
	int maxHorizontalOffset = 0;
	int maxGap = 0;
	int minGap = 0;
	int minPitchOffset = 0;
	int maxPitchOffset = 0;
	int minTearOfOffset = 0;
	int maxTearOfOffset = 0;
	int minCutterOffset = 0;
	int maxCutterOffset = 0;
	int minDispenserOffset = 0;
	int maxDispenserOffset = 0;
	/**
	 * For these combos the selected index is the byte exchanged with the printer, so reordering or
	 * inserting items changes the values read and sent.
	 */
	private JComboBox cboPrintMethod;
	private JComboBox cboHeadDensity;
	private JComboBox cboPrintSpeed;
	private JComboBox cboPrintMode;
	private JComboBox cboCutterMode;
	private JComboBox cboDispenserMode;
	private JComboBox cboNonesepaMode;
	private JComboBox cboPrintDarkness;
	private JComboBox cboSensorType;
	/**
	 * Each holds a whole dotted address; getNetworkConfigPkt later splits it on dots and parses
	 * each part as an integer.
	 */
	private JTextField txtIp1;
	private JTextField txtMask1;
	private JTextField txtGateway1;
	private JLabel lblMacAddress;
	private JCheckBox cbDhcp;
	private JCheckBox cbRarp;
	/**
	 * Each holds a decimal integer; getSettingsPkt parses them with Integer.parseInt, so text that
	 * is not an integer makes that call throw NumberFormatException.
	 */
	private JTextField txtHeightOfLabel;
	private JTextField txtWidthOfLabel;
	private JTextField txtVerticalBase;
	private JTextField txtHorizontalBase;
	private JTextField txtLabelPitchOffset;
	private JTextField txtTearoffOffset;
	private JTextField txtCutterOffset;
	private JTextField txtDispenserOffset;
	private JTextField txtGapBetweenLabels;
	private JComboBox cboZeroSlash;
	private JComboBox cboMediaSpecification;
	private JComboBox cboInitialFeed;
	private JComboBox cboProportionalPitch;
	private JComboBox cboControlCodeType;
	private JComboBox cboBuzzer;
	private JComboBox cboKanjiCode;
	private JComboBox cboPrinterDarknessLetter;
	/**
	 * Show "min to max" for the text field beside them, filled by printerCheckNameAndResolution.
	 */
	private JLabel lblMinMaxHeight;
	private JLabel lblMinMaxWidth;
	private JLabel lblMinMaxVerticalBase;
	private JLabel lblMinMaxHorizontalBase;
	private JLabel lblMinMaxPitchOffset;
	private JLabel lblMinMaxTearOfOffset;
	private JLabel lblMinMaxCutterOffset;
	private JLabel lblMinMaxDispenserOffset;
	private JLabel lblMinMaxGap;

	/**
	 * Private accessors for the limit fields, written and read only by
	 * printerCheckNameAndResolution.
	 */
	private final int getMinPitchOffset() {
		return minPitchOffset;
	}

	private final void setMinPitchOffset(int minPitchOffset) {
		this.minPitchOffset = minPitchOffset;
	}

	private final int getMaxPitchOffset() {
		return maxPitchOffset;
	}

	private final void setMaxPitchOffset(int maxPitchOffset) {
		this.maxPitchOffset = maxPitchOffset;
	}

	private final int getMinTearOfOffset() {
		return minTearOfOffset;
	}

	private final void setMinTearOfOffset(int minTearOfOffset) {
		this.minTearOfOffset = minTearOfOffset;
	}

	private final int getMaxTearOfOffset() {
		return maxTearOfOffset;
	}

	private final void setMaxTearOfOffset(int maxTearOfOffset) {
		this.maxTearOfOffset = maxTearOfOffset;
	}

	private final int getMinCutterOffset() {
		return minCutterOffset;
	}

	private final void setMinCutterOffset(int minCutterOffset) {
		this.minCutterOffset = minCutterOffset;
	}

	private final int getMaxCutterOffset() {
		return maxCutterOffset;
	}

	private final void setMaxCutterOffset(int maxCutterOffset) {
		this.maxCutterOffset = maxCutterOffset;
	}

	private final int getMinDispenserOffset() {
		return minDispenserOffset;
	}

	private final void setMinDispenserOffset(int minDispenserOffset) {
		this.minDispenserOffset = minDispenserOffset;
	}

	private final int getMaxDispenserOffset() {
		return maxDispenserOffset;
	}

	private final void setMaxDispenserOffset(int maxDispenserOffset) {
		this.maxDispenserOffset = maxDispenserOffset;
	}

	private final int getMinHeight() {
		return minHeight;
	}

	private final void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	private final int getMaxHeight() {
		return maxHeight;
	}

	private final void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	private final int getMinWidth() {
		return minWidth;
	}

	private final void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	private final int getMaxWidth() {
		return maxWidth;
	}

	private final void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	private final int getMinSpeed() {
		return minSpeed;
	}

	private final void setMinSpeed(int minSpeed) {
		this.minSpeed = minSpeed;
	}

	private final int getMaxSpeed() {
		return maxSpeed;
	}

	private final void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	private final int getMinVerticalOffset() {
		return minVerticalOffset;
	}

	private final void setMinVerticalOffset(int minVerticalOffset) {
		this.minVerticalOffset = minVerticalOffset;
	}

	private final int getMaxVerticalOffset() {
		return maxVerticalOffset;
	}

	private final void setMaxVerticalOffset(int maxVerticalOffset) {
		this.maxVerticalOffset = maxVerticalOffset;
	}

	private final int getMinHorizontalOffset() {
		return minHorizontalOffset;
	}

	private final void setMinHorizontalOffset(int minHorizontalOffset) {
		this.minHorizontalOffset = minHorizontalOffset;
	}

	private final int getMaxHorizontalOffset() {
		return maxHorizontalOffset;
	}

	private final void setMaxHorizontalOffset(int maxHorizontalOffset) {
		this.maxHorizontalOffset = maxHorizontalOffset;
	}

	private final int getMaxGap() {
		return maxGap;
	}

	private final void setMaxGap(int maxGap) {
		this.maxGap = maxGap;
	}

	private final int getMinGap() {
		return minGap;
	}

	private final void setMinGap(int minGap) {
		this.minGap = minGap;
	}

	/**
	 * initialize replaces this with the same three speeds; the CT 203dpi branch later inserts
	 * indices 3 and 4, so reply speed bytes 3 or 4 select only for that printer.
	 */
	private String[] printSpeeds = new String[] { "50 mm/sec", "75 mm/sec",
			"100 mm/sec" };
	private JPanel panel_2;
	private JPanel panel_33;
	/**
	 * Kept as a field so printerCheckNameAndResolution can relabel the row to "Linerless mode" for
	 * CT printers.
	 */
	private JLabel lblNonesepaMode;

	/**
	 * initialize must run first because every retrieve method writes into widgets it creates. The
	 * socket calls are blocking, so construction waits for each connection and reply. retrieveLan
	 * and retrieveFirmwareVersion run for any name not starting with Dummy, while retrieveConfig
	 * also needs a CG or CT prefix. printerCheckNameAndResolution comes last so it sees the
	 * resolution from the reply.
	 */
	public Settings(Printer printerObject) {
		setResizable(false);
		this.printerObject = printerObject;
		initialize();
		if (!printerObject.getName().startsWith("Dummy")) {
			if (rightPrinter) {
				retrieveConfig();
			}
			retrieveLan();
			retrieveFirmwareVersion();
			printerCheckNameAndResolution();
		}
	}

	/**
	 * Picks limits from the resolution and the name prefix, adds the CT-only combo entries, writes
	 * the range labels, then restores selections the insertions disturbed. It is called once from
	 * the constructor; a second call would insert the extra entries again.
	 */
	private void printerCheckNameAndResolution() {
		int nonesepaIndex = cboNonesepaMode.getSelectedIndex();
		// Names that are neither CG nor CT match no branch, and CG has no 600dpi branch, so those
		// cases keep every limit at zero.
		switch (getResolution()) {
		case DPI203:
			// Limits scale with resolution: width 832 at 203dpi becomes 1248 at 305 (×1.5) and
			// 2496 at 600 (×3); gap 8..64 becomes 12..96 and 24..192 the same way.
			if (printerObject.getName().startsWith("CG")) {
				setMinHeight(1);
				setMaxHeight(2400);
				setMinWidth(1);
				setMaxWidth(832);
				setMinVerticalOffset(-300);
				setMaxVerticalOffset(300);
				setMinHorizontalOffset(-300);
				setMaxHorizontalOffset(300);
				setMinPitchOffset(-99);
				setMaxPitchOffset(99);
				setMinTearOfOffset(-99);
				setMaxTearOfOffset(99);
				setMinCutterOffset(-99);
				setMaxCutterOffset(99);
				setMinDispenserOffset(-99);
				setMaxDispenserOffset(99);
				setMinGap(8);
				setMaxGap(64);
				// The letter darkness combo is disabled for CG but still contributes its selected
				// item to getSettingsPkt.
				cboPrinterDarknessLetter.setEnabled(false);
			} else if (printerObject.getName().startsWith("CT")) {
				setMinHeight(1);
				setMaxHeight(3200);
				setMinWidth(1);
				setMaxWidth(832);
				setMinVerticalOffset(-792);
				setMaxVerticalOffset(792);
				setMinHorizontalOffset(-792);
				setMaxHorizontalOffset(792);
				setMinPitchOffset(-99);
				setMaxPitchOffset(99);
				setMinTearOfOffset(-99);
				setMaxTearOfOffset(99);
				setMinCutterOffset(-99);
				setMaxCutterOffset(99);
				setMinDispenserOffset(-99);
				setMaxDispenserOffset(99);
				setMinGap(8);
				setMaxGap(64);
				// Inserting at index 2 pushes the existing third cutter entry to index 3 and grows
				// the dispenser list from two entries to three, so reply bytes 4 and 5 can now
				// select index 2.
				cboCutterMode.insertItemAt("Motion 3 (No backfeed)", 2);
				cboDispenserMode.insertItemAt("Motion 3 (No backfeed)", 2);
				// Replaces both nonesepa entries, so indices 0 and 1 carry different labels on CT
				// than on CG.
				cboNonesepaMode.removeAllItems();
				cboNonesepaMode.insertItemAt("Linerless (Cutter position)", 0);
				cboNonesepaMode.insertItemAt("Linerless (No backfeed)", 1);
				lblNonesepaMode.setText("Linerless mode");
				// Speeds 125 and 150 are added only in the 203dpi CT case; at 305 and 600dpi the
				// list keeps three speeds.
				cboPrintSpeed.insertItemAt("125 mm/sec", 3);
				cboPrintSpeed.insertItemAt("150 mm/sec", 4);
				cboPrinterDarknessLetter.setEnabled(true);
			}
			break;
		case DPI305:
			if (printerObject.getName().startsWith("CG")) {
				setMinHeight(1);
				setMaxHeight(3600);
				setMinWidth(1);
				setMaxWidth(1248);
				setMinVerticalOffset(-300);
				setMaxVerticalOffset(300);
				setMinHorizontalOffset(-300);
				setMaxHorizontalOffset(300);
				setMinPitchOffset(-99);
				setMaxPitchOffset(99);
				setMinTearOfOffset(-99);
				setMaxTearOfOffset(99);
				setMinCutterOffset(-99);
				setMaxCutterOffset(99);
				setMinDispenserOffset(-99);
				setMaxDispenserOffset(99);
				setMinGap(12);
				setMaxGap(96);
				cboPrinterDarknessLetter.setEnabled(false);
			} else if (printerObject.getName().startsWith("CT")) {
				setMinHeight(1);
				setMaxHeight(4800);
				setMinWidth(1);
				setMaxWidth(1248);
				setMinVerticalOffset(-792);
				setMaxVerticalOffset(792);
				setMinHorizontalOffset(-792);
				setMaxHorizontalOffset(792);
				setMinPitchOffset(-99);
				setMaxPitchOffset(99);
				setMinTearOfOffset(-99);
				setMaxTearOfOffset(99);
				setMinCutterOffset(-99);
				setMaxCutterOffset(99);
				setMinDispenserOffset(-99);
				setMaxDispenserOffset(99);
				setMinGap(12);
				setMaxGap(96);
				cboCutterMode.insertItemAt("Motion 3 (No backfeed)", 2);
				cboDispenserMode.insertItemAt("Motion 3 (No backfeed)", 2);
				cboNonesepaMode.removeAllItems();
				cboNonesepaMode.insertItemAt("Linerless (Cutter position)", 0);
				cboNonesepaMode.insertItemAt("Linerless (No backfeed)", 1);
				lblNonesepaMode.setText("Linerless mode");
				cboPrinterDarknessLetter.setEnabled(true);
			}
			break;
		// Only a CT name gets 600dpi limits.
		case DPI600:
			if (printerObject.getName().startsWith("CT")) {
				setMinHeight(1);
				setMaxHeight(9600);
				setMinWidth(1);
				setMaxWidth(2496);
				setMinVerticalOffset(-792);
				setMaxVerticalOffset(792);
				setMinHorizontalOffset(-792);
				setMaxHorizontalOffset(792);
				setMinPitchOffset(-99);
				setMaxPitchOffset(99);
				setMinTearOfOffset(-99);
				setMaxTearOfOffset(99);
				setMinCutterOffset(-99);
				setMaxCutterOffset(99);
				setMinDispenserOffset(-99);
				setMaxDispenserOffset(99);
				setMinGap(24);
				setMaxGap(192);
				cboCutterMode.insertItemAt("Motion 3 (No backfeed)", 2);
				cboDispenserMode.insertItemAt("Motion 3 (No backfeed)", 2);
				cboNonesepaMode.removeAllItems();
				cboNonesepaMode.insertItemAt("Linerless (Cutter position)", 0);
				cboNonesepaMode.insertItemAt("Linerless (No backfeed)", 1);
				lblNonesepaMode.setText("Linerless mode");
				cboPrinterDarknessLetter.setEnabled(true);
			}
			break;
		default:
			break;
		}
		// Example for CG at 203dpi: the height label reads "1 to 2400" and the width label "1 to
		// 832".
		lblMinMaxHeight.setText(getMinHeight() + " to " + getMaxHeight());
		lblMinMaxWidth.setText(getMinWidth() + " to " + getMaxWidth());
		lblMinMaxVerticalBase.setText(getMinVerticalOffset() + " to " + getMaxVerticalOffset());
		lblMinMaxHorizontalBase.setText(getMinHorizontalOffset() + " to " + getMaxHorizontalOffset());
		lblMinMaxPitchOffset.setText(getMinPitchOffset() + " to " + getMaxPitchOffset());
		lblMinMaxTearOfOffset.setText(getMinTearOfOffset() + " to " + getMaxTearOfOffset());
		lblMinMaxCutterOffset.setText(getMinCutterOffset() + " to " + getMaxCutterOffset());
		lblMinMaxDispenserOffset.setText(getMinDispenserOffset() + " to " + getMaxDispenserOffset());
		lblMinMaxGap.setText(getMinGap() + " to " + getMaxGap());
		cboNonesepaMode.setSelectedIndex(nonesepaIndex);
		// The reply's speed, cutter and dispenser indices may name entries inserted only above, so
		// they are selected again. buf stays null when the printer was not queried.
		if (buf != null) {
			// setSelectedIndex throws IllegalArgumentException for an index outside the list; the
			// empty catch keeps the previous selection.
			try {
				cboPrintSpeed.setSelectedIndex(buf[2]);
			} catch (Exception e) {
			}
			try {
				cboCutterMode.setSelectedIndex(buf[4]);
			} catch (Exception e) {
			}
			try {
				cboDispenserMode.setSelectedIndex(buf[5]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates every widget and listener, using absolute positions. rightPrinter is set here,
	 * before the constructor tests it.
	 */
	private void initialize() {
		setRightPrinter(
				(!printerObject.getName().startsWith("Dummy")
						&& (printerObject.getName().startsWith("CG") || printerObject.getName().startsWith("CT"))));
		// Array positions are the wire values, so the order of each array must match the printer's
		// byte codes.
		final String[] printMethod = { "Thermal Transfer", "Direct Thermal" };
		final String[] headDensity = { "203dpi", "305dpi", "600dpi" };
		printSpeeds = new String[] { "50 mm/sec", "75 mm/sec", "100 mm/sec" };
		final String[] printMode = { "Continuous", "Tear off", "Cutter", "Dispenser", "Nonesepa (Linerless)" };
		final String[] cutterMode = { "Motion 1 (Head position)", "Motion 2 (Cutter position)",
				"Motion 3 (No backfeed motion)" };
		final String[] dispenserMode = { "Motion 1 (Head position)", "Motion 2 (Dispensing position)" };
		final String[] nonesepaMode = { "Motion 2 (Tear off position)", "Motion 3 (No backfeed motion)" };
		// Index i holds the letter 'A'+i: retrieveConfig subtracts 65 from the reply byte, and
		// getSettingsPkt sends the hashCode of the one-letter string, which equals its char code
		// ("C" gives 67).
		final String[] printDarknessLetter = { "A", "B", "C", "D", "E", "F" };
		final String[] printDarkness = { "1 Lightest", "2 Slightly light", "3 Normal", "4 Slightly dark",
				"5 Darkest" };
		final String[] sensorType = { "Reflective sensor (I-mark: CX-compatible)",
				"Transmissive sensor (gap between labels)", "Sensor-off type",
				"Reflective sensor (I-mark: CT-compatible)" };
		final String[] zeroSlash = { "Disable", "Enable" };
		final String[] kanjiCode = { "JIS Code", "Shift JIS code" };
		final String[] mediaSpecification = { "Adhesive label", "Nonadhesive tag" };
		final String[] initialFeed = { "Disable", "Enable" };
		final String[] proportionalPitch = { "Fixed pitch", "Proportional pitch" };
		final String[] controlCodeType = { "Standard code", "Nonstandard code" };
		final String[] buzzer = { "Yes", "No" };
		String[] interfaces = { "USB", "RS-232C/LAN/IEEE1284", "Keypad", "Scanner/Smart keyboard" };
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Resizing happens on mouse clicks on the tab strip: index 0 (Network) gives 660×270 and
		// index 1 (printer settings) gives 980×630.
		tabbedPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				if (tabbedPane.getSelectedIndex() == 0) {
					setSize(660, 270);
				} else if (tabbedPane.getSelectedIndex() == 1) {
					setSize(980, 630);
				}
			}
		});
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setBounds(520, 27, 548, 874);
		getContentPane().add(tabbedPane);

		JPanel pnlNetwork = new JPanel();

		JPanel pnlPrinterSettings = new JPanel();
		pnlPrinterSettings.setLocation(-461, -297);

		JPanel pnlPrinterDiagnostic = new JPanel();
		tabbedPane.addTab("Network", null, pnlNetwork, null);
		// The settings tab is titled "Dummy" unless the name starts with CG or CT.
		String printerModel = "Dummy";
		if (!printerObject.getName().startsWith("Dummy")) {
			if (printerObject.getName().startsWith("CG")) {
				printerModel = "CG Printer Settings";
			}
			if (printerObject.getName().startsWith("CT")) {
				printerModel = "CT Printer Settings";
			}
		}
		tabbedPane.addTab(printerModel, null, pnlPrinterSettings, null);
		if (!printerObject.getName().startsWith("Dummy")
			&& (printerObject.getName().startsWith("CG") || printerObject.getName().startsWith("CT"))) {
			// JTabbedPane removes an existing tab for the same component before inserting it, so
			// the settings panel stays a single tab at index 1, which the resize listener relies
			// on.
			tabbedPane.addTab(printerModel, null, pnlPrinterSettings, null);
		}

		// With null layouts each child is placed only by its setBounds; a child without bounds has
		// zero size and does not show.
		pnlNetwork.setLayout(null);
		pnlPrinterSettings.setLayout(null);
		pnlPrinterDiagnostic.setLayout(null);
		JPanel panel_32 = new JPanel();
		panel_32.setLayout(null);
		panel_32.setBounds(10, 11, 425, 37);
		pnlPrinterDiagnostic.add(panel_32);

		JLabel label = new JLabel("Print method");
		label.setBounds(10, 8, 73, 20);
		panel_32.add(label);

		JComboBox comboBox = new JComboBox<>();
		comboBox.setBounds(130, 6, 270, 25);
		panel_32.add(comboBox);

		// retrieveFirmwareVersion later appends " FW: ..." to this title, and the factory-defaults
		// error message embeds it.
		setTitle(printerObject.getName() + ": " + printerObject.getIp());
		setBounds(100, 100, 982, 594);
		// Overrides the size from setBounds while keeping its 100,100 location, so the window
		// opens at the Network tab's 660×270.
		setSize(660, 270);
		// Closing disposes only this frame, not the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		panel_33 = new JPanel();
		panel_33.setBounds(10, 10, 495, 513);
		pnlPrinterSettings.add(panel_33);
		panel_33.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBounds(0, 0, 485, 37);
		panel_33.add(panel);
		panel.setLayout(null);

		JLabel lblPrintMethod = new JLabel("Print method");
		lblPrintMethod.setBounds(10, 8, 73, 20);
		panel.add(lblPrintMethod);

		cboPrintMethod = new JComboBox<>(printMethod);
		cboPrintMethod.setBounds(130, 6, 270, 25);
		panel.add(cboPrintMethod);

		JPanel panel_1 = new JPanel();
		panel_1.setBounds(0, 37, 485, 37);
		panel_33.add(panel_1);
		panel_1.setLayout(null);

		JLabel lblHeadDensity = new JLabel("Head density");
		lblHeadDensity.setEnabled(false);
		lblHeadDensity.setBounds(10, 8, 73, 20);
		panel_1.add(lblHeadDensity);

		cboHeadDensity = new JComboBox<>(headDensity);
		// The user cannot change the head density; retrieveConfig selects it from the reply and
		// getSettingsPkt sends its index back, so the printer gets the reported value (index 0 if
		// none arrived).
		cboHeadDensity.setEnabled(false);
		cboHeadDensity.setBounds(130, 6, 270, 25);
		panel_1.add(cboHeadDensity);

		panel_2 = new JPanel();
		panel_2.setBounds(0, 75, 485, 37);
		panel_33.add(panel_2);
		panel_2.setLayout(null);

		JLabel lblPrintSpeed = new JLabel("Print speed");
		lblPrintSpeed.setBounds(10, 8, 73, 20);
		panel_2.add(lblPrintSpeed);

		cboPrintSpeed = new JComboBox<>(printSpeeds);
		cboPrintSpeed.setBounds(130, 6, 270, 25);
		panel_2.add(cboPrintSpeed);

		JPanel panel_3 = new JPanel();
		panel_3.setBounds(0, 114, 485, 37);
		panel_33.add(panel_3);
		panel_3.setLayout(null);

		JLabel lblPrintMode = new JLabel("Print mode");
		lblPrintMode.setBounds(10, 8, 73, 20);
		panel_3.add(lblPrintMode);

		cboPrintMode = new JComboBox<>(printMode);
		cboPrintMode.setBounds(130, 6, 270, 25);
		panel_3.add(cboPrintMode);

		JPanel panel_4 = new JPanel();
		panel_4.setBounds(0, 154, 485, 37);
		panel_33.add(panel_4);
		panel_4.setLayout(null);

		JLabel lblCutterMode = new JLabel("Cutter mode");
		lblCutterMode.setBounds(10, 8, 73, 20);
		panel_4.add(lblCutterMode);

		cboCutterMode = new JComboBox<>(cutterMode);
		cboCutterMode.setBounds(130, 6, 270, 25);
		panel_4.add(cboCutterMode);

		JPanel panel_5 = new JPanel();
		panel_5.setBounds(0, 194, 485, 37);
		panel_33.add(panel_5);
		panel_5.setLayout(null);

		JLabel lblDispenserMode = new JLabel("Dispenser mode");
		lblDispenserMode.setBounds(10, 8, 93, 20);
		panel_5.add(lblDispenserMode);

		cboDispenserMode = new JComboBox<>(dispenserMode);
		cboDispenserMode.setBounds(132, 6, 270, 25);
		panel_5.add(cboDispenserMode);

		JPanel panel_6 = new JPanel();
		panel_6.setBounds(0, 232, 485, 37);
		panel_33.add(panel_6);
		panel_6.setLayout(null);

		lblNonesepaMode = new JLabel("Nonesepa mode");
		lblNonesepaMode.setBounds(10, 8, 100, 20);
		panel_6.add(lblNonesepaMode);

		cboNonesepaMode = new JComboBox<>(nonesepaMode);
		cboNonesepaMode.setBounds(130, 6, 270, 25);
		panel_6.add(cboNonesepaMode);

		JPanel panel_7 = new JPanel();
		panel_7.setBounds(0, 270, 485, 37);
		panel_33.add(panel_7);
		panel_7.setLayout(null);

		JLabel lblPrintDarkness = new JLabel("Print darkness");
		lblPrintDarkness.setBounds(10, 8, 100, 20);
		panel_7.add(lblPrintDarkness);

		cboPrintDarkness = new JComboBox<>(printDarkness);
		cboPrintDarkness.setBounds(182, 6, 218, 25);
		panel_7.add(cboPrintDarkness);

		// Sits left of the numeric darkness combo in the same row; its enabled state is set per
		// prefix in printerCheckNameAndResolution.
		cboPrinterDarknessLetter = new JComboBox<>(printDarknessLetter);
		cboPrinterDarknessLetter.setBounds(130, 6, 42, 25);
		panel_7.add(cboPrinterDarknessLetter);

		JPanel panel_9 = new JPanel();
		panel_9.setBounds(0, 308, 485, 37);
		panel_33.add(panel_9);
		panel_9.setLayout(null);

		JLabel lblSensorType = new JLabel("Sensor type");
		lblSensorType.setBounds(10, 8, 73, 20);
		panel_9.add(lblSensorType);

		cboSensorType = new JComboBox<>(sensorType);
		cboSensorType.setBounds(130, 6, 270, 25);
		panel_9.add(cboSensorType);

		JPanel panel_10 = new JPanel();
		panel_10.setBounds(0, 347, 485, 37);
		panel_33.add(panel_10);
		panel_10.setLayout(null);

		JLabel lblZeroSlash = new JLabel("Zero slash");
		lblZeroSlash.setBounds(10, 8, 73, 20);
		panel_10.add(lblZeroSlash);

		cboZeroSlash = new JComboBox<>(zeroSlash);
		cboZeroSlash.setBounds(130, 6, 270, 25);
		panel_10.add(cboZeroSlash);

		JPanel panel_11 = new JPanel();
		panel_11.setBounds(0, 387, 485, 37);
		panel_33.add(panel_11);
		panel_11.setLayout(null);

		JLabel lblMediaSpecification = new JLabel("Media specification");
		lblMediaSpecification.setBounds(10, 8, 121, 20);
		panel_11.add(lblMediaSpecification);

		cboMediaSpecification = new JComboBox<>(mediaSpecification);
		cboMediaSpecification.setBounds(130, 6, 270, 25);
		panel_11.add(cboMediaSpecification);

		JPanel panel_12 = new JPanel();
		panel_12.setBounds(0, 427, 485, 37);
		panel_33.add(panel_12);
		panel_12.setLayout(null);

		JLabel lblInitialFeed = new JLabel("Initial feed");
		lblInitialFeed.setBounds(10, 8, 73, 20);
		panel_12.add(lblInitialFeed);

		cboInitialFeed = new JComboBox<>(initialFeed);
		cboInitialFeed.setBounds(130, 6, 270, 25);
		panel_12.add(cboInitialFeed);

		JPanel panel_13 = new JPanel();
		panel_13.setBounds(0, 466, 485, 37);
		panel_33.add(panel_13);
		panel_13.setLayout(null);

		JLabel lblProportionalPitch = new JLabel("Proportional pitch");
		lblProportionalPitch.setBounds(10, 8, 103, 20);
		panel_13.add(lblProportionalPitch);

		cboProportionalPitch = new JComboBox<>(proportionalPitch);
		cboProportionalPitch.setBounds(130, 6, 270, 25);
		panel_13.add(cboProportionalPitch);

		JPanel panelRight = new JPanel();
		panelRight.setBounds(536, 10, 408, 502);
		pnlPrinterSettings.add(panelRight);
		panelRight.setLayout(null);

		JPanel panel_8 = new JPanel();
		panel_8.setBounds(0, 460, 408, 42);
		panelRight.add(panel_8);
		panel_8.setLayout(null);

		JButton btnSendSettings = new JButton("Send settings");
		// Does nothing for printers that are not CG or CT. An IOException from connecting or
		// writing appears as a dialog; a NumberFormatException from getSettingsPkt is not caught
		// here.
		btnSendSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isRightPrinter()) {
					try {
						SendSettings9100(getSettingsPkt());
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
					}
				}
			}
		});
		btnSendSettings.setBounds(10, 11, 138, 29);
		panel_8.add(btnSendSettings);

		JButton btnFactoryDefaults = new JButton("Factory defaults");
		// Sends the fixed packet from getFactorySettingsPkt, or shows a message when the printer
		// is not CG or CT.
		btnFactoryDefaults.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (isRightPrinter()) {
					try {
						SendSettings9100(getFactorySettingsPkt());
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
					}
				} else {
					JOptionPane.showMessageDialog(null, "Can not use this tool to configure " + getTitle() + " printer");
				}
			}
		});
		btnFactoryDefaults.setBounds(190, 11, 138, 29);
		panel_8.add(btnFactoryDefaults);

		JPanel panel_14 = new JPanel();
		panel_14.setBounds(0, 0, 408, 65);
		panelRight.add(panel_14);
		panel_14.setLayout(null);

		JLabel lblHeightOfLabel = new JLabel("Height of label");
		lblHeightOfLabel.setBounds(10, 8, 192, 20);
		panel_14.add(lblHeightOfLabel);

		JLabel lblWidthOfLabel = new JLabel("Width of label");
		lblWidthOfLabel.setBounds(10, 39, 225, 20);
		panel_14.add(lblWidthOfLabel);

		txtHeightOfLabel = new JTextField();
		// Selecting all on focus lets typing replace the whole value, such as the "0000"
		// placeholder.
		txtHeightOfLabel.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtHeightOfLabel.selectAll();
			}
		});
		// "0000" stays when no configuration is read and then parses as 0 in getSettingsPkt.
		txtHeightOfLabel.setText("0000");
		txtHeightOfLabel.setBounds(270, 8, 43, 20);
		panel_14.add(txtHeightOfLabel);
		txtHeightOfLabel.setColumns(10);

		txtWidthOfLabel = new JTextField();
		txtWidthOfLabel.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtWidthOfLabel.selectAll();
			}
		});
		txtWidthOfLabel.setText("0000");
		txtWidthOfLabel.setColumns(10);
		txtWidthOfLabel.setBounds(270, 39, 43, 20);
		panel_14.add(txtWidthOfLabel);

		lblMinMaxHeight = new JLabel("New label");
		lblMinMaxHeight.setBounds(323, 11, 85, 14);
		panel_14.add(lblMinMaxHeight);

		lblMinMaxWidth = new JLabel("New label");
		lblMinMaxWidth.setBounds(323, 42, 85, 14);
		panel_14.add(lblMinMaxWidth);

		JPanel panel_21 = new JPanel();
		panel_21.setBounds(0, 63, 408, 37);
		panelRight.add(panel_21);
		panel_21.setLayout(null);

		JLabel lblVerticalBaseReference = new JLabel("Vertical base reference point correction");
		lblVerticalBaseReference.setBounds(10, 8, 259, 20);
		panel_21.add(lblVerticalBaseReference);

		txtVerticalBase = new JTextField();
		txtVerticalBase.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtVerticalBase.selectAll();
			}
		});
		txtVerticalBase.setText("0000");
		txtVerticalBase.setColumns(10);
		txtVerticalBase.setBounds(270, 8, 43, 20);
		panel_21.add(txtVerticalBase);

		lblMinMaxVerticalBase = new JLabel("New label");
		lblMinMaxVerticalBase.setBounds(323, 11, 85, 14);
		panel_21.add(lblMinMaxVerticalBase);

		JPanel panel_22 = new JPanel();
		panel_22.setBounds(0, 100, 408, 37);
		panelRight.add(panel_22);
		panel_22.setLayout(null);

		JLabel lblHorizontalBaseReference = new JLabel("Horizontal base reference point correction");
		lblHorizontalBaseReference.setBounds(10, 8, 244, 20);
		panel_22.add(lblHorizontalBaseReference);

		txtHorizontalBase = new JTextField();
		txtHorizontalBase.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtHorizontalBase.selectAll();
			}
		});
		txtHorizontalBase.setText("0000");
		txtHorizontalBase.setColumns(10);
		txtHorizontalBase.setBounds(270, 8, 43, 20);
		panel_22.add(txtHorizontalBase);

		lblMinMaxHorizontalBase = new JLabel("New label");
		lblMinMaxHorizontalBase.setBounds(323, 11, 85, 14);
		panel_22.add(lblMinMaxHorizontalBase);

		JPanel panel_23 = new JPanel();
		panel_23.setBounds(0, 136, 408, 37);
		panelRight.add(panel_23);
		panel_23.setLayout(null);

		JLabel lblLabelPitchOffset = new JLabel("Label pitch offset");
		lblLabelPitchOffset.setBounds(10, 8, 244, 20);
		panel_23.add(lblLabelPitchOffset);

		txtLabelPitchOffset = new JTextField();
		txtLabelPitchOffset.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtLabelPitchOffset.selectAll();
			}
		});
		txtLabelPitchOffset.setText("0000");
		txtLabelPitchOffset.setColumns(10);
		txtLabelPitchOffset.setBounds(270, 8, 43, 20);
		panel_23.add(txtLabelPitchOffset);

		lblMinMaxPitchOffset = new JLabel("New label");
		lblMinMaxPitchOffset.setBounds(323, 11, 85, 14);
		panel_23.add(lblMinMaxPitchOffset);

		JPanel panel_24 = new JPanel();
		panel_24.setBounds(0, 174, 408, 37);
		panelRight.add(panel_24);
		panel_24.setLayout(null);

		JLabel lblTearoffOffset = new JLabel("Tear-off offset");
		lblTearoffOffset.setBounds(10, 8, 244, 20);
		panel_24.add(lblTearoffOffset);

		txtTearoffOffset = new JTextField();
		txtTearoffOffset.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtTearoffOffset.selectAll();
			}
		});
		txtTearoffOffset.setText("0000");
		txtTearoffOffset.setColumns(10);
		txtTearoffOffset.setBounds(270, 8, 43, 20);
		panel_24.add(txtTearoffOffset);

		lblMinMaxTearOfOffset = new JLabel("New label");
		lblMinMaxTearOfOffset.setBounds(323, 11, 85, 14);
		panel_24.add(lblMinMaxTearOfOffset);

		JPanel panel_25 = new JPanel();
		panel_25.setBounds(0, 210, 408, 37);
		panelRight.add(panel_25);
		panel_25.setLayout(null);

		JLabel lblCutterOffset = new JLabel("Cutter offset");
		lblCutterOffset.setBounds(10, 8, 244, 20);
		panel_25.add(lblCutterOffset);

		txtCutterOffset = new JTextField();
		txtCutterOffset.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtCutterOffset.selectAll();
			}
		});
		txtCutterOffset.setText("0000");
		txtCutterOffset.setColumns(10);
		txtCutterOffset.setBounds(270, 8, 43, 20);
		panel_25.add(txtCutterOffset);

		lblMinMaxCutterOffset = new JLabel("New label");
		lblMinMaxCutterOffset.setBounds(323, 11, 85, 14);
		panel_25.add(lblMinMaxCutterOffset);

		JPanel panel_26 = new JPanel();
		panel_26.setBounds(0, 249, 408, 37);
		panelRight.add(panel_26);
		panel_26.setLayout(null);

		JLabel lblDispenserOffset = new JLabel("Dispenser offset");
		lblDispenserOffset.setBounds(10, 8, 244, 20);
		panel_26.add(lblDispenserOffset);

		txtDispenserOffset = new JTextField();
		txtDispenserOffset.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtDispenserOffset.selectAll();
			}
		});
		txtDispenserOffset.setText("0000");
		txtDispenserOffset.setColumns(10);
		txtDispenserOffset.setBounds(270, 8, 43, 20);
		panel_26.add(txtDispenserOffset);

		lblMinMaxDispenserOffset = new JLabel("New label");
		lblMinMaxDispenserOffset.setBounds(323, 11, 85, 14);
		panel_26.add(lblMinMaxDispenserOffset);

		JPanel panel_27 = new JPanel();
		panel_27.setBounds(0, 287, 408, 37);
		panelRight.add(panel_27);
		panel_27.setLayout(null);

		JLabel lblControlCodeType = new JLabel("Control code type");
		lblControlCodeType.setBounds(10, 8, 133, 20);
		panel_27.add(lblControlCodeType);

		cboControlCodeType = new JComboBox<>(controlCodeType);
		cboControlCodeType.setBounds(153, 6, 158, 25);
		panel_27.add(cboControlCodeType);

		JPanel panel_28 = new JPanel();
		panel_28.setBounds(1, 362, 407, 37);
		panelRight.add(panel_28);
		panel_28.setLayout(null);

		JLabel lblBuzzer = new JLabel("Buzzer");
		lblBuzzer.setBounds(10, 8, 135, 20);
		panel_28.add(lblBuzzer);

		cboBuzzer = new JComboBox<>(buzzer);
		cboBuzzer.setBounds(155, 6, 156, 25);
		panel_28.add(cboBuzzer);

		JPanel panel_29 = new JPanel();
		panel_29.setBounds(1, 324, 407, 37);
		panelRight.add(panel_29);
		panel_29.setLayout(null);

		JLabel lblGapBetweenLabels = new JLabel("Gap between labels");
		lblGapBetweenLabels.setBounds(10, 8, 244, 20);
		panel_29.add(lblGapBetweenLabels);

		txtGapBetweenLabels = new JTextField();
		txtGapBetweenLabels.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent arg0) {
				txtGapBetweenLabels.selectAll();
			}
		});
		txtGapBetweenLabels.setText("0000");
		txtGapBetweenLabels.setColumns(10);
		txtGapBetweenLabels.setBounds(270, 8, 43, 20);
		panel_29.add(txtGapBetweenLabels);

		lblMinMaxGap = new JLabel("New label");
		lblMinMaxGap.setBounds(323, 11, 85, 14);
		panel_29.add(lblMinMaxGap);

		JPanel panel_31 = new JPanel();
		panel_31.setBounds(0, 399, 408, 37);
		panelRight.add(panel_31);
		panel_31.setLayout(null);

		JLabel lblKanjiCode = new JLabel("Kanji code");
		lblKanjiCode.setBounds(10, 8, 135, 20);
		panel_31.add(lblKanjiCode);

		cboKanjiCode = new JComboBox<>(kanjiCode);
		cboKanjiCode.setBounds(155, 6, 156, 25);
		panel_31.add(cboKanjiCode);

		JPanel panel_18 = new JPanel();
		panel_18.setLayout(null);
		panel_18.setBounds(10, 11, 425, 37);
		pnlNetwork.add(panel_18);

		JLabel lblIpAddress = new JLabel("IP Address");
		lblIpAddress.setBounds(10, 8, 149, 20);
		panel_18.add(lblIpAddress);

		txtIp1 = new JTextField();
		txtIp1.setText("000");
		txtIp1.setBounds(220, 8, 115, 20);
		panel_18.add(txtIp1);
		txtIp1.setColumns(10);

		JPanel panel_19 = new JPanel();
		panel_19.setLayout(null);
		panel_19.setBounds(10, 46, 425, 37);
		pnlNetwork.add(panel_19);

		JLabel lblSubnetMask = new JLabel("Subnet Mask");
		lblSubnetMask.setBounds(10, 8, 159, 20);
		panel_19.add(lblSubnetMask);

		txtMask1 = new JTextField();
		txtMask1.setText("255");
		txtMask1.setColumns(10);
		txtMask1.setBounds(220, 8, 113, 20);
		panel_19.add(txtMask1);

		JPanel panel_20 = new JPanel();
		panel_20.setLayout(null);
		panel_20.setBounds(10, 83, 425, 37);
		pnlNetwork.add(panel_20);

		JLabel lblDefaultGateway = new JLabel("Default Gateway");
		lblDefaultGateway.setBounds(10, 8, 163, 20);
		panel_20.add(lblDefaultGateway);

		txtGateway1 = new JTextField();
		txtGateway1.setText("000");
		txtGateway1.setColumns(10);
		txtGateway1.setBounds(220, 8, 117, 20);
		panel_20.add(txtGateway1);

		JPanel panel_16 = new JPanel();
		panel_16.setLayout(null);
		panel_16.setBounds(10, 120, 425, 37);
		pnlNetwork.add(panel_16);

		JLabel lblMacAddress_1 = new JLabel("MAC Address");
		lblMacAddress_1.setBounds(10, 8, 175, 20);
		panel_16.add(lblMacAddress_1);

		lblMacAddress = new JLabel("mac");
		lblMacAddress.setBounds(220, 8, 133, 20);
		// Only for display; getNetworkConfigPkt reads the MAC from printerObject, not from this
		// label.
		lblMacAddress.setText(printerObject.getMac());
		panel_16.add(lblMacAddress);

		JPanel panel_17 = new JPanel();
		panel_17.setLayout(null);
		panel_17.setBounds(10, 158, 425, 37);
		pnlNetwork.add(panel_17);

		cbDhcp = new JCheckBox("DHCP");
		// Both checkbox listeners compute the same state from both boxes. DHCP on disables IP,
		// mask and gateway; DHCP off with RARP on disables only the IP; both off enables all
		// three. This mirrors getNetworkConfigPkt, which omits the IP under RARP and all three
		// under DHCP.
		cbDhcp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				if (cbDhcp.isSelected()) {
					txtIp1.setEnabled(false);
					txtMask1.setEnabled(false);
					txtGateway1.setEnabled(false);
				} else {
					if (cbRarp.isSelected()) {
						txtIp1.setEnabled(false);
					} else {
						txtIp1.setEnabled(true);
					}
					txtMask1.setEnabled(true);
					txtGateway1.setEnabled(true);
				}
			}
		});
		cbDhcp.setBounds(136, 7, 69, 23);
		panel_17.add(cbDhcp);

		cbRarp = new JCheckBox("RARP");
		// Same rule as the DHCP listener, so toggling either box in any order gives the same
		// enabled state.
		cbRarp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				if (cbDhcp.isSelected()) {
					txtIp1.setEnabled(false);
					txtMask1.setEnabled(false);
					txtGateway1.setEnabled(false);
				} else {
					if (cbRarp.isSelected()) {
						txtIp1.setEnabled(false);
					} else {
						txtIp1.setEnabled(true);
					}
					txtMask1.setEnabled(true);
					txtGateway1.setEnabled(true);
				}
			}
		});
		cbRarp.setBounds(245, 7, 132, 23);
		panel_17.add(cbRarp);

		JPanel panel_30 = new JPanel();
		panel_30.setLayout(null);
		panel_30.setBounds(10, 353, 425, 37);
		pnlNetwork.add(panel_30);

		JLabel lblInterface = new JLabel("Interface");
		lblInterface.setBounds(10, 8, 117, 20);
		panel_30.add(lblInterface);

		@SuppressWarnings({ "rawtypes", "unchecked" })
		JComboBox cboInterfaces = new JComboBox(interfaces);
		cboInterfaces.setBounds(137, 8, 232, 18);
		panel_30.add(cboInterfaces);

		JButton btnFactoryTestPrint = new JButton("Print configuration");
		// Sends the packet from getFactoryLabelPkt over port 9100 for CG or CT printers; others
		// get no response.
		btnFactoryTestPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (isRightPrinter()) {
					try {
						SendSettings9100(getFactoryLabelPkt());
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
					}
				}
			}
		});
		btnFactoryTestPrint.setBounds(465, 46, 172, 23);
		pnlNetwork.add(btnFactoryTestPrint);

		JButton btnSetNetwork = new JButton("Send settings");
		btnSetNetwork.setBounds(464, 12, 173, 23);
		pnlNetwork.add(btnSetNetwork);

		JButton btnSetNetworkDefaults = new JButton("Factory defaults");
		btnSetNetworkDefaults.setBounds(465, 80, 172, 23);
		pnlNetwork.add(btnSetNetworkDefaults);
		// Sets both flags on the Printer object itself, so they persist there. The broadcast
		// packet then carries only the two flags and the MAC, and the checkboxes are not updated.
		btnSetNetworkDefaults.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				printerObject.setDhcp(true);
				printerObject.setRarp(true);
				SendSettingsBroadcast(getNetworkConfigPkt());
			}
		});

		// setNetwork copies the widgets into the Printer object before the broadcast.
		btnSetNetwork.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setNetwork();
			}
		});
	}

	/**
	 * Sends the bytes 1, 'M', 'G' and skips input up to STX, then reads up to 30 bytes into buf.
	 * Layout: bytes 0-14 are combo indices (byte 7 is a letter code). Bytes 15-22 are four
	 * big-endian 16-bit values, 23-26 single signed offsets, 27 control code type, 28 gap and 29
	 * buzzer. Each field has its own try so one bad value skips only that field.
	 */
	private void retrieveConfig() {
		try (Socket socket = new Socket(printerObject.getIp(), 9100)) {
			buf = new byte[30];
			socket.getOutputStream().write(new byte[] { 1, 'M', 'G' });
			// skip everything up to the STX that starts the reply
			int b = 0;
			// Ends at STX or at end of stream (-1). After end of stream the next read returns -1
			// and buf stays all zeros: each combo gets index 0, each text field "0", and the
			// letter combo gets 0-65 = -65, which throws and is ignored.
			while ((b != STX) && (b != -1)) {
				b = socket.getInputStream().read();
			}
			// One read may return fewer than 30 bytes; positions not filled keep their zero.
			socket.getInputStream().read(buf);
			try {
				cboPrintMethod.setSelectedIndex(buf[0]);
			} catch (Exception e) {
			}
			try {
				// The resolution is stored only after the combo accepted the index, so an
				// out-of-range byte leaves it at DPI203.
				cboHeadDensity.setSelectedIndex(buf[1]);
				setResolution(buf[1]);
			} catch (Exception e) {
			}
			try {
				cboPrintSpeed.setSelectedIndex(buf[2]);
			} catch (Exception e) {
			}
			try {
				cboPrintMode.setSelectedIndex(buf[3]);
			} catch (Exception e) {
			}
			try {
				cboCutterMode.setSelectedIndex(buf[4]);
			} catch (Exception e) {
			}
			try {
				cboDispenserMode.setSelectedIndex(buf[5]);
			} catch (Exception e) {
			}
			try {
				cboNonesepaMode.setSelectedIndex(buf[6]);
			} catch (Exception e) {
			}
			try {
				// Letter code to index: 'A' (65) gives 0 and 'F' (70) gives 5.
				cboPrinterDarknessLetter.setSelectedIndex(buf[7] - 65);
			} catch (Exception e) {
			}
			try {
				cboPrintDarkness.setSelectedIndex(buf[8]);
			} catch (Exception e) {
			}
			try {
				cboSensorType.setSelectedIndex(buf[9]);
			} catch (Exception e) {
			}
			try {
				cboZeroSlash.setSelectedIndex(buf[10]);
			} catch (Exception e) {
			}
			try {
				cboKanjiCode.setSelectedIndex(buf[11]);
			} catch (Exception e) {
			}
			try {
				cboMediaSpecification.setSelectedIndex(buf[12]);
			} catch (Exception e) {
			}
			try {
				cboInitialFeed.setSelectedIndex(buf[13]);
			} catch (Exception e) {
			}
			try {
				cboProportionalPitch.setSelectedIndex(buf[14]);
			} catch (Exception e) {
			}
			try {
				// High byte keeps its sign and the low byte is masked to 0..255. Example: 0x03,
				// 0x40 gives 3×256+64 = 832; 0xFE, 0xD4 gives -2×256+212 = -300.
				int val = buf[15];
				val <<= 8;
				val += buf[16] & 0xFF;
				txtHeightOfLabel.setText(String.valueOf(val));
			} catch (Exception e) {
			}
			try {
				int val = buf[17];
				val <<= 8;
				val += buf[18] & 0xFF;
				txtWidthOfLabel.setText(String.valueOf(val));
			} catch (Exception e) {
			}
			try {
				int val = buf[19];
				val <<= 8;
				val += buf[20] & 0xFF;
				txtVerticalBase.setText(String.valueOf(val));
			} catch (Exception e) {
			}
			try {
				int val = buf[21];
				val <<= 8;
				val += buf[22] & 0xFF;
				txtHorizontalBase.setText(String.valueOf(val));
			} catch (Exception e) {
			}
			try {
				// A single signed byte: 0x9D shows as -99, so these offsets range from -128 to
				// 127.
				txtLabelPitchOffset.setText(String.valueOf(buf[23]));
			} catch (Exception e) {
			}
			try {
				txtTearoffOffset.setText(String.valueOf(buf[24]));
			} catch (Exception e) {
			}
			try {
				txtCutterOffset.setText(String.valueOf(buf[25]));
			} catch (Exception e) {
			}
			try {
				txtDispenserOffset.setText(String.valueOf(buf[26]));
			} catch (Exception e) {
			}
			try {
				cboControlCodeType.setSelectedIndex(buf[27]);
			} catch (Exception e) {
			}
			try {
				txtGapBetweenLabels.setText(String.valueOf(buf[28]));
			} catch (Exception e) {
			}
			try {
				cboBuzzer.setSelectedIndex(buf[29]);
			} catch (Exception e) {
			}
		} catch (UnknownHostException e) {
			// Connection and read failures are printed only; the window still opens with whatever
			// the widgets held.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends 1, 'S', 'B', skips to STX and reads up to 256 bytes into a local array, leaving the
	 * field buf untouched. It appends the first 20 bytes, each cast to a char, to the title;
	 * unread positions add zero characters.
	 */
	private void retrieveFirmwareVersion() {
		try (Socket socket = new Socket(printerObject.getIp(), 9100)) {
			byte[] buf = new byte[256];
			socket.getOutputStream().write(new byte[] { 1, 'S', 'B' });
			int b = 0;
			while ((b != STX) && (b != -1)) {
				b = socket.getInputStream().read();
			}
			socket.getInputStream().read(buf);
			try {
				String s = "";
				for (int i = 0; i < 20; i++) {
					s += (char) buf[i];
				}
				setTitle(getTitle() + " FW: " + s);
			} catch (Exception e) {
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies values already held by the Printer object, with no network I/O. setSelected fires the
	 * checkbox change listeners, so the text fields' enabled state follows the flags; any
	 * exception leaves the remaining fields as they were.
	 */
	private void retrieveLan() {
		try {
			txtIp1.setText(printerObject.getIp());
			txtMask1.setText(printerObject.getSubnet());
			txtGateway1.setText(printerObject.getGateway());
			cbDhcp.setSelected(printerObject.isDhcp());
			cbRarp.setSelected(printerObject.isRarp());
		} catch (Exception e) {
		}
	}

	/**
	 * The Printer object must be updated first because getNetworkConfigPkt reads only from it.
	 */
	private void setNetwork() {
		printerObject.setIp(txtIp1.getText());
		printerObject.setSubnet(txtMask1.getText());
		printerObject.setGateway(txtGateway1.getText());
		printerObject.setDhcp(cbDhcp.isSelected());
		printerObject.setRarp(cbRarp.isSelected());
		SendSettingsBroadcast(getNetworkConfigPkt());
	}

	/**
	 * Opens a new connection for each send and writes the whole packet. A failure to connect or
	 * write reaches the caller, which shows its message.
	 */
	private void SendSettings9100(byte[] data) throws IOException {
		try (Socket socket = new Socket(printerObject.getIp(), 9100)) {
			// Replaces the configuration reply in buf; printerCheckNameAndResolution has already
			// used it by the time a button can call this, and no reply is read here.
			buf = new byte[256];
			socket.getOutputStream().write(data);
		}
	}

	private void SendSettingsBroadcast(byte[] data) {
		try (DatagramSocket socket = new DatagramSocket()) {
			InetAddress addr;
			socket.setBroadcast(true);
			addr = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
			DatagramPacket packet = new DatagramPacket(data, data.length, addr, 19541);
			for (int i = 0; i < 3; i++) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
				}

				socket.send(packet);
			}
			socket.setSoTimeout(5000);
			// drain replies until none arrive within the timeout
			while (true) {
				byte[] buf = new byte[1024];
				DatagramPacket recv = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(recv);
				} catch (SocketTimeoutException tex) {
					break;
				}

				// Reads 32 bytes from offset 23 of the reply and cuts them at the first NUL
				// character.
				String namestr = new String(buf, 23, 32);
				namestr = namestr.substring(0, namestr.indexOf(0) < 0 ? namestr.length() : namestr.indexOf(0));
			}
		} catch (SocketException | UnknownHostException e) {
		} catch (IOException e1) {
		}
	}

	/**
	 * Builds ESC 'W' commands, each ended by a comma: 'J' and 'I' with '1'/'0' for RARP and DHCP.
	 * '1' carries the IP only when neither flag is set, and '2'/'3' carry subnet and gateway when
	 * DHCP is off. Last come 12 MAC characters with no terminator. The longest case is 10 + 3×16 +
	 * 12 = 70 bytes, exactly the buffer, and the result is trimmed to n bytes.
	 */
	public byte[] getNetworkConfigPkt() {
		byte[] pkt = new byte[70];
		int n = 0;
		pkt[n++] = ESC;
		pkt[n++] = 'W';
		pkt[n++] = 'J';
		pkt[n++] = (byte) (printerObject.isRarp() ? '1' : '0');
		pkt[n++] = ',';
		pkt[n++] = ESC;
		pkt[n++] = 'W';
		pkt[n++] = 'I';
		pkt[n++] = (byte) (printerObject.isDhcp() ? '1' : '0');
		pkt[n++] = ',';
		if (!printerObject.isDhcp()) {
			if (!printerObject.isRarp()) {
				pkt[n++] = ESC;
				pkt[n++] = 'W';
				pkt[n++] = '1';
				String[] ipAr = printerObject.getIp().split("\\.");
				String ipAddressStr = "";
				for (String st : ipAr) {
					// Each octet is zero-padded to three digits (7 becomes "007"), so four octets
					// of 0-255 always give 12 digits; a part that is not a number throws
					// NumberFormatException.
					ipAddressStr += String.format("%03d", Integer.parseInt(st));
				}
				byte[] ipAd = ipAddressStr.getBytes();
				System.arraycopy(ipAd, 0, pkt, n, ipAd.length);
				n += ipAd.length;
				pkt[n++] = ',';
			}
			pkt[n++] = ESC;
			pkt[n++] = 'W';
			pkt[n++] = '2';
			String[] strar = printerObject.getSubnet().split("\\.");
			String subAddressStr = "";
			for (String st : strar) {
				subAddressStr += String.format("%03d", Integer.parseInt(st));
			}
			byte[] sub = subAddressStr.getBytes();
			System.arraycopy(sub, 0, pkt, n, sub.length);
			n += sub.length;
			pkt[n++] = ',';
			pkt[n++] = ESC;
			pkt[n++] = 'W';
			pkt[n++] = '3';
			String[] gateWay = printerObject.getGateway().split("\\.");
			String gatStr = "";
			for (String ga : gateWay) {
				gatStr += String.format("%03d", Integer.parseInt(ga));
			}
			byte[] gat = gatStr.getBytes();
			System.arraycopy(gat, 0, pkt, n, gat.length);
			n += gat.length;
			pkt[n++] = ',';
		}
		// Joining six two-character groups without colons gives 12 characters; arraycopy copies
		// exactly 12, so a MAC string giving fewer bytes throws ArrayIndexOutOfBoundsException.
		String[] macArr = printerObject.getMac().split("\\:");
		String macStr = "";
		for (String maa : macArr) {
			macStr += maa;
		}
		byte[] ma = macStr.getBytes();
		System.arraycopy(ma, 0, pkt, n, 12);
		n += ma.length;
		byte[] rv = new byte[n];
		System.arraycopy(pkt, 0, rv, 0, n);
		return rv;
	}

	/**
	 * Produces the same 30-byte layout retrieveConfig reads, framed as STX ESC 'A' ESC 'P' 'G' …
	 * ESC 'Z' ETX. That fills 39 bytes, and the whole 50-byte array is returned, so 11 zero bytes
	 * follow ETX.
	 */
	public byte[] getSettingsPkt() {
		byte[] commandVals = new byte[] { (byte) cboPrintMethod.getSelectedIndex(),
				(byte) cboHeadDensity.getSelectedIndex(), (byte) cboPrintSpeed.getSelectedIndex(),
				(byte) cboPrintMode.getSelectedIndex(), (byte) cboCutterMode.getSelectedIndex(),
				(byte) cboDispenserMode.getSelectedIndex(), (byte) cboNonesepaMode.getSelectedIndex(),
				(byte) cboPrinterDarknessLetter.getSelectedItem().hashCode(),
				(byte) cboPrintDarkness.getSelectedIndex(), (byte) cboSensorType.getSelectedIndex(),
				(byte) cboZeroSlash.getSelectedIndex(), (byte) cboKanjiCode.getSelectedIndex(),
				(byte) cboMediaSpecification.getSelectedIndex(), (byte) cboInitialFeed.getSelectedIndex(),
				(byte) cboProportionalPitch.getSelectedIndex(),
				(byte) (0xFF & Integer.parseInt(txtHeightOfLabel.getText()) >> 8),
				(byte) (0xFF & Integer.parseInt(txtHeightOfLabel.getText())),
				(byte) (0xFF & Integer.parseInt(txtWidthOfLabel.getText()) >> 8),
				(byte) (0xFF & Integer.parseInt(txtWidthOfLabel.getText())),
				(byte) (0xFF & Integer.parseInt(txtVerticalBase.getText()) >> 8),
				(byte) (0xFF & Integer.parseInt(txtVerticalBase.getText())),
				(byte) (0xFF & Integer.parseInt(txtHorizontalBase.getText()) >> 8),
				(byte) (0xFF & Integer.parseInt(txtHorizontalBase.getText())),
				(byte) Integer.parseInt(txtLabelPitchOffset.getText()),
				(byte) Integer.parseInt(txtTearoffOffset.getText()),
				(byte) Integer.parseInt(txtCutterOffset.getText()),
				(byte) Integer.parseInt(txtDispenserOffset.getText()), (byte) cboControlCodeType.getSelectedIndex(),
				(byte) Integer.parseInt(txtGapBetweenLabels.getText()), (byte) cboBuzzer.getSelectedIndex() };

		// In the 16-bit entries above, >> binds tighter than &, so each high byte is 0xFF & (value
		// >> 8): 832 gives 3 and 64, and -300 gives 0xFE and 0xD4, the inverse of retrieveConfig.
		byte[] pkt = new byte[50];
		int n = 0;
		pkt[n++] = STX;
		pkt[n++] = ESC;
		pkt[n++] = 'A';
		pkt[n++] = ESC;
		pkt[n++] = 'P';
		pkt[n++] = 'G';
		System.arraycopy(commandVals, 0, pkt, n, commandVals.length);
		n += commandVals.length;
		pkt[n++] = ESC;
		pkt[n++] = 'Z';
		pkt[n++] = ETX;
		return pkt;
	}

	/**
	 * All 30 values are zero except byte 0 (print method index 1), byte 7 (65, letter 'A') and
	 * byte 28 (gap 18). It uses the same framing and 50-byte length as getSettingsPkt.
	 */
	public byte[] getFactorySettingsPkt() {
		byte[] commandVals = new byte[30];
		commandVals[0] = 1;
		commandVals[7] = 65;
		commandVals[28] = 18;
		byte[] pkt = new byte[50];
		int n = 0;
		pkt[n++] = STX;
		pkt[n++] = ESC;
		pkt[n++] = 'A';
		pkt[n++] = ESC;
		pkt[n++] = 'P';
		pkt[n++] = 'G';
		System.arraycopy(commandVals, 0, pkt, n, commandVals.length);
		n += commandVals.length;
		pkt[n++] = ESC;
		pkt[n++] = 'Z';
		pkt[n++] = ETX;
		return pkt;
	}

	/**
	 * Fills all 11 bytes: STX ESC 'A', then ESC 'T' 'P' ',' '4', then ESC 'Z' ETX.
	 */
	public byte[] getFactoryLabelPkt() {
		byte[] pkt = new byte[11];
		int n = 0;
		pkt[n++] = STX;
		pkt[n++] = ESC;
		pkt[n++] = 'A';
		pkt[n++] = ESC;
		pkt[n++] = 'T';
		pkt[n++] = 'P';
		pkt[n++] = ',';
		pkt[n++] = '4';
		pkt[n++] = ESC;
		pkt[n++] = 'Z';
		pkt[n++] = ETX;
		return pkt;
	}

	/**
	 * Same 11-byte framing as getFactoryLabelPkt, with ESC 'E' 'M' 'U' 'A' as the inner command.
	 */
	public byte[] getEmulationAutoPkt() {
		byte[] pkt = new byte[11];
		int n = 0;
		pkt[n++] = STX;
		pkt[n++] = ESC;
		pkt[n++] = 'A';
		pkt[n++] = ESC;
		pkt[n++] = 'E';
		pkt[n++] = 'M';
		pkt[n++] = 'U';
		pkt[n++] = 'A';
		pkt[n++] = ESC;
		pkt[n++] = 'Z';
		pkt[n++] = ETX;
		return pkt;
	}
}
