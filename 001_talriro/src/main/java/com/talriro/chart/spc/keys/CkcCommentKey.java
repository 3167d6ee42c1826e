/*
 * Enum holding CKC comment keys, each wrapping an integer key; display names are built from the
 * counterpart key that KeyTranslator returns, and getKeyFor maps integers back to constants.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;

public enum CkcCommentKey implements ISpcK
{
	CKC_COMMENT_VIOL(SpcConstants.K_CKC_VIOL_COMMENT);
	
	private Integer spcK;
	
	private CkcCommentKey(Integer oldSpcK)
	{
		spcK = oldSpcK;
	}
	
	@Override
	public ISpcK getCorrespondentKey()
	{
		return KeyTranslator.getSpcKFor(this);
	}

	@Override
	public Integer getSpcK()
	{
		return spcK;
	}

	@Override
	public boolean isCkcKey()
	{
		return true;
	}

	@Override
	public String getName(IDataSource ds, SpcChartSetup setup)
	{
		// Localizes the counterpart key's integer rather than this constant's own spcK.
		return "CKC " + SpcConstants.getLocalizedPropertyName(getCorrespondentKey().getSpcK(), setup);
	}

	public static ISpcK getKeyFor(int oldSpcK)
	{
		// -1 and every value other than 11025 yield null.
		if (oldSpcK == -1) return null;
		switch (oldSpcK)
		{
		case 11025:
			return CKC_COMMENT_VIOL;
		}
		return null;
	}

}
