package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;

/**
 * Each constant wraps an old spc key. Unlike CkcStatisticCLKey, its name comes straight from that
 * key.
 */
public enum CkcViolKey implements ISpcK {
  CKC_VIOL_IDS(SpcConstants.K_CKC_VIOL_IDS),
  CKC_VIOL_TEXTS(SpcConstants.K_CKC_VIOL_TEXTS),
  CKC_CA_SELECTED(SpcConstants.K_CKC_CA_SELECTED);
  /**
   * The old spc key
   */
  private Integer spcK;
  
  /**
   * Create a new instance of {@link CkcViolKey} for the given old spc key
   * @param oldSpcK the spc key
   */
  private CkcViolKey(Integer oldSpcK) {
    this.spcK = oldSpcK;
  }
  
  @Override
  public ISpcK getCorrespondentKey() {
    return KeyTranslator.getSpcKFor(this);
  }

  @Override
  public Integer getSpcK() {
    return this.spcK;
  }

  @Override
  public boolean isCkcKey() {
    return true;
  }

  @Override
  public String getName(IDataSource ds,
                        SpcChartSetup setup) {    
    return SpcConstants.getLocalizedPropertyName(this.spcK, setup);
  }

  /**
   * Get the {@link CkcViolKey} that matches a given spc key<br>
   * If there is no key for the given spc key, <code>null</code> will be returned<br>
   * NOTE: if you give <code>-1</code> <code>null</code> will be returned as well
   * @param oldSpcK the old spc key to search a corresponding {@link CkcViolKey} for
   * @return The {@link CkcViolKey} for the given spc key and If there is no key for 
   * the given spc key, <code>null</code>
   */
  public static ISpcK getKeyFor(int oldSpcK) {
    // The switch below would also return null for -1; the guard only makes the documented case
    // explicit.
    if(oldSpcK == -1) {
      return null;
    }
    // These are literals, not the SpcConstants values given to the constructors. Changing a
    // constant there does not change this lookup.
    switch (oldSpcK) {
    case 11022:
      return CKC_VIOL_IDS;
    case 11023:
      return CKC_VIOL_TEXTS;
    case 11027:
      return CKC_CA_SELECTED;
    }
    return null;
  }
}
