/*
 * Represents one sample tag as a check-box entry that attaches or detaches that single tag on the
 * selected samples through the application server. The check box's state comes from isSelected.
 * isSelected is true when every non-null selected sample already carries the tag, and also when
 * the selection list is empty. A click sends the new check-box state to assignTags. The action is
 * disabled for the wildcard ANY_TAG, and offline it also needs both the tag-assign and sample-tag
 * permissions. Instances compare and hash by tag id.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagPermission;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This action allows to assign recently used (i.e. for the last sample) sample tags
 * to one or more selected samples.
 */
public final class RecentSampleTags extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	private SampleTag sampleTag;
	
	public RecentSampleTags(SpaceDisplayPanel aSdp, SampleTag aSampleTag, JMenu theMenu) {
		super(
			SpecialActionGroup.SAMPLE,
			ActionsSection.SAMPLE_ASSIGN_FLAGS.name(),
			theMenu,
			getLocalizedMenu(aSampleTag),
			getLocalizedMenu(aSampleTag),
			null // no CKC for submenu
		);
		// equals, hashCode, getIcon and actionPerformed all read the tag, so the action is only
		// meant to exist with a non-null one.
		if (aSampleTag == null)
			throw new IllegalArgumentException("Expected sample tag not null. Found null");
		this.sdp = aSdp;
		this.sampleTag = aSampleTag;
	}

	@Override
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		if (this.sampleTag == null) {
			return null;			
		} else {
			return this.sampleTag.getThumbnailIcon();			
		}
	}
	
	/**
	 * The menu item shows the tag's name and full icon, while getIcon hands out the tag's
	 * thumbnail icon for other renderings of the action.
	 */
	private static JMenuItem getLocalizedMenu(SampleTag aSampleTag) {
		JCheckBoxMenuItem locMi = new JCheckBoxMenuItem(aSampleTag.getName());
		locMi.setIcon(aSampleTag.getIcon());
		return locMi;
	}
	
	SampleTag getSampleTag() {
		return this.sampleTag;				
	}
	
	public String getName() {
		return Localizer.localize(AppendComment.class, "lb.sample_assign_tags", "Assign tags to a sample");
	}

	public IActionCategory getCategory() {
		return ActionCategory.EDIT_SAMPLE;
	}
	
	public int getOrdinal() {
		return 5;
	}

	@Override
	public boolean isEnabled() {
		// upm stays null while the panel is online; the short-circuit below only evaluates the
		// permission checks, the sole users of upm, when the panel is offline.
		UserPermissionManager upm = null;
		if (this.sdp.isOffline()) {
			upm = this.sdp.getUserPermissionManager();
		}
		ISampleChart chartForTag = this.sdp.getSelectedChartSample();
		try {
			// ANY_TAG is rejected before anything else, and a UserException raised by either
			// permission lookup disables the action instead of propagating.
			return this.sampleTag != SampleTag.ANY_TAG
			 && this.sdp.isAnySampleSelected()
			 && (!this.sdp.isOffline() || (
					 SampleTagPermission.ASSIGN.isPermitted(this.sampleTag, upm)
				&&   SamplePermission.TAG.isPermitted(chartForTag, upm)
			 ));
		} catch (UserException e) {
			return false;
		}
	}
	
	@Override
	public boolean isSelected() {
		// A null list counts as not selected; null entries are skipped, so a list holding only
		// nulls, like an empty one, yields true.
		List<SpcSample> samples = this.sdp.getSelectedSamples();
		if (samples == null)
			return false;
		for (SpcSample sample : samples) {
			if (sample == null)
				continue;
			if (!isSampleTagAttached(sample))
				return false;
		}
		return true;
	}

	private boolean isSampleTagAttached(SpcSample sample) {
		@SuppressWarnings("unchecked")
		List<SampleTag> sampleTags = (List<SampleTag>) sample.get(DpKey.SAMPLE_TAGS);
		return sampleTags != null && sampleTags.contains(this.sampleTag);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (this.sampleTag == SampleTag.ANY_TAG)
			return;
		Object source = e.getSource();
		if (!(source instanceof JCheckBoxMenuItem))
			return;
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem) source;				
		List<SampleTag> attachedTags = new ArrayList<SampleTag>();
		List<SampleTag> dettachedTags = new ArrayList<SampleTag>();
		// Swing toggles a check-box item before firing its action, so a checked item means attach
		// and an unchecked one means detach; exactly one of the two lists receives the tag.
		if (mi.isSelected()) {
			attachedTags.add(this.sampleTag);				
		} else {
			dettachedTags.add(this.sampleTag);
		}       	
    	try {
    		// A UserException from the server is reported with the panel's error code and a CORBA
    		// SystemException without one; neither is rethrown, so a failed assignment leaves the
    		// menu to be re-evaluated on its next display.
    		SpaceServersWrapper.getAppServer().assignTags(
    			this.sdp,
    			true,
    			attachedTags,
    			dettachedTags,
    			this.sdp.getAuthor()
    		);
    	} catch (UserException x) {
    		ServerExceptionHandler.handle(x, this.sdp.getParentFrame(), this.sdp.getErrorCode());
    	} catch (SystemException x) {
    		ServerExceptionHandler.handle(x, this.sdp.getParentFrame());
        }    	
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RecentSampleTags))
			return false;
		RecentSampleTags otherAction = (RecentSampleTags) obj;
		SampleTag otherSampleTag = otherAction.getSampleTag();
		// Only tag ids are compared, matching hashCode, so actions for the same tag id are equal
		// even when they were built for different panels.
		return otherSampleTag.getTagId() == this.sampleTag.getTagId();
	}
	
	@Override
	public int hashCode() {
		return this.sampleTag.getTagId();
	}
}
