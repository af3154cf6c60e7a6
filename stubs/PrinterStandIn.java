/*
 * Stand-in for the CG and CT label printers that this tool configures: no machine here has one.
 * It answers on loopback the packets that ClientScanner and Settings send, keeps each printer's
 * state in memory and logs every request it handles on stdout. Start: java stubs/PrinterStandIn.java
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PrinterStandIn {
	static final byte STX = 2;
	static final byte ESC = 27;

	/**
	 * One simulated printer. The 30 configuration bytes are in the layout that
	 * Settings.retrieveConfig reads; the firmware text is 20 characters.
	 */
	public static class Device {
		final String name;
		final String mac;
		final String firmware;
		volatile String ip;
		volatile String mask;
		volatile String gateway;
		volatile boolean dhcp;
		volatile boolean rarp;
		volatile byte[] config;
		ServerSocket server;

		public Device(String name, String mac, String ip, String mask, String gateway, String firmware, byte[] config) {
			this.name = name;
			this.mac = mac;
			this.ip = ip;
			this.mask = mask;
			this.gateway = gateway;
			this.firmware = firmware;
			this.config = config;
		}
	}

	private final Device[] devices;
	private final DatagramSocket udp;

	public PrinterStandIn(Device... devices) throws IOException {
		this.devices = devices;
		udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 19541));
		for (Device d : devices)
			listen(d);
		new Thread(this::serveUdp).start();
	}

	/** CG: 203 dpi, 100 mm/sec, darkness C3, label 800 x 832 dots, gap 16. */
	public static Device cg() {
		return new Device("CG stand-in", "02:ab:cd:00:00:02", "127.0.0.2", "255.0.0.0", "127.0.0.1", "CG 1.02.003 20260801",
				new byte[] { 0, 0, 2, 0, 0, 0, 0, 'C', 2, 1, 0, 0, 0, 0, 0, 3, 32, 3, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0 });
	}

	/** CT: 305 dpi, 75 mm/sec, cutter, linerless, darkness B3, label 1200 x 1248 dots, gap 24. */
	public static Device ct() {
		return new Device("CT stand-in", "02:ab:cd:00:00:03", "127.0.0.3", "255.255.0.0", "127.0.0.1", "CT 2.10.001 20260801",
				new byte[] { 0, 1, 1, 2, 0, 0, 1, 'B', 2, 1, 0, 0, 0, 0, 0, 4, (byte) 176, 4, (byte) 224, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 24, 0 });
	}

	public static void main(String[] args) throws IOException {
		new PrinterStandIn(cg(), ct());
		log("listening on UDP 127.0.0.1:19541 and TCP 127.0.0.2:9100, 127.0.0.3:9100");
	}

	public void close() throws IOException {
		udp.close();
		for (Device d : devices)
			d.server.close();
	}

	static void log(String text) {
		System.out.println("[printer stand-in] " + text);
	}

	/** Each printer has its own TCP 9100 listener at its IP; it serves one connection at a time. */
	private void listen(Device d) throws IOException {
		final ServerSocket server = new ServerSocket(9100, 50, InetAddress.getByName(d.ip));
		d.server = server;
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					serveTcp(d, socket);
				} catch (IOException e) {
				}
			}
		}).start();
	}

	private void serveTcp(Device d, Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == 1) {
				String request = new String(new byte[] { in.readByte(), in.readByte() }, StandardCharsets.ISO_8859_1);
				log(d.name + " at " + d.ip + ": request " + request);
				if (request.equals("MG"))
					out.write(withStx(d.config));
				else if (request.equals("SB"))
					out.write(withStx(d.firmware.getBytes(StandardCharsets.ISO_8859_1)));
			} else if (b == STX) {
				// ESC 'A' ESC and two command letters; the frame ends with ESC 'Z' ETX.
				byte[] head = new byte[5];
				in.readFully(head);
				String command = new String(head, 3, 2, StandardCharsets.ISO_8859_1);
				if (command.equals("PG")) {
					byte[] values = new byte[30];
					in.readFully(values);
					d.config = values;
					log(d.name + " at " + d.ip + ": stores settings " + Arrays.toString(values));
				} else if (command.equals("TP")) {
					in.readFully(new byte[2]);
					log(d.name + " at " + d.ip + ": prints its configuration: MAC " + d.mac + ", IP " + d.ip + ", mask "
							+ d.mask + ", gateway " + d.gateway + ", DHCP " + d.dhcp + ", RARP " + d.rarp + ", FW "
							+ d.firmware + ", settings " + Arrays.toString(d.config));
				}
				in.readFully(new byte[3]);
			}
		}
	}

	private static byte[] withStx(byte[] data) {
		byte[] reply = new byte[data.length + 1];
		reply[0] = STX;
		System.arraycopy(data, 0, reply, 1, data.length);
		return reply;
	}

	private void serveUdp() {
		byte[] buf = new byte[1024];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(packet);
				String text = new String(buf, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
				if (text.equals("\u0001LA")) {
					log("discovery from " + packet.getSocketAddress());
					for (Device d : devices) {
						byte[] reply = discoveryReply(d);
						udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					}
				} else if (text.startsWith("\u001bWJ")) {
					configure(text);
				}
			} catch (IOException e) {
				if (!udp.isClosed())
					log(e.toString());
			}
		}
	}

	/**
	 * STX, MAC at 1-6, IP at 8-11, mask at 13-16, gateway at 18-21, the name from 23 ending in
	 * NUL, then ',' and the DHCP and RARP flag bytes.
	 */
	private static byte[] discoveryReply(Device d) throws IOException {
		byte[] name = d.name.getBytes(StandardCharsets.ISO_8859_1);
		byte[] reply = new byte[23 + name.length + 4];
		reply[0] = STX;
		String[] mac = d.mac.split(":");
		for (int i = 0; i < 6; i++)
			reply[1 + i] = (byte) Integer.parseInt(mac[i], 16);
		System.arraycopy(InetAddress.getByName(d.ip).getAddress(), 0, reply, 8, 4);
		System.arraycopy(InetAddress.getByName(d.mask).getAddress(), 0, reply, 13, 4);
		System.arraycopy(InetAddress.getByName(d.gateway).getAddress(), 0, reply, 18, 4);
		System.arraycopy(name, 0, reply, 23, name.length);
		int n = 23 + name.length + 1;
		reply[n++] = ',';
		reply[n++] = (byte) (d.dhcp ? 1 : 0);
		reply[n] = (byte) (d.rarp ? 1 : 0);
		return reply;
	}

	/**
	 * ESC W J rarp, ESC W I dhcp, then any of ESC W 1 (IP), W 2 (mask) and W 3 (gateway) with 12
	 * digits each, every field ending in ','; the last 12 characters are the MAC of the printer
	 * meant.
	 */
	private void configure(String packet) throws IOException {
		String mac = packet.substring(packet.length() - 12);
		for (Device d : devices) {
			if (!d.mac.replace(":", "").equals(mac))
				continue;
			log(d.name + " at " + d.ip + ": network settings " + packet.replace("\u001b", "ESC "));
			String ip = d.ip;
			for (String field : packet.split("\u001bW")) {
				if (field.startsWith("J"))
					d.rarp = field.charAt(1) == '1';
				else if (field.startsWith("I"))
					d.dhcp = field.charAt(1) == '1';
				else if (field.startsWith("1"))
					ip = address(field);
				else if (field.startsWith("2"))
					d.mask = address(field);
				else if (field.startsWith("3"))
					d.gateway = address(field);
			}
			if (!ip.equals(d.ip)) {
				d.server.close();
				d.ip = ip;
				listen(d);
				log(d.name + " now listens at " + ip + ":9100");
			}
		}
	}

	/** "1192168001010," gives "192.168.1.10": the key, then four fields of three digits. */
	private static String address(String field) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < 13; i += 3)
			sb.append(sb.length() > 0 ? "." : "").append(Integer.parseInt(field.substring(i, i + 3)));
		return sb.toString();
	}
}
