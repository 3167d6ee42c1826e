package com.talriro.chart.spc.vtsd;

import com.talriro.chart.deco.PointDecorator;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.space.common.ValuationConstants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Theme for displaying the violation markers, using different colors and sizes 
 * for SPEC, CL and other violations. The symbol is taken from each violation type id.
 */
@SuppressWarnings("serial")
public class ViolationTypesTheme extends AbstractTheme {
	
	/**
	 * @see com.talriro.chart.spc.vtsd.AbstractTheme#loadViolDecos()
	 */
	@Override
	SortedMap<ViolTypeDecoratorId, PointDecorator> loadViolDecos() {
		// Comparison chain, each comparator wrapping the previous one
		
		// Standard selection strategy
		ViolationTypeComparator comp = new ViolationTypeComparator();
		// More important 
		comp = new ViolationTypeTopComparator(comp);
		// reference variables first
		comp = new ViolationTypeIdsComparator(comp);
		// CKC second
		comp = new ViolationTypeCKCComparator(comp);
		// Other penalized.
		comp = new ViolationTypeStatsComparator(comp);
		// Violation category is more important than symbol.
		comp = new ViolationTypeCategoryComparator(comp);
		// map to be returned
		SortedMap<ViolTypeDecoratorId, PointDecorator> aViolSpecMap = new TreeMap<ViolTypeDecoratorId, PointDecorator>(comp);
		
		// Each category is generated for all four combinations of the two boolean flags, and the
		// three category blocks below repeat this pattern.
		List<ViolTypeDecoratorId> specViolationsInSameChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.SPEC, true, false);
		List<ViolTypeDecoratorId> specViolationsInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.SPEC, false, false);
		List<ViolTypeDecoratorId> specViolationsInCKCInSameChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.SPEC, true, true);
		List<ViolTypeDecoratorId> specViolationsInCKCInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.SPEC, false, true);
		// Here the total list is filled
		List<ViolTypeDecoratorId> allSpecViolations = new ArrayList<ViolTypeDecoratorId>();
		allSpecViolations.addAll(specViolationsInSameChart);
		allSpecViolations.addAll(specViolationsInOtherChart);
		allSpecViolations.addAll(specViolationsInCKCInSameChart);
		allSpecViolations.addAll(specViolationsInCKCInOtherChart);
		
		// The symbol is taken from the violation type id.
		for (ViolTypeDecoratorId vtdId : allSpecViolations)	{
			// Red LARGE marks SPEC, blue MEDIUM marks CL and yellow SMALL marks OTHER. Thickness
			// and the 0x7FFFFFF3 argument are the same in every decorator, so only the text
			// orientation separates top from non-top ids.
			PointStyle.Symbol symbol = vtdId.getSymbol();
			PointDecorator pd = null;
			// To differentiate between the top violations and the other violations the text alignment is used.
			if (vtdId.isTopViolation())
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.LARGE, Color.RED, "", new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			else
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.LARGE, Color.RED, "",	new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
			// The TreeMap finds keys with comp, not equals(). An id that comp rates equal to one
			// already stored replaces that entry's decorator.
			aViolSpecMap.put(vtdId, pd);
		}

		// Control limits violations
		List<ViolTypeDecoratorId> clViolationsInSameChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.CL, true, false);
		List<ViolTypeDecoratorId> clViolationsInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.CL, false, false);
		List<ViolTypeDecoratorId> clViolationsInCKCInSameChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.CL, true, true);
		List<ViolTypeDecoratorId> clViolationsInCKCInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.CL, false, true);
		// Here the total list is filled
		List<ViolTypeDecoratorId> allClViolations = new ArrayList<ViolTypeDecoratorId>();
		allClViolations.addAll(clViolationsInSameChart);
		allClViolations.addAll(clViolationsInOtherChart);
		allClViolations.addAll(clViolationsInCKCInSameChart);
		allClViolations.addAll(clViolationsInCKCInOtherChart);
		
		// The symbol is taken from the violation type id.
		for (ViolTypeDecoratorId vtdId : allClViolations) {
			PointStyle.Symbol symbol = vtdId.getSymbol();
			PointDecorator pd = null;
			// To differentiate between the top violations and the other violations the text alignment is used.
			if (vtdId.isTopViolation())
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, Color.BLUE, "", new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			else
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, Color.BLUE, "", new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
			// CL decorators go into the same map as the SPEC ones, despite the map's name.
			aViolSpecMap.put(vtdId, pd);
		}

		// "Other" violations - no specs and no control limits
		List<ViolTypeDecoratorId> otherViolationsInChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.OTHER, true, false);
		List<ViolTypeDecoratorId> otherViolationsInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.OTHER, false, false);
		List<ViolTypeDecoratorId> otherViolationsInCKCInChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.OTHER, true, true);
		List<ViolTypeDecoratorId> otherViolationsInCKCInOtherChart = 
			ViolTypeDecoratorId.generateAllInCategory(ValuationConstants.Category.OTHER, false, true);
		// Here the total list is filled
		List<ViolTypeDecoratorId> allOtherViolations = new ArrayList<ViolTypeDecoratorId>();
		allOtherViolations.addAll(otherViolationsInChart);
		allOtherViolations.addAll(otherViolationsInOtherChart);
		allOtherViolations.addAll(otherViolationsInCKCInChart);
		allOtherViolations.addAll(otherViolationsInCKCInOtherChart);
		
		// The symbol is taken from the violation type id.
		for (ViolTypeDecoratorId vtdId : allOtherViolations) {
			PointStyle.Symbol symbol = vtdId.getSymbol();
			PointDecorator pd = null;
			// To differentiate between the top violations and the other violations the text alignment is used.
			if (vtdId.isTopViolation())
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.SMALL, Color.YELLOW, "", new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			else
				pd = new PointDecorator(vtdId, Boolean.TRUE, 0x7FFFFFF3, symbol, RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.SMALL, Color.YELLOW, "", new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
			// OTHER decorators are added last, so if comp rated one of them equal to an earlier
			// key, its decorator would win.
			aViolSpecMap.put(vtdId, pd);
		}

		// Iteration order of the returned map follows the comparator chain, not the order in which
		// entries were added.
		return aViolSpecMap;
	}


	/**
	 * Returning false means drawing is not limited to top-violation decorators, so the
	 * SOUTH-aligned entries are used as well.
	 */
	@Override
	public boolean isTopViolDecosDrawnOnly() {
		return false;
	}
}
