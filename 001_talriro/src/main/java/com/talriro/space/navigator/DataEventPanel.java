/*
 * A form panel for an event's id, name, description, author, department and cost section. An
 * InheritInputPanelFactory builds the fields and aligns them at a shared label width. setData
 * fills the fields from a DataEvent according to the editor mode, and applyEdit copies them back.
 * The validator set up in the constructor covers the name, author, department and cost section.
 * Author, department and cost section entered for a NEW event are kept in static fields shared by
 * every instance, and they prefill the next NEW event. After dispose the panel's fields are null
 * and must not be used.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamInputFieldValidator;
import com.talriro.input.InheritInputPanel;
import com.talriro.input.InheritInputPanelFactory;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TextAreaPanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.data.DataEvent;
import com.talriro.utility.Localizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class DataEventPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	
	/**
	 * These labels are resolved once, when the class loads. They are shared by all panels and are
	 * also measured by getMaxLabelWidth.
	 */
	private static final String LABEL_ID = Localizer.localize(DataEventPanel.class, "label.id", "Id");
	private static final String LABEL_DESCRIPTION = Localizer.localize(DataEventPanel.class, "label.description", "Description");
	private static final String LABEL_DEPARTAMENT = Localizer.localize(DataEventPanel.class, "label.departament", "Department");
	private static final String LABEL_COST = Localizer.localize(DataEventPanel.class, "label.cost_section", "Cost section");
	private static final String LABEL_AUTHOR = Localizer.localize(DataEventPanel.class, "label.author", "Author");
	
	private transient InheritInputPanelFactory fact;
	private transient CamInputFieldValidator validator;
	private InheritInputPanel iipId,iipName, iipAuthor, iipDepartment, iipCostSection;
	private TextAreaPanel tepDescription;
	
	/**
	 * These values start empty and change only through applyEdit in NEW mode.
	 */
	private static String lastDeptm = "";
	private static String lastAuthor = "";
	private static String lastCS = "";
	
	/**
	 * Panel displaying event attributes
	 * @param panelName
	 */
	DataEventPanel(String panelName) {
		super();
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The label column width comes from getMaxLabelWidth, so all the field labels line up.
		fact = new InheritInputPanelFactory(new PanelMetrics(getMaxLabelWidth(), 200, 30, 10, 5));
		fact.setCheckbox(false);

		//id
		iipId = fact.create(0,LABEL_ID);
		// The id field stays read-only, because setEditable below never touches it.
		iipId.setEditable(false);
		add(iipId);
		
		//name
		String lbPanelName = Localizer.localize(this, "label._name", "{0} name",panelName);
		iipName = fact.create(3,lbPanelName, 40, true);
		add(iipName);
		
		//description
		tepDescription = fact.createTextAreaPanel(LABEL_DESCRIPTION, 70, 160);
		add(tepDescription);
		
		//author
		iipAuthor = fact.create(3,LABEL_AUTHOR, 25, true);
		add(iipAuthor);

		//department
		iipDepartment = fact.create(3,LABEL_DEPARTAMENT, 40, true);
		add(iipDepartment);
		
		//cost section
		iipCostSection = fact.create(3,LABEL_COST, 40, true);
		add(iipCostSection);
		
		// The id and description fields are not registered with the validator.
		validator = fact.createValidator();
		validator.add(iipName,lbPanelName);
		validator.add(iipAuthor,LABEL_AUTHOR);
		validator.add(iipDepartment,LABEL_DEPARTAMENT);
		validator.add(iipCostSection,LABEL_COST);
	}
	
	static int getMaxLabelWidth() {
		// Returns the largest preferred width among throwaway JLabels for the id, description,
		// department and cost labels. For example, widths 14, 70, 72 and 80 give 80.
		int maxW = Math.max((new JLabel(LABEL_ID)).getPreferredSize().width, (new JLabel(LABEL_DESCRIPTION)).getPreferredSize().width);
		maxW = Math.max(maxW, (new JLabel(LABEL_DEPARTAMENT)).getPreferredSize().width);
		maxW = Math.max(maxW, (new JLabel(LABEL_COST)).getPreferredSize().width);
		return maxW;
	}	
	
	void setData(DataEvent editEvent, EditorMode mode) {
		// UPDATE, VIEW and INSERT load every field from the event. NEW shows id -1 and the last
		// remembered values, and leaves the name and description as they are. Any other mode
		// changes nothing.
		if (mode == EditorMode.UPDATE || mode == EditorMode.VIEW || mode == EditorMode.INSERT) {
			iipName.setData(editEvent.getName());
			iipId.setData(Integer.valueOf(editEvent.getId()));
			tepDescription.setText(editEvent.getDescription());
			iipAuthor.setData(editEvent.getAuthor());
			iipDepartment.setData(editEvent.getDepartment());
			iipCostSection.setData(editEvent.getCostSection());
		}
		if (EditorMode.NEW == mode) {
			iipId.setData(Integer.valueOf(-1));
			iipCostSection.setData(lastCS);
			iipDepartment.setData(lastDeptm);
			iipAuthor.setData(lastAuthor);
		}	
	}
	
	void applyEdit(DataEvent editEvent, EditorMode mode) {
		editEvent.setName(iipName.stringValue());
		// Only an inserted event's id is read back: a new event keeps its own, a stored one the id
		// the server gave it (after Apply on a new event the mode is UPDATE, the field shows -1).
		if (mode == EditorMode.INSERT)
			editEvent.setId(iipId.intValue());
		editEvent.setDescription(tepDescription.getText());
		editEvent.setAuthor(iipAuthor.stringValue());
		editEvent.setDepartment(iipDepartment.stringValue());
		editEvent.setCostSection(iipCostSection.stringValue());
		// Remembers the values just written to the event, so the next NEW panel starts with them.
		if (mode == EditorMode.NEW)
			updateLastValues(iipCostSection.stringValue(), iipAuthor.stringValue(), iipDepartment.stringValue());
	}
	
	private static void updateLastValues(String cs, String author, String dep) {
		lastCS = cs;
		lastAuthor = author;
		lastDeptm = dep;
	}
	
	/**
	 * The argument goes straight to each field: true makes the five fields editable, and false
	 * locks them.
	 */
	void setEditable(boolean readOnlyValue) {
		this.iipName.setEditable(readOnlyValue);
		this.tepDescription.setEditable(readOnlyValue);
		this.iipAuthor.setEditable(readOnlyValue);
		this.iipDepartment.setEditable(readOnlyValue);
		this.iipCostSection.setEditable(readOnlyValue);
	}
	
	CamInputFieldValidator getValidator()  {
		return this.validator;
	}
	
	InheritInputPanelFactory getFactory() {
		return this.fact;
	}
	
	void dispose() {
		// The factory disposes the validator it created before the field references are dropped.
		// Any later call that uses these fields throws NullPointerException.
		fact.disposeValidator();
         this.fact = null;
         this.iipId = null;
         this.iipName = null;
         this.iipAuthor = null;
         this.iipDepartment = null;
         this.iipCostSection = null;
         this.tepDescription = null;
	}
	
	
}
