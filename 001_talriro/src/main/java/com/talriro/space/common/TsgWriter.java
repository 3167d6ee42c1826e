/*
 * Writes violation data for a chosen parameter and TSG to an info file, then launches an external
 * application on a flowchart file. The constructor resolves the flowchart path once. displayTSG
 * writes the info file when a name is set, then queues the launch on the Swing event thread. A
 * failed write is only logged.
 */
package com.talriro.space.common;

import com.talriro.space.core.WriteUtilities;
import com.talriro.utility.Utilities;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class TsgWriter {
	private static Logger logger = Logger.getLogger(TsgWriter.class);

	private String tsgInfoFileName;
	private String applName;
	private String tsgFlowchartFileName;
	private Window parentWindow;

	public TsgWriter(String aTsgFileName, String anApplName, String aFilename, Window aParentWindow) {
		tsgInfoFileName = aTsgFileName;
		applName = anApplName;
		tsgFlowchartFileName = aFilename;
		parentWindow = aParentWindow;

		// Replaces the first '%tsg.info.file%' in the flowchart path with the info file name. For
		// example, 'show %tsg.info.file%' with 'a.txt' becomes 'show a.txt'. A null or empty info
		// name leaves the path unchanged.
		if (tsgInfoFileName != null && tsgInfoFileName.length() > 0) {
			int idx = tsgFlowchartFileName.indexOf("%tsg.info.file%");
			if (idx > -1)
				tsgFlowchartFileName = tsgFlowchartFileName.substring(0, idx) + tsgInfoFileName + 
				tsgFlowchartFileName.substring(idx + "%tsg.info.file%".length());
		}
	}

	public void displayTSG(int displayedParamIdx, int displayedTsgIdx, IViolationDataProvider[] eventProviders) {
		if (eventProviders == null || eventProviders.length == 0) {
			return;
		}
		if (tsgInfoFileName != null) {
			WriteUtilities wu = new WriteUtilities(tsgInfoFileName);
			BufferedWriter writer = wu.createTsgOutputWriter();
			// Without a writer the method returns early, so the external application is not
			// launched either.
			if (writer == null)
				return;
		
			SpcDataProviderWriter spcWriter = new SpcDataProviderWriter(eventProviders, displayedParamIdx, displayedTsgIdx);
			try {
				spcWriter.writeInfo(writer);
			} catch (IOException e) {
				logger.debug("Could not write file " + wu.getFileName());
			} finally {
				try {
					writer.close();
				} catch (IOException e) {
					logger.debug("Could not close the stream to file" + tsgInfoFileName, e);
				}
			}
		}
		
		// The command is deferred to the event dispatch thread and runs after events already
		// queued.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
            public void run() {		
				Utilities.executeCommand(applName, tsgFlowchartFileName, parentWindow);
			}
		});
	}
}
