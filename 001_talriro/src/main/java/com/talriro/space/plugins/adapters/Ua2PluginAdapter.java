/*
 * Lets plugins query the user permission system and log into it through IPermissionManager. Two
 * UserPermissionManager references are held: spaceUpm from the constructor, and pluginUpm, which
 * only a successful login sets. User and permission queries use pluginUpm while it is set and fall
 * back to spaceUpm, whereas divisions always come from spaceUpm. A cancelled or failed login and
 * every logout clear pluginUpm again.
 */
package com.talriro.space.plugins.adapters;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.plugins.core.IPermissionManager;
import com.talriro.space.plugins.core.PermissionException;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Adapter for {@link UserPermissionManager}. 
 *
 *
 */
public final class Ua2PluginAdapter implements IPermissionManager {
  private static final Logger logger = Logger.getLogger(Ua2PluginAdapter.class);  

  // empty pass
  private static final String EMPTY_PASS = "";

  // user permission manager implementation
  private UserPermissionManager spaceUpm;
  private UserPermissionManager pluginUpm;
  private JFrame parentFrame;
  
  /**
   * toString returns the name given to each constant, e.g. WRITE gives "Write".
   */
  public enum PermSymbol {
    READ("Read"), 
    WRITE ("Write"),
    DELETE ("Delete");
    private String name;
    
    private PermSymbol(String dbName) {
      name = dbName;
    }
    @Override
    public String toString() {
      return name;
    }
  }


  /**
   * Constructor.
   * 
   * @param  aSpaceUpm     the space user permission manager
   * @param  aParentFrame  frame
   */
  public Ua2PluginAdapter(UserPermissionManager aSpaceUpm, JFrame aParentFrame) {
    // spaceUpm may be null; getCurrentUser and isPermitted then return null or false until a login
    // sets pluginUpm.
    spaceUpm = aSpaceUpm;
    parentFrame = aParentFrame;
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.IPermissionManager#getCurrentUser()
   */
  @Override
  public String getCurrentUser() {
    return (pluginUpm != null) ? pluginUpm.getLastUser() : (spaceUpm != null) ? spaceUpm.getLastUser() : null;
  }

  @Override
  public Map<Long, String> getDivisions() {
    // Insertion order follows getAllDivisions, and a repeated id keeps the last name. On a server
    // error the error is logged and the map built so far, possibly empty, is returned.
    Map<Long, String> divNames = new LinkedHashMap<>();
    try {
      List<Division> divisions = spaceUpm.getAllDivisions();
      // id to divName
      for (Division div : divisions) {
        divNames.put(div.getId(), div.getName());
      }
    } catch (PermissionServerException e) {
      logger.info("Divisions not found!", e);
    }
    
    return divNames;
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.IPermissionManager#isPermitted(java.lang.String, java.lang.String, long, java.lang.String)
   */
  @Override
  public boolean isPermitted(String permObj, String permission, long divisionId, String division) {
    Permission uaPerm = new Permission(permission);
    // The permission object carries just the single requested permission, and the division is
    // built from the given id and name.
    PermissionObject uaPermObj = new PermissionObject(permObj, new Permission[] {uaPerm});
    Division uaDiv = new Division(divisionId, division);
    
    return (pluginUpm != null) ? pluginUpm.isPermitted(uaPermObj, uaDiv, uaPerm) : (spaceUpm != null) ? spaceUpm.isPermitted(uaPermObj, uaDiv, uaPerm) : false;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.IPermissionManager#login(java.lang.String)
   */
  @Override
  public LOGIN_STATUS login(String anUser) throws PermissionException {
    try {
      SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory)Navigator.getFactory();
      SpaceNavigatorProperties navProps = spaceFactory.getSpaceNavigatorProperties();
      // The fast-login manager is fetched from the navigator's properties and primed with the
      // requested user before the dialog.
      pluginUpm = navProps.getUpm4FastLogin();
      pluginUpm.setLastUser(anUser);
      pluginUpm.setLoginFailAction(1);
      
      // temporarily override the autologin settings, restored after the login dialog
      setAutologin(anUser, EMPTY_PASS);
      // The finally block re-applies the property values returned by SpaceSystemProperties even
      // when login throws. setAutologin skips null values, so the temporary setting stays in place
      // for any value that is null.
      boolean answer;
      try {
        answer = pluginUpm.login(parentFrame);
      } finally {
        setAutologin(SpaceSystemProperties.getAutoLoginUser(), SpaceSystemProperties.getAutoLoginPass());
      }
      // A cancelled or refused dialog clears pluginUpm, so queries go back to spaceUpm.
      if (! answer) {
        pluginUpm = null;
        return LOGIN_STATUS.CANCELED;
      } else {
        return  LOGIN_STATUS.OK;
      }
    } catch (NoSuchUserException e) {
      // Each failure also clears pluginUpm before wrapping the cause in PermissionException.
      pluginUpm = null;
      throw new PermissionException(e);
    } catch (PermissionServerException e) {
      pluginUpm = null;
      throw new PermissionException(e);      
    } catch (InvalidPasswordException e) {
      pluginUpm = null;
      throw new PermissionException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.IPermissionManager#logout()
   */
  @Override
  public void logout() throws PermissionException {
    try {
      // Does nothing when no plugin login is active; the finally block clears pluginUpm even if
      // logout fails.
      if (pluginUpm != null) {
        pluginUpm.logout();
      }
    } catch (PermissionServerException pse) {
      throw new PermissionException(pse);
    } finally {
      pluginUpm = null;
    }
  }
  
  private static void setAutologin(String autoLoginUser, String autoLoginPass) {
    // A null argument leaves the corresponding property unchanged.
    if (autoLoginUser != null) {
      SpaceSystemProperties.setProperty("autoLoginUser", autoLoginUser);
    }
    if (autoLoginPass != null) {
      SpaceSystemProperties.setProperty("autoLoginPass", autoLoginPass);
    }
  }
  
  @Override
  public String toString() {
    // Shows each manager's last user, or null when that manager is unset.
    return "spaceUpm = " + (spaceUpm == null ? "null" : spaceUpm.getLastUser()) + 
        " pluginUpm = " + (pluginUpm == null ? "null" : pluginUpm.getLastUser());
  }


}
