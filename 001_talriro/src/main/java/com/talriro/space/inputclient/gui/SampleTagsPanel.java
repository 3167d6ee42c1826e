package com.talriro.space.inputclient.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.space.common.SampleTagCamTableEntry;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Add remove panel for the sample tags selection for the parameters.
 *
 */
public final class SampleTagsPanel extends JPanel implements IRequestObserver, TableMovePanelListener {
	private static final long serialVersionUID = 1L;

	Request request;
	TableAddMovePanel<SampleTagCamTableEntry> tamp;

	/**
	 * Create panel with the two parts:<br/>
	 * left part shows the selected and right part the available sample tags.
	 * 
	 * @param req request to listen to changes
	 * @param readOnlyRows true if editing for user is forbidden
	 * @param additionalFlags additional flags for the table add move panel
	 */
	SampleTagsPanel(Request req, boolean readOnlyRows, int additionalFlags) {
		request = req;
		request.addObserver(this);
		
		SampleTagCamTableEntry leftPrototype = new SampleTagCamTableEntry(SampleTag.ANY_TAG);
		SampleTagCamTableEntry rightPrototype = new SampleTagCamTableEntry(SampleTag.ANY_TAG);
		// The right prototype is passed before the left one.
		tamp = new TableAddMovePanel<SampleTagCamTableEntry>(
				4 | additionalFlags, rightPrototype, 
				leftPrototype);
		tamp.setVertical(true);
		tamp.setLeftTablePreferredSize(new Dimension(200, 100));
		tamp.setRightTablePreferredSize(new Dimension(300, 150));
		tamp.getLeftViewPanel().setMinimumSize(new Dimension(150, 70));
		tamp.setLeftGlobalEditingEnable(!readOnlyRows);
		tamp.setRightGlobalEditingEnable(!readOnlyRows);
		tamp.setLeftTitle(Localizer.localize(this, "label.selected_sample_tags", "Selected Sample Tags"));
		tamp.setRightTitle(Localizer.localize(this, "label.available_sample_tags", "Available Sample Tags"));
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tamp.getLeftViewPanel().getTableView().getColumnModel().getColumn(1).setMaxWidth(30);
		tamp.getRightViewPanel().getTableView().getColumnModel().getColumn(1).setMaxWidth(30);
		// The tags of the current parameter (as read from the settings file) start in the left
		// (selected) table, every other standard tag in the right (available) one.
		setSelectedSampleTags(request.getCurrentParameter().getSampleTags());
		setLayout(new BorderLayout());
		add(tamp);
		tamp.addTableMovePanelListener(this);
		// Sets the initial visibility; the panel is shown only for W_SPC_INP6.
		update(RequestEvent.CHANGE_SPC_INP_VER);
	}
	
	/**
	 * Set the sampletags for this sample tags panel 
	 * @param tagIds the ids of the sample tags to select
	 */
	void setSelectedSampleTagIds(int [] tagIds) {
		// Sorts the caller's array in place because binarySearch needs sorted input; a null array
		// throws. An empty array puts every tag on the right.
		Arrays.sort(tagIds);
		CamVector<SampleTagCamTableEntry> left = new CamVector<SampleTagCamTableEntry>();
		CamVector<SampleTagCamTableEntry> right = new CamVector<SampleTagCamTableEntry>();
		CamVector<SampleTagCamTableEntry> all = new CamVector<SampleTagCamTableEntry>();
		
		Collection <SampleTag> allStandardTags = SampleTagManager.getAllStandardSampleTags();
		SampleTagCamTableEntry ste = null;
		Iterator <SampleTag> stit = allStandardTags.iterator();
		while (stit.hasNext()) {
			SampleTag sampleTag = stit.next(); 
			ste = new SampleTagCamTableEntry(sampleTag);
			// Example: tagIds {7, 3} is sorted to {3, 7}, so tags 3 and 7 go left and all others
			// go right.
			if (Arrays.binarySearch(tagIds, sampleTag.getTagId()) >= 0) {
				left.add(ste);
			} else {
				right.add(ste);
			}
			// all holds every standard tag exactly once, whichever side it is on.
			all.add(ste);
		}
		tamp.setLeftDataVector(left);
		tamp.setRightDataVector(right);
		tamp.setCompleteList(all);
	}

	/**
	 * Set the sampletags for this sample tags panel 
	 * @param tags the sample tag list to init panel (null is possible)
	 */
	void setSelectedSampleTags(List <SampleTag> tags) {
		CamVector<SampleTagCamTableEntry> left = new CamVector<SampleTagCamTableEntry>();
		CamVector<SampleTagCamTableEntry> right = new CamVector<SampleTagCamTableEntry>();
		CamVector<SampleTagCamTableEntry> all = new CamVector<SampleTagCamTableEntry>();
		
		Collection <SampleTag> allStandardTags = SampleTagManager.getAllStandardSampleTags();
		SampleTagCamTableEntry ste = null;
		Iterator <SampleTag> stit = allStandardTags.iterator();
		while (stit.hasNext()) {
			SampleTag sampleTag = stit.next(); 
			ste = new SampleTagCamTableEntry(sampleTag);
			// Membership uses the list's contains, so matching depends on SampleTag equality. A
			// tag in the list that is not a standard tag is not shown.
			if (tags != null && tags.contains(sampleTag)) {
				left.add(ste);
			} else {
				right.add(ste);
			}
			all.add(ste);
		}
		tamp.setLeftDataVector(left);
		tamp.setRightDataVector(right);
		tamp.setCompleteList(all);
	}
	
	/**
	 * Get the sorted ids of the sample tags selected in this panel 
	 * @return the sorted array of selected sample tag ids in ascending order
	 */
	int [] getSelectedSampleTagIds() {
		List<SampleTagCamTableEntry> leftDataVector = tamp.getLeftDataVector();
		int [] tagIds = new int [leftDataVector.size()];
		for (int i = 0; i < tagIds.length; i++) {
			tagIds[i] = leftDataVector.get(i).getSampleTag().getTagId();
		}
		// Returned in ascending order whatever the table order; duplicate ids are kept.
		Arrays.sort(tagIds);
		return tagIds;			
	}

	/**
	 * Get the collected sample tag list desired in this panel 
	 */
	List <SampleTag> getSelectedSampleTags() {
		List<SampleTagCamTableEntry> leftDataVector = tamp.getLeftDataVector();
		List <SampleTag> tags = new ArrayList<SampleTag>();
		for (int i = 0; i < leftDataVector.size(); i++) {
			tags.add(leftDataVector.get(i).getSampleTag());
		}
		return tags;			
	}
	
	/**
	 * Dispose all internal objects and references for cleanup
	 */
	public void dispose() {
		// Safe to call repeatedly; later calls do nothing.
		if (tamp != null) {
			tamp.dispose();		
			tamp = null;
		} 
	}

	/** 
	 * Update data in this panel from observed changes in Request object.
	 * @param ev
	 */
	public void update(RequestEvent ev) {
		if (tamp == null) {
			// Disposed panels ignore further request events.
			return;
		}
		if (ev == RequestEvent.CHANGE_SPC_INP_VER) {
			// The panel is hidden rather than removed, so its contents survive switching the
			// SpcInp back.
			setVisible(request.getSpcInp() == WSpcInp.W_SPC_INP6);
		} else {
			// Every other event reloads the tags from the current parameter, so a current
			// parameter must exist whenever the request fires.
			Parameter param = request.getCurrentParameter();
			setSelectedSampleTags(param.getSampleTags());
		}
	}

	private void applySampleTags() {
		Parameter param = request.getCurrentParameter();
		// Replaces the parameter's whole tag list with the left table, in table order.
		param.setSampleTags(getSelectedSampleTags());
	}
	
	/**
	 * At least one selection has changed so apply modifications
	 */
	public void objectMoved(TableMovePanelEvent ev) {
		// event types 5 and 6 end an add or remove move
		if (ev.getType() == 5 || 
				ev.getType() == 6) {
			// The full selection is rewritten each time, so one call per finished move is enough.
			applySampleTags();
		}
	}

}
