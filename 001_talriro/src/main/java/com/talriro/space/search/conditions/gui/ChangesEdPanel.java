/*
 * Builds a vertical editor for a ChangesCondition with five rows: newer-than age, older-than age,
 * made by, revision comment and change type. Each row is a PromptControllerPanel that holds a
 * selected flag and a prompt flag around a value panel. setChangesCond copies a condition into the
 * rows and applyChangesCond copies the rows back. The user, comment and type values are handed to
 * the sub-panels' own methods with the same ChangesCondition. beginEdit reads from a clone of the
 * target, while applyEdit writes into the target itself.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.Border;

/**
 * This is the conditions editor panel for a changes condition.
 */

public class ChangesEdPanel extends EditorPanel {

	private static final long serialVersionUID = 0L;
	/**
	 * Controllers own only the selected and prompt flags; the values themselves live in the
	 * wrapped panels declared below.
	 */
	private PromptControllerPanel pnCtrlNewerThan, pnCtrlOlderThan, pnCtrlMadeBy, pnCtrlRevComment,
			pnCtrlChangeType;
	/**
	 * Single-option age panels keyed by AgeCondition.NEWER_THAN or OLDER_THAN; setValueFor and
	 * getValueFor must use that same key.
	 */
	private OptionPanel pnNewerThan, pnOlderThan;
	// The panels under each change condition:
	private ChangesMadeByEdPanel pnChangesMadeBy;
	private ChangesRevCommentEdPanel pnComment;
	private ChangesTypeEdPanel pnChangesType;

	/** Constructor */
	public ChangesEdPanel() {

		// A 5-pixel empty margin sits inside the titled border, keeping the rows off the title
		// line.
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.changes", "Changes"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		this.setBorder(compoundBorder);

		// Creating the condition panels
		pnNewerThan = new OptionPanel(new short[] { AgeCondition.NEWER_THAN }, new String[] { "" },
				new short[] { Consts.IF_TYPE_AGE });
		pnOlderThan = new OptionPanel(new short[] { AgeCondition.OLDER_THAN }, new String[] { "" },
				new short[] { Consts.IF_TYPE_AGE });

		// 1. The age period condition:
		pnCtrlNewerThan = new PromptControllerPanel(CondConsts.STR_NEWER_THAN, pnNewerThan);
		pnCtrlOlderThan = new PromptControllerPanel(CondConsts.STR_OLDER_THAN, pnOlderThan);

		// 2. The change "made by" restriction condition:
		pnChangesMadeBy = new ChangesMadeByEdPanel();
		pnCtrlMadeBy = new PromptControllerPanel(Localizer.localize(this, "label.made_by", "Made by"),
				pnChangesMadeBy);

		// 3. The "revision comment like" restriction condition:
		pnComment = new ChangesRevCommentEdPanel();
		pnCtrlRevComment = new PromptControllerPanel(
				Localizer.localize(this, "label.revision_comment_is_like", "Revision comment is like"), pnComment);

		// 4. The "type of change" restriction condition:
		pnChangesType = new ChangesTypeEdPanel();
		pnCtrlChangeType = new PromptControllerPanel(Localizer.localize(this, "label.type_of_change", "Type of change is"),
				pnChangesType);

		// Setting the layout:
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// BoxLayout positions children by alignmentX, so setting LEFT_ALIGNMENT keeps these rows
		// flush left rather than centred.
		pnCtrlNewerThan.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnCtrlOlderThan.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnCtrlMadeBy.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnCtrlChangeType.setAlignmentX(Component.LEFT_ALIGNMENT);

		// A 10-pixel gap goes between each pair of rows but not after the last, so five rows get
		// four spacers.
		Dimension distance = new Dimension(0, 10);

		add(pnCtrlNewerThan);
		add(Box.createRigidArea(distance));
		add(pnCtrlOlderThan);
		add(Box.createRigidArea(distance));
		add(pnCtrlMadeBy);
		add(Box.createRigidArea(distance));
		add(pnCtrlRevComment);
		add(Box.createRigidArea(distance));
		add(pnCtrlChangeType);
	}

	// ------------------------------------------------------------------------------

	/**
	 * Uses the ChangesCondition instance values to set the state of a panel.
	 */
	public void setChangesCond(ChangesCondition cc) {
		// Setting the values for the panels
		pnCtrlNewerThan.setCondSelected(cc.isNewerThan());
		pnCtrlNewerThan.setPromptSelected(cc.isNewerThanPrompt());
		// The age value is set after both flags, from the condition's stored short array.
		pnNewerThan.setValueFor(AgeCondition.NEWER_THAN, cc.getNewerAge());
		pnCtrlOlderThan.setCondSelected(cc.isOlderThan());
		pnCtrlOlderThan.setPromptSelected(cc.isOlderThanPrompt());

		pnOlderThan.setValueFor(AgeCondition.OLDER_THAN, cc.getOlderAge());
		pnCtrlMadeBy.setCondSelected(cc.isMadeBy());
		pnCtrlMadeBy.setPromptSelected(cc.isPromptMadeBy());
		// The sub-panel reads its own user choice and user name from the same condition.
		pnChangesMadeBy.setChangesCond(cc);

		pnCtrlRevComment.setCondSelected(cc.isRevComment());
		pnCtrlRevComment.setPromptSelected(cc.isPromptRevComment());
		pnComment.setChangesCond(cc);

		pnCtrlChangeType.setCondSelected(cc.isTypeOfChange());
		pnCtrlChangeType.setPromptSelected(cc.isPromptTypeOfChange());
		pnChangesType.setChangesCond(cc);

	}

	// ------------------------------------------------------------------------------

	/** Sets the ChangesCondition instance values using state of a panel. */
	public void applyChangesCond(ChangesCondition cc) {
		// Setting the condition values for the change panels
		cc.setNewerThan(pnCtrlNewerThan.isCondSelected());
		cc.setNewerThanPrompt(pnCtrlNewerThan.isPromptSelected());
		// getValueFor returns Object; the cast relies on an age input yielding a short array,
		// which AgeCondition.getTime also expects.
		cc.setNewerAge(
				(short[]) pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));

		cc.setOlderThan(pnCtrlOlderThan.isCondSelected());
		cc.setOlderThanPrompt(pnCtrlOlderThan.isPromptSelected());
		cc.setOlderAge((short[]) pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));
		cc.setMadeBy(pnCtrlMadeBy.isCondSelected());
		cc.setPromptMadeBy(pnCtrlMadeBy.isPromptSelected());
		// Each sub-panel writes its own fields into the same cc after this panel has set that
		// row's flags.
		pnChangesMadeBy.applyChangesCond(cc);

		cc.setRevComment(pnCtrlRevComment.isCondSelected());
		cc.setPromptRevComment(pnCtrlRevComment.isPromptSelected());
		pnComment.applyChangesCond(cc);
		cc.setTypeOfChange(pnCtrlChangeType.isCondSelected());
		cc.setTypeOfChangePrompt(pnCtrlChangeType.isPromptSelected());
		pnChangesType.applyChangesCond(cc);

	}

	// ------------------------------------------------------------------------------

	public void beginEdit() {
		// The panel is filled from a clone, so the target changes only when applyEdit runs.
		ChangesCondition origCC = (ChangesCondition) getTarget();
		setChangesCond((ChangesCondition) origCC.clone());
	}

	// ------------------------------------------------------------------------------

	/**
	 * Is the data entered in the panel validated?
	 * 
	 * @return true if all OK
	 */
	public boolean isInputValidated() {
		// First we check if the changeType condition is filled.
		if (pnCtrlChangeType.isCondSelected() && !pnCtrlChangeType.isPromptSelected() && !pnChangesType.isInputValidated()) {
			// The change type values are checked only when that row is selected and not prompted;
			// the sub-panel's error text is passed up unchanged. Because this check runs first,
			// its error wins over an age conflict.
			setErrorText(pnChangesType.getErrorText());
			return false;
		}

		// Now we check that the newer/older than periods are consistent.
		if (pnCtrlNewerThan.isCondSelected() && pnCtrlOlderThan.isCondSelected()) {
			// The age ordering is checked only when both age rows are selected; each period is
			// converted to a long by AgeCondition.getTime.
			long newerThan = AgeCondition
					.getTime((short[]) pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));
			long olderThan = AgeCondition
					.getTime((short[]) pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));
			// Validation fails only when the older-than time is strictly larger; equal times pass.
			// For example, 5 against 3 fails, while 3 against 3 passes.
			if (olderThan > newerThan) {
				String msg = Localizer.localize(this, "msg.older_greater_than_newer",
						"<Older than> is greater than <Newer than>.");
				setErrorText(msg);
				return false;
			}
		}

		// This is also reached when neither age row is selected or only one is.
		return true;
	}

	// ------------------------------------------------------------------------------

	public void applyEdit() {
		ChangesCondition origCC = (ChangesCondition) getTarget();
		// Writes straight into the target, with no clone and no validation of its own.
		applyChangesCond(origCC);
	}

	// ------------------------------------------------------------------------------

	public void dispose() {
		// Each child is disposed and its field set to null, so any later call that uses these
		// fields throws NullPointerException.
		pnCtrlNewerThan.dispose();
		pnCtrlNewerThan = null;
		pnCtrlOlderThan.dispose();
		pnCtrlOlderThan = null;
		pnCtrlMadeBy.dispose();
		pnCtrlMadeBy = null;
		pnCtrlRevComment.dispose();
		pnCtrlRevComment = null;
		pnCtrlChangeType.dispose();
		pnCtrlChangeType = null;
		pnNewerThan.dispose();
		pnNewerThan = null;
		pnOlderThan.dispose();
		pnOlderThan = null;
		pnChangesMadeBy.dispose();
		pnChangesMadeBy = null;
		pnChangesType.dispose();
		pnChangesType = null;
		super.dispose();
	}

}
