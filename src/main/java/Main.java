/*
 * Shows a fixed-layout window that lists devices found by ClientScanner and opens a Settings
 * window for the selected one. A scan starts on construction and again on each Search click, each
 * on its own thread. Results arrive through foundClient, which moves to the Swing event thread
 * before touching listData, so the model changes only there. Repeated reports that are equal by
 * Printer.equals appear once.
 */
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class Main implements ClientScanner.ClientScannerListener {

	private JFrame frmCopyrightSatoStb;

	private Panel panel_1;
	/**
	 * Holds Printer objects, which Select casts back from the selected value.
	 */
	private DefaultListModel listData;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		Main window = new Main();
		window.frmCopyrightSatoStb.setVisible(true);
	}

	/**
	 * Create the application.
	 */
	public Main() {
		initialize();
		scanAndUpdate();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmCopyrightSatoStb = new JFrame();
		frmCopyrightSatoStb.setTitle("CG/CT Tool by Acme  Version 1.0.3.0   ");
		frmCopyrightSatoStb.setResizable(false);
		frmCopyrightSatoStb.getContentPane().setBackground(Color.WHITE);
		frmCopyrightSatoStb.setBounds(100, 100, 371, 539);
		frmCopyrightSatoStb.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A null layout means each component sits exactly at the bounds set for it below.
		frmCopyrightSatoStb.getContentPane().setLayout(null);

		panel_1 = new Panel();
		panel_1.setLayout(null);
		panel_1.setBounds(26, 134, 322, 367);
		frmCopyrightSatoStb.getContentPane().add(panel_1);

		JButton btnSearch = new JButton("Search");
		btnSearch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The list is emptied before the new scan; a scan still listening from an earlier
				// click can also add entries.
				listData.clear();
				scanAndUpdate();
			}
		});
		btnSearch.setBounds(10, 11, 109, 23);
		panel_1.add(btnSearch);

		listData = new DefaultListModel();

		final JList list = new JList(listData);
		list.setBorder(new LineBorder(new Color(0, 0, 0)));
		list.setBounds(10, 45, 298, 273);
		panel_1.add(list);

		JButton btnSelect = new JButton("Select");
		btnSelect.setBounds(10, 333, 109, 23);
		panel_1.add(btnSelect);

		btnSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Nothing happens with no selection; each click opens a separate Settings window.
				final Printer printerObject = (Printer) list.getSelectedValue();

				if (printerObject != null) {
					final Settings window = new Settings(printerObject);
					window.setVisible(true);
				}

			}
		});

		JLabel lblLogo = new JLabel("");
		lblLogo.setToolTipText("");
		lblLogo.setIcon(new ImageIcon(Main.class.getResource("/img/sato.jpg")));
		lblLogo.setBounds(26, 11, 337, 117);
		frmCopyrightSatoStb.getContentPane().add(lblLogo);
	}

	private void scanAndUpdate() {
		// ClientScanner blocks in receive for at least five seconds, so it runs on its own thread
		// rather than the event thread.
		new Thread(new ClientScanner(this, 0)).start();
	}

	@Override
	public void foundClient(final String name, final String mac, final String ip, final String netmask, final String gateway, final boolean dhcp,
			final boolean rarp) {
		// This runs on the scanning thread, so the list update is deferred to the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Printer newPrinter = new Printer(name, ip, mac, netmask, gateway, dhcp, rarp);
				Printer[] printers = new Printer[listData.getSize()];
				// The current entries are snapshotted for the duplicate check; for example, three
				// devices plus a repeated reply from one of them leave three rows.
				listData.copyInto(printers);

				boolean add = true;

				for (Printer p : printers) {
					if (p.equals(newPrinter)) {
						add = false;
						break;
					}
				}

				if (add)
					listData.addElement(newPrinter);

			}
		});
	}
}
