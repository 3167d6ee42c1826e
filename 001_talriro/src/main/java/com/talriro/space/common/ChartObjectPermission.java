/*
 * Lists the chart permissions that can be checked, each wrapping a Permission built from its
 * symbol.
 */
package com.talriro.space.common;

import com.talriro.ua.Permission;

public enum ChartObjectPermission {

   WRITE ("Write"),
   RESET_MOVING_CHART("Reset Moving Charts");

   private Permission permission;

   /**
    * Enum constants are created before this static field, so both permission values are already
    * set when the array is built.
    */
   public static Permission[] permissions = new Permission[] {
      WRITE.permission,
      RESET_MOVING_CHART.permission
   };

   private ChartObjectPermission(String aSymbol) {
      permission = new Permission(aSymbol);
   }

   public Permission getPermission() {
      return permission;
   }
}
