/*
 * Identifies a channel or CKC by the pair chId and ckcId, where ckcId 0 marks a channel and -1/-1
 * marks an undefined id. Only the two ints are serialized and used by equals, hashCode and
 * compareTo; name, unit, division and the other fields are transient extras. Parameter unit,
 * division and folder id are loaded lazily through getDataCkc, which resolves the CKC by path, so
 * a deserialized copy fetches them again on first use.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.Paths;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.ua.Division;
import com.talriro.utility.Localizer;

import java.io.Serializable;

import org.omg.CORBA.UserException;

/**
 * Utility class to hold and retrieve channel and CKC IDs in various use cases
 */
public class ChCkcId implements Comparable<ChCkcId>, Serializable {

   private static final long serialVersionUID = 348087025195267959L;

   private int chId;
   private int ckcId;

   private transient String name;
   private transient String parameterName;
   private transient String parameterUnit;
   private transient String state;
   private transient String[] cfValues;
   private transient String owner;
   private transient Division division;
   private transient Integer folderId;

   public ChCkcId(int aChId, int aCkcId) {
      chId = aChId;
      ckcId = aCkcId;
   }

   /**
    * A null chId becomes -1 and a null ckcId becomes 0. So (null, null) yields (-1, 0), which
    * counts as a channel and not as undefined.
    */
   public ChCkcId(Integer chId, Integer ckcId) {
      this(chId != null ? chId.intValue() : -1,
           ckcId != null ? ckcId.intValue() : 0);
   }

   /**
    * NOTE: creates non-Undefined object
    */
   public ChCkcId(SpcSample sample) {

      // Missing ids default as in the Integer constructor. The division is always set, to id -1
      // with an empty name when the sample has none, so getDivision never starts a lookup for
      // objects built here.
      Integer iChId = (Integer)sample.get(DsKey.CH_ID);
      chId = iChId != null ? iChId.intValue() : -1;

      Integer iCkcId = (Integer)sample.get(DsKey.CKC_ID);
      ckcId = iCkcId != null ? iCkcId.intValue() : 0;

      parameterName = (String)sample.get(DsKey.PARAM_NAME);
      parameterUnit = (String)sample.get(DsKey.PARAM_UNIT);
      
      owner = (String)sample.get(DsKey.OWNER);
      
      Long divisionId = (Long)sample.get(DsKey.DIVISION_ID);
      setDivision(divisionId);
   }

   public boolean isOwner() {
      return owner != null;
   }

   
   public int getChId() {
      return chId;
   }

   public int getCkcId() {
      return ckcId;
   }

   @Deprecated
   public int getCh() {
      return chId;
   }

   @Deprecated
   public int getCkc() {
      return ckcId;
   }

   public boolean isChannel() {
      return ckcId == 0;
   }

   public boolean isUndefined() {
      return (chId == -1) && (ckcId == -1);
   }

   public String getName() {
      return name;
   }

   public void setName(String value) {
      name = value;
   }

   public String getState() {
      return state;
   }

   public void setState(String value) {
      state = value;
   }

   public String getParameterName() {
      return parameterName;
   }

   public void setParameterName(String value) {
      parameterName = value;
   }

   /**
    * Loads the unit once through getDataCkc with no folder cache and keeps it; later calls return
    * the kept value.
    */
   public String getParameterUnit() throws UserException {
      if (parameterUnit == null) {
         DataCKC ckc = getDataCkc(null);
         parameterUnit = ckc.getParameterUnit();
         return parameterUnit;
      }
      return parameterUnit;
   }
   
   public void setParameterUnit(String unit) {
      parameterUnit = unit;
   }
   
   /**
    * May reach the server through getParameterUnit when no unit has been stored yet.
    */
   public boolean isAttributive() throws UserException {
      return AttributiveChart.isAttributive(getParameterUnit());
   }

   public String[] getCfValues() {
      return cfValues;
   }

   public void setCfValues(String[] values) {
      cfValues = values;
   }

   public String getOwner() {
      return owner;
   }

   public void setOwner(String user) {
      owner = user;
   }
   
   /**
    * folderCache is used only when the division is not yet known.
    */
   public Division getDivision(DataLdsFolderCache folderCache) throws UserException {
      if (division == null) {
         DataCKC ckc = getDataCkc(folderCache);
         division = ckc.getDivision();
      }
      return division;
   }

   public void setDivision(Long divisionId) {
      long divId = (divisionId != null) ? divisionId.longValue() : -1;
      division = new Division(divId, "");
   }

   public void setDivision(Division newDivision) {
      division = newDivision;
   }
      
   public void setFolderId(int aFolderId) {
      folderId = aFolderId;
   }

   /**
    * Same lazy pattern as getDivision; calling setFolderId first preloads the value and skips the
    * lookup.
    */
   public Integer getFolderId(DataLdsFolderCache folderCache) throws UserException {
      if (folderId == null) {
         DataCKC ckc = getDataCkc(folderCache);
         folderId = ckc.getFolderId();
      }
      return folderId;
   }

 
   public DataCKC getDataCkc (DataLdsFolderCache folderCache) throws UserException {
      Paths paths = new Paths(chId, ckcId);
      return paths.getCKC(folderCache);
   }

   /**
    * With the default labels, (5, 0) named "Main" prints "Channel Id = 5, CKC Id = 0 (Main)". An
    * empty or null name adds nothing.
    */
   public String toString() {
      String sChId = Localizer.localize(this, "label.ch_id", "Channel Id");
      String sCkcId = Localizer.localize(this, "label.ckc_id", "CKC Id");
      String s = sChId + " = " + chId + ", " + sCkcId + " = " + ckcId;
      if (name != null && name.length() > 0) {
         s += " (" + name + ")";
      }
      return s;
   }

   @Override
   public int hashCode() {
      // Hashes only the two ids, matching equals; for example, (5, 3) gives 31*(31+5)+3 = 1119.
      final int prime = 31;
      int result = 1;
      result = prime * result + chId;
      result = prime * result + ckcId;
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class check, so a subclass instance never equals a ChCkcId.
      if (getClass() != obj.getClass())
         return false;
      ChCkcId other = (ChCkcId) obj;
      return chId == other.chId && ckcId == other.ckcId;
   }

   /**
    * Orders by chId, then by ckcId, consistent with equals; for example, (5, 3) sorts after (5, 0)
    * and before (7, 0).
    */
   public int compareTo(ChCkcId o) {
      if (chId < o.chId)
         return -1;
      if (chId > o.chId)
         return 1;
      if (ckcId < o.ckcId)
         return -1;
      if (ckcId > o.ckcId)
         return 1;
      return 0;
   }
}
