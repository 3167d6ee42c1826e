/*
 * A theme with no typed violation decorators (its violation map is an empty TreeMap) that draws
 * only the top violation decorators.
 */
package com.talriro.chart.spc.vtsd;

import com.talriro.chart.deco.PointDecorator;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Default theme
 *
 */
public final class DefaultTheme extends AbstractTheme 
{

	@Override
	SortedMap<ViolTypeDecoratorId, PointDecorator> loadViolDecos() 
	{
		return new TreeMap<ViolTypeDecoratorId, PointDecorator>();
	}

	@Override
	public boolean isTopViolDecosDrawnOnly() 
	{
		return true;
	}

}
