/*
 * Exposes the data provider's internal make-raws result as a public enum with matching constants.
 */
package com.talriro.space.plugins.adapters;

import com.talriro.space.core.ISpcDataProvider;

public enum MakeRawsAvailResponse
{
  NOT_CALLED, RAWS_RETURNED, QUARTILES_RETURNED;

  /**
   * Maps each internal constant to the same-named one, and any unmatched value yields NOT_CALLED.
   */
  static MakeRawsAvailResponse valueOf(ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN internalResult)
  {
    switch (internalResult)
    {
    case NOT_CALLED:
      return NOT_CALLED;

    case RAWS_RETURNED:
      return RAWS_RETURNED;
    case QUARTILES_RETURNED:
      return QUARTILES_RETURNED;
    }

    return NOT_CALLED;
  }
}
