package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.Util;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * The complete editor panel for an owner condition.
 * <p>
 * The owner panel can control by choices which object is of interest.
 */
public class OwnerEdPanelPrompt extends EdPanelPromptTypeTable {
	private static final long serialVersionUID = 0;
	
	/**
	 * The basic editor panel for an owner condition.
	 * @param adv - if true than a frame with an advanced editor panel for adding of an owner
	 * 				will be added.
	 * @param addRemove - if true than the buttons for adding and removing 
	 *                    from available/selected list will be added.
	 */
	public OwnerEdPanelPrompt(boolean adv, boolean addRemove) { 
		// Option IDs are 0 for the current user, 2 for one of and 3 for none of. An input type of
		// 0 gives no row an input field.
		super(adv,
			  addRemove,
			  // options: current user (0), one of (2), none of (3), none with an input field
			  new OptionPanel(new short[] 	  {0,
									 		   2,
									 		   3}, 
							  new String[]    {CondConsts.STR_DEF_USER,
						 					   CondConsts.STR_ONE_OF   ,
				                               CondConsts.STR_NONE_OF},
							  new short[]     {0,
						 					   0,
						 					   0}
							)); 
	}
	
	/**
	 * Returns one listener per option that enables/disables the table.
	 */
	@Override
	protected ActionListener[] getActionListener () {
		// There is one listener per option, in the same order as the radio buttons.
		return new ActionListener[] {new Activation(), new Activation() , new Activation()};
	}

	/**
	 * Enables/disables the corresponding table of this panel if needed. 
	 */
	private class Activation implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JRadioButton rb = (JRadioButton) e.getSource();
			// The table is disabled only when the button text equals this localized label. The
			// option label comes from CondConsts, so both texts must stay identical.
			setTableEnabled(!rb.getText().equals(Localizer.localize(Activation.class, "label.curent_user", "currently logged in user")));
		}
	}
	/**
	 * Retrieves all users from a permission adapter.
	 * @return vector of users.
	 */	
	@Override
	@SuppressWarnings({"unchecked" })
	public CamVector<Object> getAllInfo() {
		Factory<?> factory = Navigator.getFactory();
		PermissionAdapter pa = factory.getPermissionAdapter();
		// A null user list gives a null result. Each user is stored by its toString text.
		List<User> v = pa.getAllUsers();
		if (v == null) {
			return null;
		}
		@SuppressWarnings("rawtypes")
		CamVector allUsers = new CamVector(v.size());
		for (int i = 0; i < v.size(); i++) {
			allUsers.addElement(v.get(i).toString());
		}
		return allUsers;
	}


	/**
	 * Retrieves the selected control for owner names from the given condition.
	 * 
	 * @param oc - owner condition to be set to view.
	 */
	public void setOwnerCond(OwnerCondition oc) {
		selectOption(oc.getWhichUser());
		setEntries(new CamVector<Object>(oc.getUserNames()));		
		// Option 0 is the current user, which needs no table.
		setTableEnabled(oc.getWhichUser() != 0);
	}
	
	/**
	 * Stores the selected control and owner names in the given condition.
	 * 
	 * @param oc - owner condition to be updated. Every time the users of the current
	 *        selection are overwritten.
	 */
	public void applyOwnerCond(OwnerCondition oc) {
		/* For the current user option the user executing the search is stored,
		 * otherwise the stored user names are replaced by the current selection. */

		oc.setWhichUser(whichOptionIsSelected());
		// For option 0 the stored user names are left as they are. An empty user name is reported
		// to the user but still stored.
		if (whichOptionIsSelected() == 0) {
			String currentUser = Util.getUserThatExecuteCurrentSearch();
			if ("".equals(currentUser)) {
				JOptionPane.showMessageDialog(SomeUtilities.getParentWindow(this),Localizer.localize(this, "msg.current_user_not_found", "The current user is not found."));
			}
			oc.setCurrentUser(currentUser);
		} else {
			oc.setUserNames(getSelectedInfo());
		}
	}

	/**
	 * Creates a copy of the target object.
	 */
	@Override
	public void beginEdit() {
		OwnerCondition origOC = (OwnerCondition) getTarget();
		setOwnerCond((OwnerCondition)  origOC.clone());
	}

	/**
	 * Unless the current user option is selected at least
	 * one owner has to be selected.
	 * @return true if everything seams to be ok. 
	 */
	@Override
	public boolean isInputValidated() {
		// Only options other than the current user need at least one selected owner.
		if (whichOptionIsSelected() != 0) {
			String[] selUsers = getSelectedInfo();
			if (selUsers == null || selUsers.length == 0) {
				setErrorText(Localizer.localize(this, "msg.empty_owner_list_not_allowed", "Empty owner list is not allowed."));
				return false;
			}
		}		
		return true;
	}

	/**
	 * Transfers the edited data to the original
	 * target objects.
	 */
	@Override
	public void applyEdit() {
		OwnerCondition origOC = (OwnerCondition) getTarget();
		applyOwnerCond(origOC);
	}
	
} // end OwnerEdPanelPrompt
