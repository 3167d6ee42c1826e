package com.talriro.space.common;

public enum CalculationType {

   FROM_RAW_VALUES(0), FROM_STATISTICS(1), CANCELED(-1);
   

   /**
    * Legacy numeric code, not the ordinal: CANCELED has ordinal 2 but id -1.
    */
   private int id;   // old Ids specification, not enum ID

   CalculationType(int theOldId) {
      id = theOldId;
   }

   public int getId() {
      return id;
   }
}
