package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;

/**
 * Non-CKC comment keys; their CKC counterpart comes from KeyTranslator.
 */
public enum CommentKey implements ISpcK {
  COMMENT_INT(SpcConstants.K_COMMENT_INT),
  COMMENT_EXT(SpcConstants.K_COMMENT_EXT),
  COMMENT_VIOL(SpcConstants.K_COMMENT_VIOL);

  private Integer spcK;
  
  private CommentKey(Integer theSpcK) {
    this.spcK = theSpcK;
  }
  
  public Integer getSpcK() {
    return this.spcK;
  }

  @Override
  public boolean isCkcKey() {
    return false;
  }

  @Override
  public ISpcK getCorrespondentKey() {
    return KeyTranslator.getCkcKeyFor(this);
  }

  @Override
  public String getName(IDataSource ds,
                        SpcChartSetup setup) {
    return SpcConstants.getLocalizedPropertyName(this.spcK,setup);
  }

  /**
   * Get the {@link CommentKey} that matches a given spc key<br>
   * If there is no key for the given spc key, <code>null</code> will be returned<br>
   * NOTE: if you give <code>-1</code> <code>null</code> will be returned as well
   * @param oldSpcK the old spc key to search a corresponding {@link CommentKey} for
   * @return The {@link CommentKey} for the given spc key and If there is no key for 
   * the given spc key, <code>null</code>
   */
  public static ISpcK getKeyFor(int oldSpcK) {
    if(oldSpcK == -1) {
      return null;
    }
    // The literals 11006 to 11008 are matched directly. They must agree by hand with the constants
    // passed to the constructors.
    switch (oldSpcK) {
    case 11006:
      return COMMENT_INT;
    case 11007:
      return COMMENT_EXT;
    case 11008:
      return COMMENT_VIOL;
    }
    return null;
  }
}
