/*
 * Ties a channel's state to the edit dialog that contains the editor. It enables the dialog's
 * buttons by editor mode, and it applies a new state only after approval, restoring the old state
 * if the update fails.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.utility.Localizer;

import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.omg.CORBA.UserException;

public class StatePanelImpl implements IStatePanel
{
	private DataCKC ckc;
	private SpaceEditorPanel editor;
	
	public StatePanelImpl(DataCKC theCKC, SpaceEditorPanel theEditor)
	{
		ckc = theCKC;
		editor = theEditor;
	}
	
	@Override
	public void enableChangeState(boolean enabled) 
	{
		Container cParent = SwingUtilities.getAncestorOfClass(NavigatorEditDialog.class, editor);
		if (cParent != null)
		{
			NavigatorEditDialog dialog = (NavigatorEditDialog)cParent;
			// Button 1 is enabled only in NEW or UPDATE mode, and button 0 in any mode but VIEW.
			// For example, with enabled true in VIEW mode, both buttons are disabled.
			dialog.getButton(1).setEnabled(enabled && (((editor.getMode() == EditorMode.NEW) || (editor.getMode() == EditorMode.UPDATE))));
			dialog.getButton(0).setEnabled(enabled && editor.getMode() != EditorMode.VIEW);
		}
	}

	@Override
	public void changeState(String newState)
	{	
		String tmpChannelState = ckc.getState();
		
		// A state equal to the current one ends the call with no approval prompt and no update.
		if (newState.equals(tmpChannelState))
			return;
		
		try
		{
			// If the change is not approved, the state is left as it is.
			if (ckc.isChangeApproved(new String[]{SPACEChangeLegendUtils.S}, editor))
			{
				ckc.setState(newState);
				ckc.update();
				
				Container cParent = SwingUtilities.getAncestorOfClass(NavigatorEditDialog.class, editor);
				if (cParent != null)
				{
					NavigatorEditDialog dialog = (NavigatorEditDialog)cParent;
					// After a successful update, button 2 of the enclosing dialog is clicked in
					// code.
					dialog.getButton(2).doClick();
				}			
			}
		}
		catch(UserException ex)
		{
			// The earlier state is put back so that the object does not keep a value the update
			// failed to store.
			ckc.setState(tmpChannelState);
			JOptionPane.showMessageDialog(SomeUtilities.getParentWindow(editor), Localizer.localize(this,"msg.cannot_update_channel_state", "Cannot update channel state!"));

		}
	}
	
	void dispose()
	{
		ckc = null;
		editor = null;
	}
}
