/*
 * Lets the user attach or detach tags on the chart samples selected through the history support
 * provider. The action is enabled only while that provider reports a selected sample. When
 * triggered, it gathers the selected samples across charts and shows a modal tag dialog. On OK, it
 * sends the attached and detached tags to the application server under the current user's login
 * name. When the provider is a display panel, it then stamps the last attach or detach time on
 * matching tags of each affected sample and refreshes the panel's recent-tag list.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.EditSampleTagsDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.IHistorySupportProvider;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleTag;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class EditSampleTags extends TAction //
{
	private static final long serialVersionUID = 0L;

	/**
	 * Supplies the selection, the permissions, the parent frame and the error code, and is also
	 * passed to the server call.
	 */
	private IHistorySupportProvider hsp;
	/**
	 * Handed unchanged to the dialog; the constructor always overwrites this default.
	 */
	private boolean mpcCheckBox = true;

	public EditSampleTags(IHistorySupportProvider aHsp, boolean isMpcCheckBox, JMenu theMenu)
	{
		super(SpecialActionGroup.SAMPLE, ActionsSection.SAMPLE_ASSIGN_FLAGS.name(), //
			theMenu, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
		
		hsp = aHsp;
		mpcCheckBox = isMpcCheckBox;
	}
	
	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(EditSampleTags.class, "mn.attach_detach_tags", //
			new LocalizedMenuText("Attach/Detach Tags...", 'E', "", "", 1));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(EditSampleTags.class, "bt.attach_detachedtags", //
			new LocalizedMenuText("", (char) 0, "Attach/Detach sample tags", "", 5));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(EditSampleTags.class, "sample_assign_tags", size, state, null);
	}

	@Override
	public String getName()
	{
		return Localizer.localize(AppendComment.class, "lb.edit_sample_tags", "Edit Sample Tags");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.EDIT_SAMPLE;
	}
	
	public int getOrdinal()
	{
		return 5;
	}
	
	@Override
	public boolean isEnabled()
	{
		// Enable only if a sample is selected (highlighted).
		return hsp.getSelectedChartSample() != null;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Without a permission manager there is no current user whose login name the server call
		// needs, so the action does nothing.
		UserPermissionManager upm = hsp.getUserPermissionManager();
		
		if (upm == null) return;
		
		try
		{
			// Collect chart samples which were selected to be updated.
			List<Long> orphanSamples = new ArrayList<Long>();
			Collection<ISampleChart> sampleCharts = hsp.getSelectedSamplesInCharts(orphanSamples, false);
			
			// A null result and an empty result both end the action with an error message, before
			// any dialog or server call.
			if (sampleCharts == null || sampleCharts.isEmpty())
			{
				JOptionPane.showMessageDialog(Navigator.getNavigator(), //
					CommonLocalizedTexts.getChartsCouldNotBeFound(), //
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			
			EditSampleTagsDialog d = new EditSampleTagsDialog(sampleCharts, hsp, upm, mpcCheckBox);

			d.pack();
			SomeUtilities.centerDialog(d);
			// The dialog's results are read right after this returns, so the steps below rely on
			// it returning only once the user has closed the dialog.
			d.display();
			
			if (!d.isOkPressed()) return;
			
			// If this throws, the local time stamps below are skipped and the exception goes to
			// the matching catch clause.
			SpaceServersWrapper.getAppServer().assignTags //
				(hsp, d.isApplyToAll(), d.getAttachedTags(), d.getDetachedTags(), //
				 upm.getCurrentUser().getLoginName());
			
			if (hsp instanceof SpaceDisplayPanel)
			{
				SpaceDisplayPanel sdp = (SpaceDisplayPanel) hsp;
				// The actions object is cast to the panel-specific type; a null result skips all
				// local bookkeeping.
				SpaceDisplayPanelActions sdpActions = (SpaceDisplayPanelActions) sdp.getIActions();
		
				if (sdpActions != null)
				{
					for (ISampleChart sampleChart : sampleCharts)
					{
						LightSample lightSample = sampleChart.getSample();
						List<SampleTag> sampleTags = lightSample.getSampleTags();
						
						for (SampleTag sampleTag : sampleTags)
						{
							if (sampleTag == null) continue;
							// A tag found in both lists gets both time stamps; matching depends on
							// how SampleTag defines equality for contains.
							if (d.getAttachedTags().contains(sampleTag)) sampleTag.setLastTimeAttached();
							if (d.getDetachedTags().contains(sampleTag)) sampleTag.setLastTimeDettached();
						}
						
						// Runs once per selected chart, each time with a fresh empty list.
						sdpActions.updateRecentTags(new ArrayList<>());
					}
				}
			}
		}
		catch (UserException x)
		{
			// User-level server errors are reported against the provider's frame and error code,
			// system errors against the frame only, and wrapped exceptions against the navigator.
			ServerExceptionHandler.handle(x, hsp.getParentFrame(), hsp.getErrorCode());
		}
		catch (SystemException x)
		{
			ServerExceptionHandler.handle(x, hsp.getParentFrame());
		}
		catch (ExceptionWrapper x)
		{
			ServerExceptionHandler.handle(x, Navigator.getNavigator(), Navigator.getErrorCode());
		}
	}
}
