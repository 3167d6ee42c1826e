/*
 * Stand-in for inetsoft.report.Win32Printer of the commercial report library inetsoft.report, which
 * no registry serves. That class drives Windows printers through a native library; this one needs
 * none and only looks the printer up in the Java print system.
 */
package inetsoft.report;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * A handle on one printer of the system.
 */
public class Win32Printer {
	/**
	 * The service is kept but never used to print; the library's Win32Printer is a print job that
	 * sends pages to that printer.
	 */
	private PrintService service;

	private Win32Printer(PrintService aService) {
		this.service = aService;
	}

	/**
	 * No native library is needed, so the probe always gets a handle; it holds no printer when
	 * the system has fewer printers than the index.
	 * @param idx index of the printer among the system's printers
	 * @return the handle
	 */
	public static Win32Printer getPrinter(int idx) {
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		return new Win32Printer(idx >= 0 && idx < services.length ? services[idx] : null);
	}

	/**
	 * Releases the printer.
	 */
	public void close() {
		this.service = null;
	}
}
