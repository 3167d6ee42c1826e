/*
 * Builds the lookup from each violation type decorator id to the point decorator that draws it,
 * ordered by a chain of comparators. Ids come from four calls to ViolTypeDecoratorId.generateAll,
 * one for each combination of its two boolean flags. Each batch copies symbol, thickness, size and
 * color from one main decorator fetched by DecoratorKey. Every decorator is labelled with its
 * valuation id as text, placed east of the point for top violations and south otherwise. All
 * batches go into one TreeMap, so its comparator both orders the entries and decides which ids
 * count as the same key.
 */
package com.talriro.chart.spc.vtsd;

import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.jfc.utility.styles.PointStyle;

import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * AViolationChart model theme class, where selection and grouping strategies of the Violation 
 * Type (id) are implemented. And special drawing decorators for them.
 */
public final class ViolationIdsTheme extends AbstractTheme {

	/** 
	 * @see AbstractTheme#loadViolDecos() 
	 */
	@Override
	SortedMap<ViolTypeDecoratorId, PointDecorator> loadViolDecos() {
		// Each of the four keys read below must have a decorator here, since that decorator's
		// getters are called for every id in its batch.
		Map<DecoratorKey, PointDecorator> mainDecorators = getMainDecorators();
		
		// Each wrapper checks one property first and defers to the comparator it wraps only on a
		// tie, so the last wrapper built is consulted first. The resulting order is: ids whose
		// isSameCKC is false, then top violations before others, then same-stat before not, then
		// ascending valuation id, and finally the base comparator.
		ViolationTypeComparator comp = new ViolationTypeComparator();
		comp = new ViolationTypeIdsComparator(comp);		
		comp = new ViolationTypeStatsComparator(comp);
		comp = new ViolationTypeTopComparator(comp);
		comp = new ViolationTypeCKCComparator(comp);
		// When the chain rates a new key equal to an existing one, put adds no entry and replaces
		// that entry's value, so a later batch can overwrite a decorator from an earlier one.
		SortedMap<ViolTypeDecoratorId, PointDecorator> aViolSpecMap = new TreeMap<>(comp);		
		
		// comp. set. 1.
		PointDecorator defaultViolInChart = mainDecorators.get(DecoratorKey.VIOL_IN_CHART);
		
		// First batch, with flags true and false, styled after the VIOL_IN_CHART decorator.
		Collection<ViolTypeDecoratorId> violTypeIdsInChart = ViolTypeDecoratorId.generateAll(true, false);				
		for (ViolTypeDecoratorId vtdId : violTypeIdsInChart) {  
			// The label is the decimal valuation id, so id 7 gives the text 7.
			String decoText = Integer.toString(vtdId.getValuation().getId());
			
			PointDecorator pd = null;
			// The two branches differ only in text orientation: EAST for top violations, SOUTH for
			// the rest.
			if (vtdId.isTopViolation()) {
				pd = new PointDecorator(vtdId, 
						            Boolean.TRUE,
						            2147483635, 
						            defaultViolInChart.getSymbol(), 
						            defaultViolInChart.getThickness(),
						            defaultViolInChart.getSize(), 
						            defaultViolInChart.getColor(),
						            decoText,
						            new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			} else {
				pd = new PointDecorator(vtdId, 
						            Boolean.TRUE,
						            2147483635, 
						            defaultViolInChart.getSymbol(), 
						            defaultViolInChart.getThickness(),
						            defaultViolInChart.getSize(), 
						            defaultViolInChart.getColor(),
						            decoText,
						            new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
			}
			
			aViolSpecMap.put(vtdId, pd);			
		}
		
		// comp. set. 2.
		PointDecorator defaultViolInOtherChart = mainDecorators.get(DecoratorKey.VIOL_IN_OTHER_CHART);
		
		// Second batch, with both flags false, styled after VIOL_IN_OTHER_CHART and labelled by
		// the same rule as the first batch.
		Collection<ViolTypeDecoratorId> violTypeIdsInOtherChart = ViolTypeDecoratorId.generateAll(false, false);
		for (ViolTypeDecoratorId vtdId : violTypeIdsInOtherChart) {  
			String decoText = Integer.toString(vtdId.getValuation().getId());
			
			PointDecorator pd = null;
			if (vtdId.isTopViolation()) {
				pd = new PointDecorator(vtdId, 
                                    Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInOtherChart.getSymbol(), 
			                        defaultViolInOtherChart.getThickness(),
			                        defaultViolInOtherChart.getSize(), 
			                        defaultViolInOtherChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			} else {
				pd = new PointDecorator(vtdId, 
			                        Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInOtherChart.getSymbol(), 
			                        defaultViolInOtherChart.getThickness(),
			                        defaultViolInOtherChart.getSize(), 
			                        defaultViolInOtherChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));				
			}
			
			// Keys the comparator chain rates equal to ones from the first batch replace those
			// decorators rather than adding entries.
			aViolSpecMap.put(vtdId, pd);			
		}
		
		// comp. set. 3.		
		PointDecorator defaultViolInCkcInChart = mainDecorators.get(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE);
		
		// Third batch, with both flags true, styled after VIOL_IN_CKC_SAME_STAT_VALUE.
		Collection<ViolTypeDecoratorId> violTypeIdsInCkcInChart = ViolTypeDecoratorId.generateAll(true, true);
		for (ViolTypeDecoratorId vtdId : violTypeIdsInCkcInChart) {  
			String decoText = Integer.toString(vtdId.getValuation().getId());
			
			PointDecorator pd = null;
			if (vtdId.isTopViolation()) {
				pd = new PointDecorator(vtdId, 
			                        Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInCkcInChart.getSymbol(), 
			                        defaultViolInCkcInChart.getThickness(),
			                        defaultViolInCkcInChart.getSize(), 
			                        defaultViolInCkcInChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			} else {
				pd = new PointDecorator(vtdId, 
			                        Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInCkcInChart.getSymbol(), 
			                        defaultViolInCkcInChart.getThickness(),
			                        defaultViolInCkcInChart.getSize(), 
			                        defaultViolInCkcInChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));				
			}
			
			aViolSpecMap.put(vtdId, pd);						
		}
		
		// comp. set. 4.		
		PointDecorator defaultViolInCkcInOtherChart = mainDecorators.get(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE);
		
		// Fourth batch, with flags false and true, styled after VIOL_IN_CKC_OTHER_STAT_VALUE,
		// which completes all four flag combinations.
		Collection<ViolTypeDecoratorId> violTypeIdsInCkcInOtherChart = ViolTypeDecoratorId.generateAll(false, true);
		for (ViolTypeDecoratorId vtdId : violTypeIdsInCkcInOtherChart) {  
			String decoText = Integer.toString(vtdId.getValuation().getId());
			
			PointDecorator pd = null;
			if (vtdId.isTopViolation()) {
				pd = new PointDecorator(vtdId, 
			                        Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInCkcInOtherChart.getSymbol(), 
			                        defaultViolInCkcInOtherChart.getThickness(),
			                        defaultViolInCkcInOtherChart.getSize(), 
			                        defaultViolInCkcInOtherChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			} else {
				pd = new PointDecorator(vtdId, 
			                        Boolean.TRUE,
			                        2147483635, 
			                        defaultViolInCkcInOtherChart.getSymbol(), 
			                        defaultViolInCkcInOtherChart.getThickness(),
			                        defaultViolInCkcInOtherChart.getSize(), 
			                        defaultViolInCkcInOtherChart.getColor(),
			                        decoText,
			                        new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));				
			}
			
			aViolSpecMap.put(vtdId, pd);						
		}			
				
		// The returned map iterates in the comparator chain's order, not in insertion order, so
		// CKC-false ids come before CKC-true ones whichever batch added them.
		return aViolSpecMap;
	}
	
	/** 
	 * @see AbstractTheme#isTopViolDecosDrawnOnly() 
	 */
	@Override
	public boolean isTopViolDecosDrawnOnly() {
		// This theme gives a fixed answer, independent of which decorators were loaded.
		return true;
	}
}
