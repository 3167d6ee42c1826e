package com.talriro.space.visualization;

import com.talriro.caps.ServerConfig;
import com.talriro.space.common.ChartObjectDivision;
import com.talriro.space.common.ChartObjectPermission;
import com.talriro.space.common.Login;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.navigator.UaProperties;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.UaServer;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Localizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Static checks that ask for a login and test one permission. All of them share one permission
 * manager, which is reset before every check.
 */
public class PermissionProxy {

	private static Logger log4j = Logger.getLogger(PermissionProxy.class);

	/**
	 * Permission manager to be used in this frame for checking user data access permissions.
	 * The instance is created on first use.
	 */
	private static CapsUserPermissionManager upm;
	/**
	 * Returns null until resetUpm has run once.
	 */
	public static CapsUserPermissionManager getPermissionManager() {
		return PermissionProxy.upm;
	}
	
	
	/**
	 * Checks whether the user is permitted to close a monitor.
	 * @param frame
	 * @param uaConfig
	 * @return true, if the login was succesful and the user has the right to close the monitor
	 *         false, if the login failed
	 */
	static boolean isPermittedLogout(SpaceDisplayFrame frame, ServerConfig uaConfig){
		// Logs out any previous user, so every check requires a new login.
		resetUpm(frame.getUaProperties());
		Login result = Login.CANCELLED;
		try {
			if(upm.isPermittedLogin(
					frame,
					CommonLocalizedTexts.getUserAuthLabel(),
					MonitorPermission.CLOSE,
					MonitorPermission.CLOSE.getPermission()
			)){
				result = Login.PERMITTED;
			}
		} catch (NoSuchUserException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		} catch (PermissionServerException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		} catch (InvalidPasswordException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		}

		// This overrides failures from exceptions as well: if the user pressed Cancel, the result
		// is CANCELLED and no dialog is shown.
		if(result != Login.PERMITTED) {
			// There was an error. Is it really an error?
			result = upm.isOkPressed() 		//If the OK button was pressed, it's a failure..
					?Login.FAILED 			//otherwise the CANCEL button was pressed which is fine.	
					:Login.CANCELLED;
		}
		
		// Only FAILED shows an error; cancelling returns false without a message.
		if(result == Login.PERMITTED){
			return true;
		} else if(result == Login.FAILED) {
			JOptionPane.showMessageDialog(
				frame,
				Localizer.localize(frame, "msg.auth_err", "Authentication error"),
				CommonLocalizedTexts.getUserAuthLabel(),
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the user is permitted to append a sample comment.
	 * Note that a user may be permitted to login, but may not have permission to append the sample comment.
	 * In this case the isLoginPermitted() method will return false. This shall not lead
	 * to an exception (since this is an valid situation), but simply shall be tracked at the return value.
	 * @param div object division may be null for this kind of permission
	 * @return true, if the login was succesful and the user has the right to edit the comment
	 *         false, if the login failed
	 */
	public static boolean isPermittedAppendComment(SpaceDisplayFrame frame, Division div) {
		resetUpm(frame.getUaProperties());
		Login result = Login.CANCELLED;
		try {
			// If login returns false, the result stays CANCELLED and no dialog is shown. A user
			// who logs in but lacks ADD_COMMENT for div gets FAILED.
			if(upm.login(frame)) {
        		if(SamplePermission.ADD_COMMENT.isLoginPermitted(div, upm)) {
        			result = Login.PERMITTED;
        		} else {
					result = Login.FAILED;
        		}
        	}
		} catch (NoSuchUserException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		} catch (PermissionServerException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		} catch (InvalidPasswordException e) {
			log4j.debug("Error trying to login", e);
			result = Login.FAILED;
		}

		if(result != Login.PERMITTED) {
			if(result == Login.FAILED) {
				JOptionPane.showMessageDialog(
						frame,
						Localizer.localize(frame, "msg.no_perm_append_comm", "No permission to append sample comment"),
						CommonLocalizedTexts.getUserAuthLabel(),
						JOptionPane.ERROR_MESSAGE
				);
			}
			return false;
		}
		return true;
	}
	
	
	public static boolean isPermittedMovingChartReset(SpaceDisplayFrame frame, ChartObjectDivision[] objDivs) {
		// Null is rejected. With an empty array the loop never runs, so the result stays CANCELLED
		// and false is returned without a dialog.
		if (objDivs == null) throw new IllegalArgumentException("chartDivs = null");
		resetUpm(frame.getUaProperties());
        Login result = Login.CANCELLED;
		try {			
			if (upm.login(frame)) {
				for (int i = 0; i < objDivs.length; i++) {
					// Every division needs WRITE or RESET_MOVING_CHART. The first division lacking
					// both stops the loop with FAILED.
					if (objDivs[i].isPermitted(upm, ChartObjectPermission.WRITE) ||
						objDivs[i].isPermitted(upm, ChartObjectPermission.RESET_MOVING_CHART)	
					) {
						result = Login.PERMITTED;
					} else {
						result = Login.FAILED;
						break;
					}
				}
			}
        } 
		catch (NoSuchUserException e) {
			log4j.error("Error trying to login for moving chart reset date", e);
			result = Login.FAILED;
		} 
		catch (PermissionServerException e) {
			log4j.error("Error trying to login for moving chart reset date", e);
			result = Login.FAILED;
		} 
		catch (InvalidPasswordException e) {
			log4j.error("Error trying to login for moving chart reset date", e);
			result = Login.FAILED;
		}

		if (result != Login.PERMITTED) {
			if (result == Login.FAILED) {
				JOptionPane.showMessageDialog(
						frame,
						Localizer.localize(frame, "msg.no_perm_reset_mov_chart", "No permission to reset the date for moving chart"),
						CommonLocalizedTexts.getUserAuthLabel(),
						JOptionPane.ERROR_MESSAGE
				);
			}
			return false;
		}
		return true;
	}
	

	/**
	 * Creates a new user permission manager if one is not present (for first time use),
	 * otherwise logs out the current user.
	 */
	static synchronized void resetUpm(UaProperties uaProperties) {
		UaServer uaServer = SpaceServersWrapper.getUaServer();
		ServerConfig uaConfig = uaServer.getServerConfig();
		
		if(upm == null) {
			upm = new CapsUserPermissionManager(uaConfig);
			upm.setPreferWindowsAuthentication(uaProperties.isPreferWindowsAuthentication());
			upm.setUserNameCaseInsensitive(uaProperties.isUserNameCaseInsensitive());
			upm.setLoginFailAction(1);
		} else {
			try {
				// A logout error is only logged, so the following check still goes ahead.
				upm.logout();
			} catch (PermissionServerException e) {
				log4j.debug("Error trying to reset Upm", e);
			}
		}
	}
}
