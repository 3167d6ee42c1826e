/*
 * Report kinds, each with an integer code. getType maps codes 1 to 4 back to their constants and
 * returns COMPARISION for any other value.
 */
package com.talriro.space.qr.data;

public enum ReportType
{

	COMPARISION(1), DEVELOPMENT(2), PERCENTAGE_DEVELOPMENT(3), DEVELOPMENT_COMPARISON(4);

	private int type;

	private ReportType(int aType)
	{
		type = aType;
	}

	public int getOldIntType()
	{
		return type;
	}

	public static ReportType getType(int i)
	{
		switch (i)
		{
		case 1:
			return COMPARISION;
		case 2:
			return DEVELOPMENT;
		case 3:
			return PERCENTAGE_DEVELOPMENT;
		case 4:
			return DEVELOPMENT_COMPARISON;
		default:
			return COMPARISION;
		}
	}
}
