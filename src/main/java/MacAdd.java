import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * MacAddress uses a RunIpConfig call to find the MAC addresses of the system, if
 * running on Windows.
 */
public final class MacAdd {
	/**
	 * Dash-free addresses, filled by MacAddresses. Stays null until a call succeeds.
	 */
	String []Macs = null;

	public String getMacAddress() {

		String Mac_Add = "";
		try {
			getMacAddresses();
			// Any failure (non-Windows, host lookup, running the command) falls back to the fixed
			// address.
			Mac_Add = Macs[0];
		} catch(Throwable e) {
			e.printStackTrace();
			Mac_Add = "00-59-90-27-11-92";
		}
		// Keeps up to 12 non-dash chars, e.g. "00-1A-2B-3C-4D-5E" gives "001A2B3C4D5E". With fewer
		// than 12, the rest of the array stays '\0'.
		int m_ct = 0;
		char []Ads = null;
		Ads = new char[12];
		for(int y1 = 0; y1 < Mac_Add.length() && m_ct < 12; y1++) {
			if(Mac_Add.charAt(y1) != '-') {
				char C = Mac_Add.charAt(y1);
				Ads[m_ct++] = C;
			} 
		}
		String Mac_Ad1 = String.copyValueOf(Ads);
		return Mac_Ad1;
	}
	/**
	 * Get the system's MAC addresses -- IDs hard-wired into the system's NIC cards which
	 * should be unique. Only Windows systems are supported.
	 * @return The system's MAC addresses with the dashes removed
	 * @throws IOException if not running on Windows or the output can't be parsed
	 */
	public String[] getMacAddresses() throws IOException {
		// Check for the operating system, since only certain ones have IPCONFIG.
		String systemType = System.getProperty("os.name");
		try {
			// Windows ipconfig
			if(systemType.startsWith("Windows")) {
				// Runs "ipconfig /all". Any other system gets an IOException.
				return MacAddresses(RunIpConfig());
			}
			else {
				throw new IOException("unknown operating system: " + systemType);
			}
		} catch(ParseException pe) {
			pe.printStackTrace();
			throw new IOException();
		}
	}

	/**
	 * Parse the MAC Addresses from the ipconfig output.
	 * @param ipConfigOutput The text output from ipconfig
	 * @return Up to five MAC addresses with the dashes removed, or a default address if none is found
	 */
	public String[] MacAddresses(String ipConfigOutput) throws ParseException {
		String[] Addres = new String[5];
		for(int tmp = 0; tmp < Addres.length; tmp++) {
			Addres[tmp] = new String(" ");
		}

		int ct_m = 0;
		String address = null;
		// Make sure the local host can be resolved
		try {
			// The host lookup must succeed, or parsing fails with a ParseException that
			// getMacAddresses turns into an IOException.
			InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException e) {
			e.printStackTrace();
			throw new ParseException(e.getMessage(), 0);
		}
		StringTokenizer tokenizer = new StringTokenizer(ipConfigOutput, "\n");
		// Keeps at most five values. A line needs a colon that isn't its first char, and the text
		// after that first colon must be 17 chars with exactly five dashes.
		while(tokenizer.hasMoreTokens() && ct_m < 5) {
			String line = tokenizer.nextToken().trim();
			int ct = 0;
			int finish = line.indexOf(":");
			if(finish <= 0) continue;
			line = line.substring(finish + 1).trim();
			for(int y = 0; y < line.length(); y++) {
				if(line.charAt(y) == '-') ct++;
			}
			address = line;
			// A MAC address looks like xx-xx-xx-xx-xx-xx
			if(address.length() != 17 || ct != 5) continue;
			Addres[ct_m] = address.trim();
			ct_m++;
		}
		// With no match, Macs holds only the fixed fallback.
		if(ct_m == 0) {
			ct_m = 1;
			Addres = new String[1];
			Addres[0] = "00-59-90-27-11-92";
		}
		Macs = new String[ct_m]; 
		char []Ads = null;
		// The buffer is reused across addresses. Each kept value has 17 chars and 5 dashes, so
		// exactly 12 chars overwrite it every time.
		Ads = new char[12];

		for(int z = 0; z < Macs.length; z++) {
			int m_ct = 0;
			for(int y1 = 0; y1 < Addres[z].length() && m_ct < 12; y1++) {
				if(Addres[z].charAt(y1) != '-') {
					char C = Addres[z].charAt(y1);
					Ads[m_ct++] = C;
				} 
			}
			Addres[z] = String.copyValueOf(Ads);
			Macs[z] = Addres[z];
		}
		return Macs;
	}

	/**
	 * Run ipconfig to get the system's network information.
	 * @return ipconfig's output as a String
	 */
	public String RunIpConfig() throws IOException {
		Process p = Runtime.getRuntime().exec("ipconfig /all");
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
		StringBuffer buffer = new StringBuffer();
		for(;;) {
			int c = stdoutStream.read();
			if(c == -1) {
				break;
			}
			buffer.append((char)c);
		}
		String outputText = buffer.toString();
		stdoutStream.close();
		return outputText;
	}

	/**
	 * Console check run by main: lists every address found and then the one getMacAddress returns.
	 */
	private void printAddresses() {
		try {
			getMacAddresses();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		for(int t = 0; Macs != null && t < Macs.length; t++) {
			System.out.println("MAC Address (" + t + "): " + Macs[t]);
		}
		System.out.println("\nFinal Address: <" + getMacAddress() + ">"); 
	}

	public static final void main(String[] args) {
		(new MacAdd()).printAddresses();
	}
}
