/*
 * Maps each chart object kind to the symbol sent to the permission manager. The query kinds reuse
 * the channel and CKC symbols, while FREE_QUERY has its own.
 */
package com.talriro.space.common;

public enum ChartObjectType {

   // Symbols used by UPM:
   CHANNEL("SPACE_DataSPCChannel"),
   CKC("SPACE_DataCKC"),

   // Special types for Queries:
   CHANNEL_QUERY("SPACE_DataSPCChannel"),
   CKC_QUERY("SPACE_DataCKC"),
   FREE_QUERY("SPACE_DataQuery");

   private String symbol;
   
   private ChartObjectType(String aSymbol) {
      symbol = aSymbol;
   }

   public String getSymbol() {
      return symbol;
   }

}
