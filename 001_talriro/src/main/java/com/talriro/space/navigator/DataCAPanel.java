/*
 * Stacks, from top to bottom, the event fields, a CA text area, an attribute editor and a
 * two-table picker for sample tags. setData puts the CA's known standard tags in the left,
 * assigned table and the remaining standard tags in the right, available table. applyEdit writes
 * back the event fields, attributes and text, and rebuilds the CA's tag id list from the left
 * table. The validator belongs to the event panel and is extended with the attribute editor and
 * the tag picker, so one validate call covers all three.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamInputFieldValidator;
import com.talriro.input.TextAreaPanel;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.data.DataCA;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *  DataCAPanel extends panel to edit/view a DataCA object. <br>
 * 
 */
final class DataCAPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	private static final String CA = Localizer.localize(DataCAPanel.class, "label.ca_", "CA ");
	private static final String CA_TEXT = Localizer.localize(DataCAPanel.class, "label.ca_text", "CA text");
	/**
	 * true marks an entry for the left, assigned table; !LEFT marks one for the right, available
	 * table.
	 */
	private static final boolean LEFT = true;
	
	private DataEventPanel pnDataEvent;
	private CAAttributesEditPanel attributeEditPanel;
	private TextAreaPanel tep;
	/**
	 * Both lists live as fields and are handed to the picker in setData.
	 */
	private CamVector<CATagTableEntry> leftModel = new CamVector<CATagTableEntry>();
	private CamVector<CATagTableEntry> rightModel = new CamVector<CATagTableEntry>();
	private TableAddMovePanel<CATagTableEntry> tableMovePanel;
	/**
	 * This is the same validator object the event panel uses, not a copy made here.
	 */
	private transient CamInputFieldValidator validator;

	/**
	 * Constructor.
	 */

	DataCAPanel() {
		super();

		pnDataEvent = new DataEventPanel(CA);
		attributeEditPanel = new CAAttributesEditPanel();
		tep = pnDataEvent.getFactory().createTextAreaPanel(CA_TEXT, 70, 2000, true);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(pnDataEvent);
		add(tep);
		add(attributeEditPanel);

		// button flags of the move panel
		tableMovePanel = new TableAddMovePanel<CATagTableEntry>(
			262788,
			new CATagTableEntry(SampleTag.ANY_TAG, !LEFT),
			new CATagTableEntry(SampleTag.ANY_TAG, LEFT));

		// An empty border with a title shows the caption without drawing a frame line.
		tableMovePanel.setBorder(BorderFactory.createTitledBorder(
									 BorderFactory.createEmptyBorder(),
									 Localizer.localize(this, "label.sampletag.sampletags", "Sample tags:")));
		add(tableMovePanel);
		// The right table is taller (200 against 100), since it usually lists more tags than are
		// assigned.
		tableMovePanel.setLeftTablePreferredSize(new Dimension(400, 100));
		tableMovePanel.setRightTablePreferredSize(new Dimension(400, 200));
		tableMovePanel.setLeftTitle(Localizer.localize(this, "label.assigned", "Assigned tags"));
		tableMovePanel.setRightTitle(Localizer.localize(this, "label.available", "Available tags"));
		// With AUTO_RESIZE_LAST_COLUMN, only the last column absorbs width changes in either
		// table.
		tableMovePanel.getLeftViewPanel().setAutoResizeMode(
			javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
		tableMovePanel.getRightViewPanel().setAutoResizeMode(
			javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);

		validator = pnDataEvent.getValidator();
		// Adding to the event panel's validator means the event panel's own checks now also
		// include these two components.
		validator.add(attributeEditPanel, "");
		validator.add(tableMovePanel, "");
	}

	/**
	 * Sets the data and the mode.
	 * 
	 * @param dataCA the CA to display
	 * @param mode   the editor mode
	 * 
	 */

	void setData(DataCA dataCA, EditorMode mode) {
		pnDataEvent.setData(dataCA, mode);
		tep.setText(dataCA.getText());
		attributeEditPanel.setAttributeList(dataCA.getAttributes());

		// The left list is emptied so that tags from an earlier setData call do not stay assigned.
		leftModel.removeAllElements();
		
		Map<Integer, SampleTag> allStandardSampleTags = SampleTagManager.getSampleTagsMap(SampleTagType.STANDARD, true);
		//This map will be filled with the difference to fill the right list
		Map<Integer, SampleTag> copyAllStandardSampleTags = new HashMap<>(allStandardSampleTags);
		// Ids that are not standard tags are skipped. For example, with standard tags {1, 2, 3}
		// and CA ids [2, 5], the left table gets 2, the right gets 1 and 3, and after an unchanged
		// applyEdit the ids become [2].
		for (Integer tagId : dataCA.getTagIds()) {
			SampleTag tag = allStandardSampleTags.get(tagId);
			if (tag != null) {
				leftModel.add(new CATagTableEntry(tag, LEFT));
				// The removal uses the tag's own id as the key, so it assumes the map is keyed by
				// the same id.
				copyAllStandardSampleTags.remove(tag.getTagId());
			}
		}
		
		// The available tags come in HashMap iteration order, not sorted by id or name.
		for (SampleTag tag : copyAllStandardSampleTags.values()) {
			rightModel.add(new CATagTableEntry(tag, !LEFT));
		}
		
		tableMovePanel.setLeftDataVector(leftModel);
		tableMovePanel.setRightDataVector(rightModel);
	}

	/**
	 * Applies the edit.
	 * 
	 * @param dataCA the DataCA to edit
	 * @param mode   the mode of the edit
	 * 
	 */

	void applyEdit(DataCA dataCA, EditorMode mode) {
		pnDataEvent.applyEdit(dataCA, mode);
		dataCA.setAttributes(attributeEditPanel.getAttributeList());
		dataCA.setText(tep.getText());
		
		// After the user moves tags between the tables, the left vector holds the final assigned
		// set.
		CamVector<CATagTableEntry> assignedTags = tableMovePanel.getLeftDataVector();
		// The CA's own list is cleared and refilled in place, in the left table's order.
		dataCA.getTagIds().clear();
		for (CATagTableEntry caTagTableEntry : assignedTags) {
			SampleTag sampleTag = caTagTableEntry.getTag();
			dataCA.getTagIds().add(sampleTag.getTagId());
		} 
	}

	/**
	 * Get the validator of the CA panel.
	 * 
	 * @return validator
	 */

	CamInputFieldValidator getValidator() {
		return validator;
	}

	void setEditable(boolean readOnlyValue) {
		pnDataEvent.setEditable(readOnlyValue);
		attributeEditPanel.setEditable(readOnlyValue);
		tep.setEditable(readOnlyValue);
	}

	/**
	 * Disposes the DataCAPanel.
	 */
	public void dispose() {
		// Once the fields below are set to null, this panel cannot be filled again by setData.
		removeAll();
		if (tableMovePanel != null) {
			tableMovePanel.dispose();
			tableMovePanel = null;
		}
		if (leftModel != null) {
			leftModel.removeAllElements();
			leftModel = null;
		}
		if (rightModel != null) {
			rightModel.removeAllElements();
			rightModel = null;
		}
		pnDataEvent.dispose();
		pnDataEvent = null;
		if (attributeEditPanel != null) {
			attributeEditPanel.dispose();
			attributeEditPanel = null;
		}
		tep = null;
	}
}
