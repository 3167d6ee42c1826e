package com.talriro.chart.spc.filter;

import com.talriro.chart.base.DataRowHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.utility.CamVector;

import java.util.Vector;

/**
 * When matching is active, replaces the STAT and XRAW rows with filtered copies that drop every
 * sample matching an excluded key combination, together with that sample's raw values. All other
 * rows come unchanged from the wrapped source.
 */
public class MatchSelCombsWrapper extends DataSourceHolder {
  
  private boolean isMatchingActive = false;
  
  private short[] idMatchKeys = null;
  
  private Vector <Vector<String>> exclCombs = null;
  
  private IDataRow drsSelCombs = null;
  
  private IDataRow drrSelCombs = null;
  
  public MatchSelCombsWrapper(IDataSource theDs, boolean matchingActive, short[] theIdMatchKeys, 
      Vector <Vector<String>> theExclCombs) {
    super(theDs);
    isMatchingActive = matchingActive;
    exclCombs = theExclCombs;
    idMatchKeys = theIdMatchKeys;
    
    if (matchingActive) {
      // Without matching the selected rows stay null; getDataRow then never returns them.
      createDataRows();
    }
  }
  
  
  private void createDataRows() {
    IDataRow drs = dataSource.getDataRow("STAT");
    IDataRow drr = dataSource.getDataRow("XRAW");
    
    // Sized for the case where nothing is excluded; trimmed to the used length further down.
    IDataPoint [] selSamples = new IDataPoint[drs.getCount()]; 
    IDataPoint [] selRawValues = new IDataPoint[drr.getCount()]; 
    
    IDataPoint currSample = null;
    int sampleSize = 0;
    int idxRawValues = 0;
    int totRawValues = 0;
    
    int idxSamples = 0;
    
    for (int i = 0; i < drs.getCount(); i++) {
      currSample = drs.getDataPoint(i);
      // XRAW holds the raw values of consecutive samples back to back. For sample sizes 3, 2, 4
      // the second sample's raw values are XRAW points 3 and 4.
      sampleSize = ((Integer)currSample.get(SpcConstants.K_NUM_RAW_VALUES)).intValue();
      
      // Check every sample if it is contained in the 
      // excluded combinations.
      if (!isSampleExcluded(currSample)) {
        // Select the sample and selects its raw values
        selSamples[idxSamples] = currSample;
        ++idxSamples;
        for (int j = 0; j < sampleSize; j++) {
          selRawValues[idxRawValues] = drr.getDataPoint(totRawValues + j);
          ++idxRawValues;                         
        } 
      }
      
      // Advanced for excluded samples too, so the offset always points at the next sample's first
      // raw value.
      totRawValues += sampleSize;
      
    }
    
    IDataPoint [] finalSelSamples = new IDataPoint[idxSamples];
    IDataPoint [] finalSelRawValues = new IDataPoint[idxRawValues];
    
    // Copies the array in such a way, that there are
    // no null elements in the array
    System.arraycopy(selSamples, 0, finalSelSamples, 0, idxSamples);
    System.arraycopy(selRawValues, 0, finalSelRawValues, 0, idxRawValues);
    
    
    drsSelCombs = new SelDRHolder(drs, finalSelSamples, idxSamples);
    drrSelCombs = new SelDRHolder(drr, finalSelRawValues, idxRawValues);
    
  }
  
  
  /**
   * Determines whether the sample should be excluded 
   * due to combination of keys
   * 
   * @param dp the data point for which we check if excluded
   * 
   * @return whether the sample is excluded
   */
  private boolean isSampleExcluded(IDataPoint dp) {
    // Names and values are appended in the same order, exkeys then dakeys, so keyNames[n] pairs
    // with keyValues[n]. The n-th value is read through the n-th K_ALL_EXKEYS or K_ALL_DAKEYS
    // entry.
    String [] dpExkeyNames = (String[])dp.get(SpcConstants.K_ALL_EXKEY_NAMES);
    String [] dpDakeyNames = (String[])dp.get(SpcConstants.K_ALL_DAKEY_NAMES);
    /**
     * this array holds all the key names (exkeyNames + dakeyNames) 
     */
    String [] keyNames = new String [dpExkeyNames.length + dpDakeyNames.length];
    
    System.arraycopy(dpExkeyNames, 0, keyNames, 0, dpExkeyNames.length);
    System.arraycopy(dpDakeyNames, 0, keyNames, dpExkeyNames.length, dpDakeyNames.length);
    
    Object [] dpExkeys = (Object [])dp.get(SpcConstants.K_ALL_EXKEYS);
    Object [] dpDakeys = (Object [])dp.get(SpcConstants.K_ALL_DAKEYS);
    
    Vector <String> dpExkeyValues = new Vector<String>();
    Vector <String> dpDakeyValues = new Vector<String>();
    
    for (int i = 0; i < dpExkeyNames.length; i++) {
      dpExkeyValues.add((String)dp.get(dpExkeys[i]));
    }
    
    for (int i = 0; i < dpDakeyNames.length; i++) {
      dpDakeyValues.add((String)dp.get(dpDakeys[i]));
    }
    
    Vector<String> keyValues = new Vector<String>();
    
    keyValues.addAll(dpExkeyValues);
    keyValues.addAll(dpDakeyValues);
    
    KeyCombination exclkc = null;
    KeyCombination dpkc = null;
    
    dpkc = new KeyCombination(keyNames, keyValues);
    
    // A single matching excluded combination is enough. An empty exclCombs excludes nothing.
    for (int i = 0; i < exclCombs.size(); i++) {
      exclkc = new KeyCombination(idMatchKeys, exclCombs.get(i));
      if (dpkc.contains(exclkc)) {
        return true;
      }
    }
    
    return false;
  }
  
  
  @Override
  public IDataRow getDataRow(String rowName) {
    
    if (isMatchingActive) {
      // Only these two rows are replaced, and only while matching is active.
      if (rowName.compareTo("STAT") == 0) return drsSelCombs;
      if (rowName.compareTo("XRAW") == 0) return drrSelCombs;
    }
    
    return this.dataSource.getDataRow(rowName);
    
  }
  
  public void setProperty(Object key, Object value) {
    dataSource.put(key, value);
  }
  
  
  /**
   * Row exposing only the selected points; everything else comes from the wrapped row.
   */
  private class SelDRHolder extends DataRowHolder {
    private IDataPoint [] points = null;
    private int totalPoints;
    
    public SelDRHolder(IDataRow dr, IDataPoint [] thePoints, int theTotalPoints) {
      super(dr);
      points = thePoints;
      totalPoints = theTotalPoints;
    }
    
    public IDataPoint getDataPoint(int id) {
      return points[id];
    }
    
    public int getCount() {
      return totalPoints;
    }
  }
  
  private class KeyCombination {
    private String [] keyNames = null;
    private Vector<String> smplExclCombs = null;;
    
    public KeyCombination(String [] theKeyNames, Vector<String> keyValues) {
      keyNames = theKeyNames;
      smplExclCombs = keyValues;
    }
    
    /**
     * Each name is read from the data source through the SPC name key of its id. The values in
     * theSmplExclCombs are expected in the same order as the ids.
     */
    public KeyCombination(short [] matchingKeyIds, Vector<String> theSmplExclCombs) {
      keyNames = new String[matchingKeyIds.length];
      ISpcK key = null;
      smplExclCombs = theSmplExclCombs;
      IDataSource theDs = getDataSource();
      
      for (int i = 0; i < matchingKeyIds.length; i++) {
        key = KeyTranslator.getSpcNameKey(matchingKeyIds[i]);
        keyNames[i] = (String)theDs.get(key);
      }
    }
    
    /**
     * For every name of other that also occurs here, the value at that position here must equal
     * the value of other for that same name. Names of other missing here are ignored. With no shared names the loop
     * runs zero times, and 0 == 0 gives true.
     */
    public boolean contains(Object o) {
      if (!(o instanceof KeyCombination)) return false;
      
      KeyCombination other = (KeyCombination)o;
      CamVector<Integer> indexes = new CamVector();
      CamVector<Integer> otherIndexes = new CamVector();
      
      // Find matching keynames
      for (int i = 0; i < other.keyNames.length; i++) {
        for (int j = 0; j < keyNames.length; j++) {
          if (other.keyNames[i].equals(keyNames[j])) {
            indexes.add(new Integer(j));
            otherIndexes.add(new Integer(i));
            break;
          }
        }
      }
      
      // The matching keynames must match to the matching
      // positions from the current object
      // The smaller counter is the more difference we have
      int counter = 0;
      String currValue = null;
      int idx = 0;
      int i = 0;
      for (i = 0; i < indexes.size(); i++) {
        idx = indexes.elementAt(i).intValue();
        currValue = smplExclCombs.get(idx);
        
        if (java.util.Objects.equals(currValue, other.smplExclCombs.get(otherIndexes.elementAt(i).intValue()))) {
          ++counter;
        }
      }
      
      // After the loop i equals indexes.size(), so this holds only when every shared name matched.
      if (counter == i) {
        return true;
      } else {
        return false;
      }
    }
    
  }
}
