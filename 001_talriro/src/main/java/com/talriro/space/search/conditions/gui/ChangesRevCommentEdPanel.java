/*
 * Edits the revision-comment text of a ChangesCondition through one input field, indented by a
 * spacer as wide as a radio button. setChangesCond wraps the condition's string into the field,
 * and applyChangesCond stores the field value back. beginEdit reads from a clone of the target, so
 * only applyEdit changes the target.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamString;
import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ChangesCondition;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JRadioButton;

public class ChangesRevCommentEdPanel extends EditorPanel {

	private static final long serialVersionUID = 0L;
	private CamStringInputField ifRevComment;

	public ChangesRevCommentEdPanel() {
		ifRevComment = new CamStringInputField();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The field is fixed at 220 pixels wide; its maximum height is Short.MAX_VALUE, so the
		// X-axis BoxLayout can stretch it vertically but never horizontally.
		Dimension dimRevComment = new Dimension(220, 20);


		ifRevComment.setMinimumSize(dimRevComment);
		ifRevComment.setPreferredSize(dimRevComment);
		ifRevComment.setMaximumSize(new Dimension((int)dimRevComment.getWidth(),
                                                  Short.MAX_VALUE));

		// Spacer as wide as a radio button, to indent the edit box.
		add(Box.createRigidArea(new Dimension((int) (new JRadioButton()).getPreferredSize()
				.getWidth(), 0)));
		add(ifRevComment);
	}

	// ------------------------------------------------------------------------------

	/**
	 * Uses the ChangesCondition instance values to set the state of a panel.
	 */
	public void setChangesCond(ChangesCondition cc) {
		// The field takes a CamString, so the plain string from the condition is wrapped before it
		// is set.
		ifRevComment.setValue(new CamString(cc.getRevCommentString()));

	}

	// ------------------------------------------------------------------------------

	/** Sets the ChangesCondition instance values using state of a panel. */
	public void applyChangesCond(ChangesCondition cc) {
		cc.setRevCommentString(ifRevComment.getValue());
	}

	// ------------------------------------------------------------------------------

	public void setEnabled(boolean enable) {

		// JComponent.setEnabled does not reach child components, so enabling is passed directly to
		// the field.
		ifRevComment.setEnabled(enable);
	}

	// ------------------------------------------------------------------------------

	public void beginEdit() {
		ChangesCondition origCC = (ChangesCondition) getTarget();
		// The panel is filled from a clone of the target, so the target is left untouched until
		// applyEdit.
		setChangesCond((ChangesCondition) origCC.clone());
	}

	// ------------------------------------------------------------------------------

	public void applyEdit() {
		ChangesCondition origCC = (ChangesCondition) getTarget();
		applyChangesCond(origCC);
	}

	// ------------------------------------------------------------------------------

	public void dispose() {
		// After the field is disposed it is set to null, so setChangesCond, applyChangesCond and
		// setEnabled can't be called afterwards.
		ifRevComment.dispose();
		ifRevComment = null;
		super.dispose();

	}

}
