/*
 * Discovers devices on the local network by broadcasting one UDP request and collecting replies
 * until five seconds pass without one. Each run call does a single send-and-listen pass, so
 * callers wrap the object in a Thread for a background scan. A reply is kept only if its first
 * byte is STX and its name starts with CG or CT. Kept replies are decoded at fixed offsets into
 * the public fields and then passed to the listener.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ClientScanner implements Runnable {
	/**
	 * These fields hold the most recently decoded reply, are overwritten by each accepted one, and
	 * are written on the scanning thread.
	 */
	public InetAddress address;
	public InetAddress netmask;
	public InetAddress gateway;
	public String name;
	public String mac;
	public boolean dhcp, rarp;

	static final byte STX = 0x02;
	static final byte ETX = 0x03;
	static final byte ESC = 0x1B;

	/**
	 * Called once per accepted reply, on the scanning thread, with dotted addresses and the MAC as
	 * six colon-separated lowercase hex pairs.
	 */
	public interface ClientScannerListener {
		void foundClient(String name, String mac, String ip, String netmask, String gateway, boolean dhcp, boolean rarp);
	}

	private ClientScannerListener _listener = null;

	public ClientScanner(ClientScannerListener listener, int ignoreIp) {

		_listener = listener;
	}

	public void run() {
		SendBroadcast();
	}

	private void SendBroadcast() {
		// create a UDP socket and set to broadcast mode
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);

			// request broadcast
			byte[] data = new byte[] { 0x01, 0x4c, 0x41 };

			// broadcast to everyone, or to the address that broadcast.address names
			InetAddress addr = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));

			DatagramPacket packet = new DatagramPacket(data, data.length, addr, 19541);
			socket.send(packet);

			// get some responses
			socket.setSoTimeout(5000);
			// The timeout applies to each receive, so every reply restarts the five-second wait
			// and only a silent gap ends the loop.
			while (true) {
				byte[] buf = new byte[1024];

				packet = new DatagramPacket(buf, buf.length);

				try {
					socket.receive(packet);
				} catch (SocketTimeoutException tex) {
					break;
				}
				// The device name starts at offset 23 and ends at a NUL, or after 32 bytes without one.
				String namestr = new String(buf, 23, 32);
				namestr = namestr.substring(0, namestr.indexOf(0) < 0 ? namestr.length() : namestr.indexOf(0));
				// Other devices are skipped before decoding; the check reads a fixed 32-byte
				// window regardless of packet length.
				if (!namestr.startsWith("CG") && !namestr.startsWith("CT"))
					continue;

				try {
					if (buf[0] == STX) {
						byte[] tmp = new byte[4];
						// Layout: MAC at bytes 1-6, address at 8-11, netmask at 13-16, gateway at
						// 18-21, with one byte skipped between each; %02x prints bytes unsigned,
						// so 0xAB becomes ab.
						mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x", buf[1], buf[2], buf[3], buf[4], buf[5], buf[6]);
						System.arraycopy(buf, 8, tmp, 0, 4);
						address = InetAddress.getByAddress(tmp);
						System.arraycopy(buf, 13, tmp, 0, 4);
						netmask = InetAddress.getByAddress(tmp);
						System.arraycopy(buf, 18, tmp, 0, 4);
						gateway = InetAddress.getByAddress(tmp);

						StringBuilder sb = new StringBuilder();
						int c = 23;
						// This scan has no 32-byte limit, and a negative byte makes
						// appendCodePoint throw, which drops the reply.
						while (buf[c] != 0)
							sb.appendCodePoint(buf[c++]);

						name = sb.toString();

						// The two flag bytes follow the first comma after the name; a reply with
						// no comma runs past the buffer and is dropped.
						while (buf[c] != ',')
							c++;

						c++;
						dhcp = (buf[c] == 1);
						rarp = (buf[c + 1] == 1);

						onClientFound(name, mac, address.toString().substring(1), netmask.toString().substring(1), gateway.toString()
								.substring(1), dhcp, rarp);
					} else
						throw new IllegalArgumentException("Bad format");
				} catch (Exception ex) {
				}
			}
		} catch (SocketException | UnknownHostException e) {
		} catch (IOException e) {
		}
	}

	private void onClientFound(String name, String mac, String ip, String netmask, String gateway, boolean dhcp, boolean rarp) {
		// With no listener the decoded reply is simply dropped.
		if (_listener != null)
			_listener.foundClient(name, mac, ip, netmask, gateway, dhcp, rarp);
	}
}
