/*
 * Handles the append-comment action for the selected history rows. It groups each row's charts and
 * samples by chart id and asks the application server for channel information while showing a wait
 * cursor. It then asks the support provider which charts the user may comment on and who the
 * author is. Finally it opens AppendCommentDialog with the permitted chart entries. If any step
 * fails, the action shows a warning or simply returns without opening the dialog.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.space.chart.ui.AppendCommentDialog;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class HistoryShowAppendComment implements ActionListener {
	HistoryShowAppendComment(CamTableViewPanel<HistoryResultTableEntry> aTable, IHistorySupportProvider aHsp) {
		table = aTable;
		hsp = aHsp;
	}
	
	public void actionPerformed(ActionEvent e) {
		List<HistoryResultTableEntry> selectedEntries = table.getSelectedItemsCamVector();
		HistoryResultTableEntry entry = null;
		// Group the selected samples by chart
		Map<ChCkcId, List<LightSample>> link = new LinkedHashMap<ChCkcId, List<LightSample>>();
		for (int i = 0; i < selectedEntries.size(); i++) {
			entry = selectedEntries.get(i);
			if (entry.getSampleChartArray() == null) {
				continue;
			}
			for (int j = 0; j < entry.getSampleChartArray().size(); j++) {
				ISampleChart sampleChart = entry.getSampleChartArray().get(j);
				ChCkcId chCkcId = sampleChart.getChCkcId();
				// The LinkedHashMap keeps ids in first-seen order; putting the list back each time
				// is harmless for an id that is already present.
				List<LightSample> samplesPerChCkc = link.get(chCkcId);
				if (samplesPerChCkc == null) {
					samplesPerChCkc = new ArrayList<LightSample>();
				}
				samplesPerChCkc.add(sampleChart.getSample());
				link.put(chCkcId, samplesPerChCkc);
			}
		}
		// Rows without charts add nothing, so an empty map means no selected sample is on any
		// chart.
		if (link.size() == 0) {
            JOptionPane.showMessageDialog(hsp.getParentFrame(),
            	Localizer.localize(this, "msg.samples_not_in_chart", "The selected samples do not belong to any chart"),
            	CommonLocalizedTexts.getWarnLabel(),
                JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<ChCkcId> chCkcList = new ArrayList<ChCkcId>(link.keySet());
		boolean isChannelInfo = false;
		// Exceptions from the server call are reported through ServerExceptionHandler and leave
		// isChannelInfo false, so the action stops; the finally block restores the cursor in every
		// case.
		try {
			hsp.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(chCkcList);
		} catch (UserException ex) {
			ServerExceptionHandler.handle(CommonLocalizedTexts.getErrFetchingChannelsInfo(), ex, table);
		} catch (SystemException ex) {
			ServerExceptionHandler.handle(ex, table);
		} finally {
			hsp.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}		
		if (!isChannelInfo) {
			return;
		}		
		
		// check permissions and which channels are permitted for this
		UserPermissionManager upm = hsp.getUpmWhenIsAppendCommentPermitted();
        // A null manager stops the action with no further message here.
        if (upm == null) {
            return;
        }
        List<String> authors = new ArrayList<String>();
        // The provider fills authors as a side effect, and the next lines rely on it holding at
        // least one name whenever the returned list is non-null.
        List<ChCkcId> allowedChIds = hsp.getChCkcListWhereAppendCommentIsPermitted(chCkcList, upm, authors);
		if (allowedChIds == null) {
			return;
		}
		String author = authors.get(0);
        if (allowedChIds.size() == 0) {
			JOptionPane.showMessageDialog(hsp.getParentFrame(),
				CommonLocalizedTexts.getUserNotAllowedToAppendComment(author),
				CommonLocalizedTexts.getNoPermission(),
	                JOptionPane.WARNING_MESSAGE);
			return;
        }
        // Keeps only the permitted chart ids, in the provider's order, each with the sample list
        // gathered above.
        Map<ChCkcId, List<LightSample>> allowedLink = new LinkedHashMap<ChCkcId, List<LightSample>>();
        for (ChCkcId chCkcId : allowedChIds) {
        	List<LightSample> allowedSamplesPerChCkc = link.get(chCkcId);
        	allowedLink.put(chCkcId, allowedSamplesPerChCkc);
        }
        if (allowedLink.size() == 0) {
			JOptionPane.showMessageDialog(hsp.getParentFrame(),
				CommonLocalizedTexts.getUserNotAllowedToAppendComment(author),
				CommonLocalizedTexts.getNoPermission(),
	                JOptionPane.WARNING_MESSAGE);
			return;
		}
	    List<ISampleChart> sampleChartList = new ArrayList<ISampleChart>();
	    for (int i = 0; i < selectedEntries.size(); i++) {
			HistoryResultTableEntry historyEntry = selectedEntries.get(i);
			// Each row returns one element per permitted (chart, sample) pair, null where that row
			// has no matching chart, so with several rows the list holds nulls next to the
			// matches.
			List<ISampleChart> sampleChartSubList = historyEntry.getCkcDataList(allowedLink);
			sampleChartList.addAll(sampleChartSubList);
		}
		AppendCommentDialog acDialog = new AppendCommentDialog(sampleChartList, hsp, author);
        acDialog.display();
		acDialog.dispose();
	}
	
	/**
	 * Releases the table and provider references.
	 */
	void dispose() {
		table = null;
		hsp = null;
	}
	
	private CamTableViewPanel<HistoryResultTableEntry> table;
	private IHistorySupportProvider hsp;

}
