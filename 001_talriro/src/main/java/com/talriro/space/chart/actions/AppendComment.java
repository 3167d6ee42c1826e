/*
 * Adds a comment to the currently selected chart samples. actionPerformed runs appendComment
 * between the panel's beginAction and endAction. appendComment groups the selected samples by
 * their ChCkcId and asks the application server for channel info on those ids. It then keeps only
 * the ids where the panel permits appending comments, turns their samples into sample charts and
 * opens an AppendCommentDialog for them. The action is enabled only while the panel reports a
 * selected sample. A failed or refused step ends the action, either silently or after a warning
 * dialog.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.AppendCommentDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SampleChart;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This encapsulates an action, a {@link JMenuItem} and a
 * button that append comments for a list of samples.
 */

public final class AppendComment extends TAction
{
	private static final long serialVersionUID = 0L;

    /** The panel associated to this action. */
    private SpaceDisplayPanel sdp;

    /**
     * Constructor.
     * 
     * @param aSdp	The associated space display panel
     * @param theMenu	The composed menu to which this menu action must belong to
     */
	public AppendComment(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		// The action is registered in the SAMPLE group under the SAMPLE_ASSIGN_COMMENTS section
		// name, with no separate localized name beyond the menu and button built here.
		super(	SpecialActionGroup.SAMPLE,
				ActionsSection.SAMPLE_ASSIGN_COMMENTS.name(),
				theMenu,
				getLocalizedMenu(),
				getLocalizedMenu(),
				getLocalizedButton());
		
		sdp = aSdp;
	}
	
    private static JMenuItem getLocalizedMenu()
    {
    	// The default text has mnemonic 'C' and accelerator "CONTROL A"; the localization key can
    	// replace this text.
    	return Localizer.localizeMenu(AppendComment.class, "mn.append_comment_",
    					new LocalizedMenuText("Append Comment...", 'C', "", "CONTROL A", 1));
    }
    
    private static AbstractButton getLocalizedButton()
    {
    	return Localizer.localizeButton(ToggleMatchingMode.class, "bt.append_comment",
    					new LocalizedMenuText("", (char)0, "Append Comment", "", 5));
    }
	
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return CommonLocalizedComponents.getAppendCommentIcon(size, state);
	}

	public String getName()
	{
		return Localizer.localize(AppendComment.class, "lb.append_append", "Append comment to a sample");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.EDIT_SAMPLE;
	}

	public int getOrdinal()
	{
		// This is a constant position within the EDIT_SAMPLE category.
		return 4;
	}
	
	@Override
	public boolean isEnabled()
	{
		// This is evaluated again on each query, so the action follows the panel's selection and
		// has no cached state.
		return sdp.isAnySampleSelected();
	}

	/** Triggers the action. */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// appendComment has several early return paths, and all of them return normally, so
		// endAction is still reached after a warning or a refused permission.
		sdp.beginAction();
		appendComment();
		sdp.endAction();
	}

	/** Appends a comment to the selected samples. */
	private void appendComment()
	{
		SpaceDisplayFrame frame = sdp.getParentFrame();
		
		// The selection is checked again here because the action may be triggered while nothing is
		// selected; the user is warned and nothing else happens.
		if(!sdp.isAnySampleSelected())
		{
			JOptionPane.showMessageDialog(frame,
					Localizer.localize(AppendComment.class, "msg.no_sample_selected",
										"There is no sample selected!"),
					Localizer.localize(AppendComment.class, "label.no_sample_selected",
										"No Sample Selected"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Map<SpcSample, Boolean> allSelectedSamples = sdp.getAllSelectedSamples();
		Set<SpcSample> allSelectedSamplesSet = allSelectedSamples.keySet();
		// The list follows the iteration order of the panel's map; the Boolean values are not
		// used.
		List<SpcSample> selSamples = new ArrayList<SpcSample>(allSelectedSamplesSet);
		
		// link selected samples to their signature
		
		Map<ChCkcId,List<SpcSample>> link = new LinkedHashMap<ChCkcId,List<SpcSample>>();
		
		// Samples are bucketed by signature, and the LinkedHashMap keeps the order in which each
		// id is first seen. For example, s1(A), s2(B), s3(A) gives {A:[s1,s3], B:[s2]}. Putting an
		// existing key again keeps its position.
		for(int i=0;i<selSamples.size();i++)
		{
			ChCkcId chCkcId = selSamples.get(i).getSampleChCkcId();
			List<SpcSample> samplesPerChCkc = link.get(chCkcId);
			if(samplesPerChCkc==null)
				samplesPerChCkc = new ArrayList<SpcSample>();
			samplesPerChCkc.add(selSamples.get(i));
			link.put(chCkcId, samplesPerChCkc);
		}
		
		// process the list of signatures
		
		List<ChCkcId> chCkcList = new ArrayList<ChCkcId>(link.keySet());
		boolean isChannelInfo = false;
		
		try
		{
			// If either exception is handled, isChannelInfo stays false, so the method returns
			// right after the error has been shown.
			isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(chCkcList);
		}
		catch (UserException ex)
		{
			ServerExceptionHandler.handle(CommonLocalizedTexts.getErrFetchingChannelsInfo(),ex,sdp.getParentFrame());
		}
		catch (SystemException ex)
		{
			ServerExceptionHandler.handle(ex,sdp.getParentFrame());
		}
		
		if(!isChannelInfo)
			return;

		// check permissions
		
		UserPermissionManager upm = sdp.getUpmWhenIsAppendCommentPermitted();
		// A null manager means appending comments is not permitted at all, and the panel is relied
		// on to have told the user.
		if(upm==null)
			return;
		
		List<String> authors = new ArrayList<String>();
		// authors is an out-parameter filled by the panel, and its first entry is later used as
		// the comment author.
		List<ChCkcId> allowedChCkcIds = sdp.getChCkcListWhereAppendCommentIsPermitted(chCkcList, upm, authors);
		
		// A null list aborts the action. An empty list instead leads to no charts and the
		// no-permission warning below.
		if(allowedChCkcIds==null)
			return;
		
		// get final list of charts to be processed
		
		List<ISampleChart> sampleChartList = new ArrayList<ISampleChart>();
		
		for(ChCkcId chCkcId:allowedChCkcIds)
		{
			// Each allowed id came from link's own keys, so its sample list is present. Samples of
			// ids that were not permitted are simply left out.
			List<SpcSample> allowedSamplesPerChCkc = link.get(chCkcId);
			List<SampleChart> sampleChartSubList = getSampleChartList(allowedSamplesPerChCkc);
			sampleChartList.addAll(sampleChartSubList);
		}
		
		String author = authors.get(0);
		
		// The list is empty when no permitted id contributed any sample, and the user then gets a
		// no-permission warning naming the author.
		if(sampleChartList.size()==0)
		{
			JOptionPane.showMessageDialog(frame,
					CommonLocalizedTexts.getUserNotAllowedToAppendComment(author),
					CommonLocalizedTexts.getNoPermission(), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// process the charts and create the dialog
		
		AppendCommentDialog acDialog = new AppendCommentDialog(sampleChartList,sdp,author);

		acDialog.display();
		// The dialog is disposed only after display() returns, once the user has finished with it.
		acDialog.dispose();
	}
	
	/**
	 * Convenience method for turning a list of samples into a list of sample charts.
	 * @param spcSamples
	 * @return a list of sample charts
	 */
	private static List<SampleChart> getSampleChartList(List<SpcSample> spcSamples)
	{
		// The list is presized to the sample count and holds one chart per sample in input order,
		// with repeats kept when samples share a chart.
		List<SampleChart> sampleChartList = new ArrayList<SampleChart>(spcSamples.size());
		
		for(SpcSample spcSample:spcSamples)
		{
			SampleChart sampleChart = spcSample.getSampleChart();
			sampleChartList.add(sampleChart);
		}
		
		return sampleChartList;
	}

}
