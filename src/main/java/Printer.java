/**
 * One printer found by ClientScanner. Main lists it and Settings edits its network values. The
 * MAC identifies the device, so two entries with the same MAC are the same printer.
 */
public class Printer {
	private String name;
	private String ip;
	private String mac;
	private String subnet;
	private String gateway;
	private boolean dhcp;
	private boolean rarp;

	public Printer(String name, String ip, String mac, String subnet, String gateway, boolean dhcp, boolean rarp) {
		this.name = name;
		this.ip = ip;
		this.mac = mac;
		this.subnet = subnet;
		this.gateway = gateway;
		this.dhcp = dhcp;
		this.rarp = rarp;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public boolean isRarp() {
		return rarp;
	}

	public void setRarp(boolean rarp) {
		this.rarp = rarp;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Printer && mac.equals(((Printer) obj).mac);
	}

	@Override
	public int hashCode() {
		return mac.hashCode();
	}

	@Override
	public String toString() {
		return name + " - " + ip;
	}
}
