package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.Paths;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Background thread that checks the system clipboard every 500 ms for a link to the local
 * automation chart service and opens that chart.
 */
public final class PollClipboardChartLink extends Thread {
	private static Logger log4j = Logger.getLogger(
		PollClipboardChartLink.class);
	private int linkPort;

	/* values from the chart link */
	private Integer chid = null;
	/**
	 * These values persist across polls, so a later link that omits a parameter reuses the
	 * previous one. They are also read later on the event thread.
	 */
	private Integer ckcid = null;
	private Long sampleid = null;
	private boolean go = false;
	private boolean mpc = false;

	/**
	 * Constructs a <code>PollClipboardChartLink</code> thread.
	 *
	 * @param threadName the thread's name
	 * @param port number of the automation port the navigator starts
	 */
	public PollClipboardChartLink(String threadName, int port) {
		super(threadName);
		linkPort = port;
		log4j.info("Polling clipboard for chart link started...");
	}

	/**
	 * Has no flavors, so getURL returns null for it and the loop skips it.
	 */
	private static final Transferable emptyClipboard = new Transferable() {
		public Object getTransferData(DataFlavor dataflavor) {
			return null;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[0];
		}

		public boolean isDataFlavorSupported(DataFlavor dataflavor) {
			return false;
		}
	};

	private static final ClipboardOwner emptyClipboardOwner = new ClipboardOwner() {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {}
	};

	/**
	 * Polls the system clipboard for chart links and opens the linked chart.
	 */
    public void run() {
		// Never exits; an interrupt is only logged and polling continues.
		while (true) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				log4j.warn("", ex);
			}

			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable clipboardContents = systemClipboard.getContents(null);

			URL url = getURL(clipboardContents);
			if (url == null) {
				continue;
			}
			String urlString = url.toString();
			if ( !(urlString != null
				&& urlString.indexOf("http://localhost:" + linkPort) == 0)
				|| ! (urlString.indexOf(
					"services/com.talriro.space.navigator.automation.Chart") > 0)) {
				continue;
			}

			// remove contents from clipboard
			// this means, that the same contents is ignored
			systemClipboard.setContents(emptyClipboard, emptyClipboardOwner);
			
			// get request parameters
			int paramStartIndex = urlString.indexOf("?");
			// The clipboard was already cleared above, so a link without a query is dropped rather
			// than retried.
			if (paramStartIndex < 0) {
				continue;
			}
			Map<String, String> parameters = extractRequestParameters(
				urlString.substring(paramStartIndex + 1)
			);
			
			// Unknown keys are ignored. A number that fails to parse keeps the previous value.
			// Boolean.valueOf yields true only for "true", in any case.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				// process known parameters
				if (key.equals("ch_id")) {
					try {
						chid = Integer.valueOf(value);
					} catch (NumberFormatException ex) {
						log4j.warn("Unable to parse " + value + " into Integer.", ex);
					}
				} else if (key.equals("ckc_id")) {
					try {
						ckcid = Integer.valueOf(value);
					} catch (NumberFormatException ex) {
						log4j.warn("Unable to parse " + value + " into Integer.", ex);
					}
				} else if (key.equals("sample_id")) {
					try {
						sampleid = Long.valueOf(value);
					} catch (NumberFormatException ex) {
						log4j.warn("Unable to parse " + value + " into Integer.", ex);
					}
				} else if (key.equals("goto")) {
					go = Boolean.valueOf(value);
				} else if (key.equals("showMPC")) {
					mpc = Boolean.valueOf(value);
				}
			}

			// display the chart
			// because all required request parameters have been received
			if (chid != null && ckcid != null) {
				// The runnable reads the fields when it runs, not when it is queued, so a later
				// poll may already have changed them.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Paths paths = new Paths(chid.intValue(), ckcid.intValue());
						DataCKC ckc;
						try {
							ckc = paths.getCKC(null);

							if (mpc) {
								// In both branches the navigator jump runs before the chart is
								// displayed.
								if (go) {
									ActionType.GO_TO_NAVIGATOR.doJob(ckc);
								}
								ActionType.DISPLAY_MPC.doJob(ckc, null, sampleid, false);
							} else {
								if (go) {
									ActionType.GO_TO_NAVIGATOR.doJob(ckc);
								}
								ActionType.DISPLAY_SPC.doJob(ckc, null, sampleid, false);
							}
						} catch (UserException e) {
							log4j.debug("Could not find chart with ch_id = "
								+ chid.intValue() + " ckc_id = " + ckcid.intValue(), e);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Extracts the GET parameters from the query part of the URL.
	 * Does not extract the servlet paths and request headers.
	 * 
	 * @param url the query string of the URL
	 * @return parameter map with key-value pairs
	 */
	private static Map<String, String> extractRequestParameters(String url) {
		// Splits on "&", then on "=". For example, "a=1&b&c=2=3" gives a="1", b="", c="2". A
		// repeated key keeps its last value, and nothing is URL-decoded. A bare "=" splits to an
		// empty array and is skipped.
		Map<String, String> parameters = new HashMap<String, String>();
		Pattern paramPattern = Pattern.compile("=");
		Pattern paramsPattern = Pattern.compile("&");
		String[] params = paramsPattern.split(url);
		for (int i = 0; i < params.length; i++) {
			String[] param = paramPattern.split(params[i]);
			if (param.length >= 1) {
				// parameter
				parameters.put(param[0], param.length < 2 ? "" : param[1]);
			}
		}
		return parameters;
	}

	/**
	 * Tries to get a URL from the Transferable object.
	 *
	 * @param clipboardContents the clipboard contents
	 * @return the URL, or null, if there was no URL in the transferable
	 */
	private static URL getURL(Transferable clipboardContents) {
		if (clipboardContents == null) {
			return null;
		}
		DataFlavor[] dfs = clipboardContents.getTransferDataFlavors();
		if (dfs == null || dfs.length == 0) {
			return null;
		}
		DataFlavor urlFlavor = null;
		// find URL flavor
		for (int i = 0; urlFlavor == null && i < dfs.length; i++) {
			if (URL.class.equals(dfs[i].getRepresentationClass())) {
				urlFlavor = dfs[i];
			}
		}
		if (urlFlavor == null) {
			return null;
		}
		// get data from clipboard
		URL url = null;
		try {
			// If the transfer fails, the error is logged at debug level and null is returned.
			url = (URL)clipboardContents.getTransferData(urlFlavor);
		} catch (UnsupportedFlavorException ex) {
			log4j.debug("Error getting the URL in HTTP Automation", ex);
		} catch (IOException ex) {
			log4j.debug("", ex);
		}
		return url;
	}
}
