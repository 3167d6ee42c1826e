/*
 * Builds theme instances from the Theme enum and works out which theme a pair of decorator maps
 * matches. isTheme builds the candidate through createTheme and compares its typed and untyped
 * decorators against the given maps. guessTheme tries each enum value in declaration order and
 * returns the first match, or NO_THEME if none matches.
 */
package com.talriro.chart.spc.vtsd;

import com.talriro.chart.deco.PointDecoration;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.keys.DecoratorKey;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Creates themes for all violations simultaniously.
 * 
 *
 */
public class ThemeFactory 
{

	/**
	 * Create theme.
	 * @param aTheme the theme know to this factory
	 * @return the theme
	 */
	public static AbstractTheme createTheme(Theme aTheme)
	{
		switch (aTheme) 
		{
			case DEFAULT:
				return new DefaultTheme();
			case VIOLATION_IDS:
				return new ViolationIdsTheme();
			case VIOLATION_TYPES:
				return new ViolationTypesTheme();
			// Any value without its own case, including NO_THEME, yields a DefaultTheme; a null
			// argument throws NullPointerException at the switch.
			default:
				return new DefaultTheme();
		}
	}

	/**
	 * Tries to guess theme from already existing decorators.
	 * @param mainDecos the not typed decos
	 * @param violDecos the typed decos
	 * @return the theme, <code>Theme.NO_THEME</code> if it can't be guessed
	 */
	public static Theme guessTheme(Map<DecoratorKey, PointDecorator> mainDecos, Map<ViolTypeDecoratorId, PointDecorator> violDecos)
	{
		// Declaration order settles ties: if two themes match the same maps, the earlier constant
		// is returned.
		for (Theme t : Theme.values()) 
		{
			if(isTheme(t, mainDecos, violDecos))
			{
				return t;
			}
		}
		return Theme.NO_THEME;
	}


	public static boolean isTheme(Theme t, Map<DecoratorKey, PointDecorator> mainDecos, Map<ViolTypeDecoratorId, PointDecorator> violDecos) 
	{
		// A new theme instance is built on every call, and its decorators are the reference the
		// given maps are checked against.
		AbstractTheme at = createTheme(t);
		
		boolean violDecosEquals = true;
		// Both maps null counts as a match for the typed part, while exactly one null map rules
		// the theme out at once.
		if(violDecos == null && at.getViolDecorators() == null)
		{
			violDecosEquals = true;
		}
		else if(violDecos == null && at.getViolDecorators() != null)
		{
			return false;
		}
		else if(violDecos != null && at.getViolDecorators() == null)
		{
			return false;
		}
		else // both are non null
		{
			// Key sets must be identical, which is checked by equal size plus containment in both
			// directions.
			if(violDecos.size() != at.getViolDecorators().size() )
			{
				return false;
			}
			
			if(!violDecos.keySet().containsAll(at.getViolDecorators().keySet()))
			{
				return false;
			}
			if(!at.getViolDecorators().keySet().containsAll(violDecos.keySet()))
			{
				return false;
			}
			
			Collection<PointDecorator> atViolDecos = at.getViolDecorators().values();
			// Decorators are compared only by the PointDecoration they return, gathered into sets,
			// so duplicates collapse and the pairing of key to decoration is ignored: keys {A,B}
			// mapped to {x,y} match keys {A,B} mapped to {y,x}.
			Collection<PointDecoration> atViolPointDecos = new HashSet<PointDecoration>();
			for (PointDecorator decorator : atViolDecos) 
			{
				PointDecoration pd = decorator.getPointDeco();
				atViolPointDecos.add(pd);
			}
			
			Collection<PointDecorator> exViolDecos = violDecos.values();
			Collection<PointDecoration> exViolPointDecos = new HashSet<PointDecoration>();
			for (PointDecorator decorator : exViolDecos) 
			{
				PointDecoration pd = decorator.getPointDeco();
				exViolPointDecos.add(pd);
			}
			
			// Containment both ways makes the two decoration sets equal under PointDecoration's
			// equals and hashCode.
			if(!exViolPointDecos.containsAll(atViolPointDecos))
			{
				return false;
			}
			if(!atViolPointDecos.containsAll(exViolPointDecos))
			{
				return false;
			}
		}
		
		// Unlike violDecos, mainDecos is not checked for null, so a null map throws
		// NullPointerException here.
		if(mainDecos.size() != at.getMainDecorators().size() )
		{
			return false;
		}
		if(!mainDecos.keySet().containsAll(at.getMainDecorators().keySet()))
		{
			return false;
		}
		if(!at.getMainDecorators().keySet().containsAll(mainDecos.keySet()))
		{
			return false;
		}

		Collection<PointDecorator> atMainDecos = at.getMainDecorators().values();
		Collection<PointDecoration> atMainPointDecos = new HashSet<PointDecoration>();
		for (PointDecorator decorator : atMainDecos) 
		{
			PointDecoration pd = decorator.getPointDeco();
			atMainPointDecos.add(pd);
		}
		
		Collection<PointDecorator> exMainDecos = mainDecos.values();
		Collection<PointDecoration> exMainPointDecos = new HashSet<PointDecoration>();
		for (PointDecorator decorator : exMainDecos) 
		{
			PointDecoration pd = decorator.getPointDeco();
			exMainPointDecos.add(pd);
		}
		
		// The untyped decorations pass the same two-way set check as the typed ones, so order and
		// key pairing do not matter here either.
		if(!exMainPointDecos.containsAll(atMainPointDecos))
		{
			return false;
		}
		if(!atMainPointDecos.containsAll(exMainPointDecos))
		{
			return false;
		}
		
		return violDecosEquals;
	}

}
