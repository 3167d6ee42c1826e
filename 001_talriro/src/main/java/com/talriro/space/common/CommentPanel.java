/*
 * Builds a form of labelled, word-wrapping text areas for the comments of one sample chart. It can
 * hold an optional violation comment, an internal comment that is always present and an optional
 * read-only external comment. The constructor reads the texts from the chart's sample, decides
 * which rows exist and adds each one through addTextArea, which moves one shared
 * GridBagConstraints down a row per call. Callers read the edited internal and violation texts
 * back through the package getters, and dispose drops the children and every reference, after
 * which the panel is not used again.
 */
package com.talriro.space.common;

import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel containing all the comments of this sampleChart
 */
public final class CommentPanel extends JPanel {

	private static final long serialVersionUID = 0l;
	/**
	 * Null unless the constructor built a violation row; getEditedViolationComment relies on this
	 * to report that the section is absent.
	 */
	private JTextArea violComment;
	private JTextArea intComment;
	private JTextArea extComment;
	private ISampleChart sampleChart;

	// ===============================================================
	CommentPanel(ISampleChart aSampleChart, boolean editable) {
		sampleChart=aSampleChart;
		setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
		LightSample sample=sampleChart.getSample();
		String ext = sample.getCommentExtern();
		String intern = sample.getCommentIntern();
		String viol = sample.getViolationComment();
		// A chart flagged as a violation always gets a violation row, even with no stored text:
		// with isViolation true and no stored comment, the row shows empty text. Otherwise a null
		// comment means the row is left out.
		if(viol==null&&sampleChart.isViolation())viol="";
		// The internal row is always shown, so a missing comment becomes empty text rather than
		// null.
		if(intern==null)intern="";
		gbc.gridy=0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=1.0;gbc.weighty=1.0;
		if(viol!=null) {
			gbc.insets = new Insets(10,10,0,10);
			violComment=addTextArea(Localizer.localize(this,"label.violation_comment","Violation comment"),gbc);
			violComment.setText(viol);
			violComment.setEditable(editable);
			violComment.setLineWrap(true);
			violComment.setWrapStyleWord(true);
		}
		gbc.insets = new Insets(viol!=null?0:10,10,(ext!=null)?0:10,10);
		intComment=addTextArea(Localizer.localize(this,"label.internal_comment","Internal comment"),gbc);
		intComment.setText(intern);
		intComment.setEditable(editable);
		intComment.setLineWrap(true);
		intComment.setWrapStyleWord(true);
		// With no external comment there is no external row, and extComment stays null.
		if(ext!=null) {
			gbc.insets = new Insets(0,10,10,10);
			extComment=addTextArea(Localizer.localize(this,"label.external_comment","External comment"),gbc);
			extComment.setEditable(false);// always disabled for external comments
			extComment.setText(ext);
			extComment.setLineWrap(true);
			extComment.setWrapStyleWord(true);
		}
		setNames();
    } //CommentPanel ================================================
	// ===============================================================
	private JTextArea addTextArea(String label, GridBagConstraints gbc) {
		// Each call adds one row: the label goes in column 0 with no extra space, and the scroll
		// pane goes in column 1 and takes the spare width and height. The shared constraints are
		// changed in place and gridy is advanced, so rows appear in call order.
		JTextArea ta=new JTextArea();
		gbc.fill=GridBagConstraints.NONE;
    	gbc.gridx=0;gbc.weightx=0.0;gbc.weighty=0;// left label
    	gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5,5,5,5);
    	add(new JLabel(label),gbc);
    	gbc.gridx=1;gbc.weightx=1.0;gbc.weighty=1.0;// right text
        gbc.fill=GridBagConstraints.BOTH;
        JScrollPane sp = new JScrollPane(ta);
        // Preferred, minimum and maximum sizes all ask for a height of 80 pixels, with the width
        // starting at 400.
        sp.setPreferredSize(new Dimension(400, 80));
        sp.setMinimumSize(new Dimension(400, 80));
        sp.setMaximumSize(new Dimension(32767, 80));
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(sp,gbc);
    	gbc.gridy++;
    	return ta;
	} //addTextArea =================================================
	// ===============================================================
	public void setViolComment(String aComment){
		// Needs the violation row to exist, because the field is null when the constructor left
		// that row out.
		violComment.setText(aComment);
	} //setViolComment ==============================================
	// ===============================================================
	public void setInternalComment(String aComment){
		intComment.setText(aComment);
	} //setInternalComment ==============================================
	// ===============================================================
	String getEditedInternalComment(){
		return intComment.getText();
	} //getEditedInternalComment ==============================================
	// ===============================================================
	String getEditedViolationComment(){
		// Returns null rather than empty text when the panel has no violation row, so a caller can
		// tell an absent section from a cleared one.
		return violComment!=null?violComment.getText():null;
	} //getEditedViolationComment ==============================================
	// ===============================================================
	void setNames() {
		// Only rows that were built get a component name; the null checks skip the absent ones.
		if(violComment!=null)violComment.setName("violComment");
		if(intComment!=null)intComment.setName("intComment");
		if(extComment!=null)extComment.setName("extComment");
	} //setNames ==================================================
	// ===============================================================
	void dispose(){
		// After this the text-area fields are null, so the comment setters and getters must not be
		// called again.
		removeAll();
		violComment=null;
		intComment=null;
		extComment=null;
		sampleChart=null;
	} //dispose =====================================================
} //END OF CommentPanel CLASS =====================================
// ===================================================================
