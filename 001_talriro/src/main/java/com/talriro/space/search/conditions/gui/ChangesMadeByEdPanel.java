package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.Util;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

public class ChangesMadeByEdPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;
	private OptionPanel pnMadeByOpt;

	public ChangesMadeByEdPanel() {

		// The value shown under id USER_SELECTED is the user list filled in by setChangesCond. The same id
		// is read back in applyChangesCond.
		pnMadeByOpt = new OptionPanel(
				new short[] { ChangesCondition.USER_THAT_EXECUTES_SEARCH, ChangesCondition.USER_SELECTED },
				new String[] { CondConsts.STR_DEF_USER, "" }, new short[] { Consts.IF_TYPE_NONE, Consts.IF_TYPE_CHOICES });
		setLayout(new BorderLayout());
		add(pnMadeByOpt, BorderLayout.CENTER);
	}

	// ------------------------------------------------------------------------------

	/**
	 * Uses the ChangesCondition instance values to set the state of a panel.
	 */
	public void setChangesCond(ChangesCondition cc) {
		// The selection is applied before the user lookup. If getAllUsers returns null, the
		// selection is kept but the made-by value and list are left unchanged.
		pnMadeByOpt.setSelected(cc.getWhichUser());
		CamVector<User> allUsers = Util.getAllUsers();
		if (allUsers == null)
			return;

		// User names come from each User's toString, in the order getAllUsers returns them.
		String[] users = new String[allUsers.size()];

		for (int i = 0; i < users.length; i++)
			users[i] = allUsers.elementAt(i).toString();

		pnMadeByOpt.setValueFor(ChangesCondition.USER_SELECTED, cc.getMadeByString(), users);

	}

	// ------------------------------------------------------------------------------

	/** Sets the ChangesCondition instance values using state of a panel. */
	public void applyChangesCond(ChangesCondition cc) {
		cc.setWhichUser(pnMadeByOpt.whichIsSelected());
		cc.setMadeByString((String) pnMadeByOpt.getValueFor(ChangesCondition.USER_SELECTED));

		// Calling the function responsible to retrieve the current user
		String currentUser = Util.getUserThatExecuteCurrentSearch();

		// and now we verify the result:
		if (currentUser.length() == 0)
			JOptionPane.showMessageDialog(
					SomeUtilities.getParentWindow(this),
					Localizer.localize(this, "msg.current_user_not_found", "The current user is not found."));
		cc.setCurrentUser(currentUser);
	}

	// ------------------------------------------------------------------------------

	public void setEnabled(boolean enable) {
		// We have to override the super class function, because the component is a
		// composite type one.

		pnMadeByOpt.setEnabled(enable);
	}

	// ------------------------------------------------------------------------------

	public void beginEdit() {
		ChangesCondition origCC = (ChangesCondition) getTarget();
		setChangesCond((ChangesCondition) origCC.clone());
	}

	// ------------------------------------------------------------------------------

	public void applyEdit() {
		ChangesCondition origCC = (ChangesCondition) getTarget();
		applyChangesCond(origCC);
	}

	// ------------------------------------------------------------------------------

	public void dispose() {
		pnMadeByOpt.dispose();
		pnMadeByOpt = null;
		super.dispose();
	}

}
