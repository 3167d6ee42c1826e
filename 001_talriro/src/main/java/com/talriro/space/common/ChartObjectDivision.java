/*
 * Takes a chart's channel id, CKC id and division from its data source and asks the user
 * permission manager whether the current user holds a given chart permission there. The object
 * type, channel or CKC, chooses the permission symbol, and isPermitted sends it along with every
 * permission listed in ChartObjectPermission.
 */
package com.talriro.space.common;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;

import org.apache.log4j.Logger;

/**
 * Helper class to retrieve and check channel/CKCs user permissions.
 * TODO: support for query permissions
 */
public final class ChartObjectDivision {

   private static Logger log4j = Logger.getLogger(ChartObjectDivision.class);

   private Integer chId;
   private Integer ckcId;
   private Division division;
   private ChartObjectType objType;

   /**
    * The data source must provide CKC_ID and DIVISION_ID, because unboxing a missing value throws
    * NullPointerException. A ckcId of 0 makes this a CHANNEL, and any other value makes it a CKC.
    */
   public ChartObjectDivision(IDataSource dsProvider) {
      chId = (Integer) dsProvider.get(DsKey.CH_ID);
      ckcId = (Integer) dsProvider.get(DsKey.CKC_ID);
      long divId = (Long) dsProvider.get(DsKey.DIVISION_ID);
      division = new Division(divId, "xxx");
      objType = (ckcId.intValue() == 0) ? ChartObjectType.CHANNEL : ChartObjectType.CKC;
   }

   public Integer getChId() {
      return chId;
   }

   public Integer getCkcId() {
      return ckcId;
   }

   public Division getDivision() {
      return division;
   }

   public ChartObjectType getChartObjectType() {
      return objType;
   }

   private PermissionObject getPermissionObject() {
      return new PermissionObject(objType.getSymbol(), ChartObjectPermission.permissions);
   }

   /**
    * Checks again with the current user's stored password. Any of the three login exceptions is
    * logged at debug level and treated as not permitted.
    */
   public boolean isPermitted(UserPermissionManager upm, ChartObjectPermission chartObjPerm) {
      User user = upm.getCurrentUser();
      String pwd = user.getPassword();
      boolean isPermitted = false;
      try {
         isPermitted = upm.isPermittedLogin(user, pwd, getPermissionObject(), division,
                       chartObjPerm.getPermission());
      } catch (NoSuchUserException e) {
         log4j.debug("Error trying login", e);
      } catch (PermissionServerException e) {
         log4j.debug("Error trying login", e);
      } catch (InvalidPasswordException e) {
         log4j.debug("Error trying login", e);
      }

      return isPermitted;
   }

   public String toString() {
      return objType + " in:" +  division;
   }
}
