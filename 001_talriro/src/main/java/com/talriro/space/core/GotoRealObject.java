/*
 * Looks up the real object behind a proxy entry across the whole navigator hierarchy and selects
 * it in the navigator panel, reporting an error dialog when nothing is found. The constructor sets
 * the action's name, tooltip, Alt+G accelerator and enabled icons, while getDisabledIcon supplies
 * the matching disabled icons per icon key. enable() decides availability from read permissions of
 * the proxy objects. actionPerformed wraps the server lookup in a progress display that is stopped
 * on success and on both CORBA exception paths.
 */
package com.talriro.space.core;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.DefaultProxy;
import com.talriro.space.data.ProxyObjectsIterator;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class GotoRealObject extends NavigatorTableAction<DefaultProxy> {
	
	private static final long serialVersionUID = 0L;
	
	private static final String GO_TO_REAL_OBJ = Localizer.localize(GotoRealObject.class,
			"label.go_to_real_object", "Go to real object");
	
	public GotoRealObject(DefaultProxy theProxy){
		super(GO_TO_REAL_OBJ, theProxy);
		putValue(Action.NAME, GO_TO_REAL_OBJ);
		putValue(Action.SHORT_DESCRIPTION, GO_TO_REAL_OBJ);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_MASK));
		
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, 
				CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}
	
	public void enable() {
		final ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
		// One object with read permission is enough to enable the action.
		final boolean allValid = 
			proxyObjsIter.isAtLeastOneValid(new Permission[]{PermissionAdapter.READ_PERMISSION});
		setEnabled(allValid);
	}
	
	public Icon getDisabledIcon(String iconKey) {
		if(Action.SMALL_ICON.equals(iconKey)){
			return CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}else if(Action.LARGE_ICON_KEY.equals(iconKey)){
			return CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}
		// Icon keys other than the small and large icon keys get no disabled icon.
		return null;
	}
	
	public void actionPerformed(ActionEvent e) {
		IHierarchy realObj = null;
		
		final NavigatorPanel<?> np = Navigator.getNavigatorPanel();
		try {
			Navigator.startProgressDisplay(GO_TO_REAL_OBJ);
			realObj = Navigator.getRealObject(null, 
					actionTarget.getIdPath()); // find it in the whole hierarchy
			// Stopped before any dialog appears; the catch blocks stop it as well because the
			// lookup can throw before reaching this line.
			Navigator.stopProgressDisplay();
			if(realObj != null) {
				// The proxy is bookmarked only when its real object exists, and before the
				// selection moves to that object.
				np.setBookmark(actionTarget);
			}
			
			// select the object if found, otherwise report an error
			if(realObj==null) {
				JOptionPane.showMessageDialog(np, DefaultProxy.REAL_OBJECT_DOES_NOT_EXIST, 
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
			} else {
				np.select(realObj);
			}
		} catch (UserException ex) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(ex, Navigator.getNavigator());
		} catch (SystemException ex) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(ex, Navigator.getNavigator());
		}
	}
}
