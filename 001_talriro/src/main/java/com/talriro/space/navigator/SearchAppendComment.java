/*
 * Swing action that appends a comment to the samples shown on the navigator's search result pages.
 * actionPerformed first walks the pages to group each sample under its chart ids. It then warns
 * about samples that have no chart, asks the application server for channel info, and keeps only
 * the ids where the user may append comments. A second walk over the pages collects the sample
 * charts for AppendCommentDialog. The GUI factory is shared throughout: it supplies the parent
 * frame, the permission manager and the permission filter, and it receives the selected targets.
 * Every early return stops the progress display that the action started.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.chart.ui.AppendCommentDialog;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class SearchAppendComment extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0L;
	private static final String APPEND_COMMENT = Localizer.localize(
			SearchAppendComment.class, "label.append_comment",
			"Append Comment");

	/**
	 * Supplies the parent frame, the permission manager and the permission filter, stores the
	 * selected targets, and is passed to the dialog.
	 */
	private final SampleSearch_Sample_ResultGUIFactory sampleGUIFactory;

	SearchAppendComment(SampleSearch_Sample_ResultGUIFactory sampleSearchSampleResultGUIFactory) {
		// The label passed to the superclass is empty; NAME and SHORT_DESCRIPTION are set just
		// below.
		super("");
		sampleGUIFactory = sampleSearchSampleResultGUIFactory;
		putValue(SHORT_DESCRIPTION, APPEND_COMMENT);
		putValue(NAME, APPEND_COMMENT);
		putValue(
				SMALL_ICON,
				CommonLocalizedComponents.getAppendCommentIcon(Icons.Size.SMALL,
						Icons.State.ENABLED));
		putValue(LARGE_ICON_KEY,
				CommonLocalizedComponents.getAppendCommentIcon(
						Icons.Size.MEDIUM, Icons.State.ENABLED));
	}

	public void actionPerformed(ActionEvent e) {
		Navigator.startProgressDisplay("");
		// LinkedHashMap keeps ids in first-seen order, so chCkcList and the permission check later
		// follow the order in which the results were listed.
		Map<ChCkcId, List<LightSample>> link = new LinkedHashMap<ChCkcId, List<LightSample>>();
		// Holds the ids of samples whose chart id is undefined; the list is appended to the
		// warning text.
		List<Long> samplesWithoutChart = new ArrayList<Long>();

		PageIterator<SampleSearch_Sample_Result> pageIter = Navigator
				.getNavigatorPanel().getPageIterator();
		boolean allSelected = pageIter.isAllSelected();
		while (pageIter.hasNext()) {
			// data results per page
			List<SampleSearch_Sample_Result> targets = pageIter.nextPage();

			for (int i = 0; i < targets.size(); i++) {
				// for each data result, get the corresponding sample to
				// find the correct sample chart/attribute
				SampleSearch_Sample_Result sampleResult = targets.get(i);
				// for each selected sample, get the chCkcList which the
				// sample belongs to
				List<ChCkcId> chCkcIds = sampleResult.getChCkcIDs();
				// A result whose id list is null adds nothing to either collection.
				if (chCkcIds != null) {
					for (int j = 0; j < chCkcIds.size(); j++) {
						ChCkcId chCkcId = chCkcIds.get(j);
						LightSample sample = sampleResult.getSample();
						// Each id of a result is handled on its own. For example, a sample 7 with
						// ids A and B ends up in both link A and link B, and with ids A and
						// undefined it is both linked and reported.
						if (chCkcId.isUndefined()) {
							samplesWithoutChart.add(Long.valueOf(sample.getId()));
						} else {
							// link the samples to the corresponding chCkcIds
							List<LightSample> samplesPerChCkc;
							samplesPerChCkc = link.get(chCkcId);
							// put is only needed for a new list, but re-putting an existing key
							// does not change its position in a LinkedHashMap.
							if (samplesPerChCkc == null) {
								samplesPerChCkc = new ArrayList<LightSample>();
							}
							samplesPerChCkc.add(sample);
							link.put(chCkcId, samplesPerChCkc);
						}
					}
				}
			}

		}
		// The warning shows the list's toString, such as "[12, 15]", and the action goes on if at
		// least one sample had a chart.
		if (!samplesWithoutChart.isEmpty()) {
			Navigator.stopProgressDisplay();
			JOptionPane.showMessageDialog(sampleGUIFactory.getParentFrame(),
					CommonLocalizedTexts.getSamplesNotInChart()
							+ samplesWithoutChart,
					CommonLocalizedTexts.getWarnLabel(),
					JOptionPane.WARNING_MESSAGE);
			// all samples are out of chart
			if (link.isEmpty()) {
				return;
			}
		}

		// fetch the channel info for the linked charts
		List<ChCkcId> chCkcList = new ArrayList<ChCkcId>(link.keySet());
		// If either exception is handled, this stays false and the action ends below.
		boolean isChannelInfo = false;
		try {
			isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(
					chCkcList);
		} catch (UserException ex) {
			ServerExceptionHandler.handle(
					CommonLocalizedTexts.getErrFetchingChannelsInfo(), ex,
					Navigator.getNavigator());
		} catch (SystemException ex) {
			ServerExceptionHandler.handle(ex, Navigator.getNavigator());
		}

		if (!isChannelInfo) {
			Navigator.stopProgressDisplay();
			return;
		}

		// Here we want to make sure: the users/groups have the permission to
		// append comment to the samples
		UserPermissionManager upm = sampleGUIFactory
				.getUserPermissionManager();

		// Filled by the factory call below. Element 0 is read whenever that call returns a
		// non-null list, so in that case the call must add at least one author.
		List<String> authors = new ArrayList<String>();
		// for each selected sample, get the chCkcList which the sample belongs
		// to and if user/group has append comment permission to that chckclist
		chCkcList = sampleGUIFactory
				.getChCkcListWhereAppendCommentIsPermitted(
						chCkcList, upm, authors);
		// A null result ends the action without any message from this method.
		if (chCkcList == null) {
			Navigator.stopProgressDisplay();
			return;
		}
		String author = authors.get(0);
		if (chCkcList.size() == 0) {
			Navigator.stopProgressDisplay();
			JOptionPane.showMessageDialog(sampleGUIFactory.getParentFrame(),
					CommonLocalizedTexts
							.getUserNotAllowedToAppendComment(author),
					CommonLocalizedTexts.getNoPermission(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		Navigator.stopProgressDisplay();

		// Rebuilds the grouping for permitted ids only, in the order of the permitted list.
		Map<ChCkcId, List<LightSample>> allowedLink = new LinkedHashMap<ChCkcId, List<LightSample>>();
		for (ChCkcId chCkcId : chCkcList) {
			List<LightSample> allowedSamplesPerChCkc = link.get(chCkcId);
			allowedLink.put(chCkcId, allowedSamplesPerChCkc);
		}
		if (allowedLink.size() == 0) {
			JOptionPane.showMessageDialog(sampleGUIFactory.getParentFrame(),
					CommonLocalizedTexts
							.getUserNotAllowedToAppendComment(author),
					CommonLocalizedTexts.getNoPermission(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Fetched again because the first walk ran the earlier iterator until hasNext was false;
		// the allSelected value used at the end comes from this iterator.
		pageIter = Navigator.getNavigatorPanel().getPageIterator();
		allSelected = pageIter.isAllSelected();

		List<SampleSearch_Sample_Result> selectedTargets = new ArrayList<SampleSearch_Sample_Result>();
		List<ISampleChart> ckcDataList = new ArrayList<ISampleChart>();
		while (pageIter.hasNext()) {
			// data results per page
			List<SampleSearch_Sample_Result> targets = pageIter.nextPage();

			List<ISampleChart> ckcDataSubList = null;
			for (int i = 0; i < targets.size(); i++) {
				// for each data result, get the corresponding sample to
				// find the correct sample chart/attribute
				SampleSearch_Sample_Result sampleResult = targets.get(i);
				// Every result is added to selectedTargets, even when it adds no charts that use
				// allowedLink.
				ckcDataSubList = sampleResult.getSampleChartList(allowedLink);
				// collect the sample charts used to fill the input dialog
				ckcDataList.addAll(ckcDataSubList);
				selectedTargets.add(sampleResult);
			}
		}
		sampleGUIFactory.setSelectedTargets(selectedTargets);

		// At last: input the comment for them
		AppendCommentDialog acDialog = new AppendCommentDialog(ckcDataList,
				sampleGUIFactory, author);
		// The dialog is disposed right after display returns.
		acDialog.display();
		acDialog.dispose();
		// After a comment is appended to the whole selection, the panel jumps back to page one and
		// refreshes the current parent.
		if (allSelected) {
			Navigator.getNavigatorPanel().scrollToFirstPage();
			Navigator.getNavigatorPanel().refreshCurrentParent();
		}

	}

	public int getActivationPolicy() {
		return 2;
	}

}
