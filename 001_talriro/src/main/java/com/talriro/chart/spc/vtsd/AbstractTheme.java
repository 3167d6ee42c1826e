package com.talriro.chart.spc.vtsd;

import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DrKey;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * Holds one theme's point decorators. Both maps are built once in the constructor and are only
 * handed out as read-only views.
 */
public abstract class AbstractTheme {

	private Map<DecoratorKey,PointDecorator> mainDecorators;
	private SortedMap<ViolTypeDecoratorId,PointDecorator> violDecorators;

	public AbstractTheme() {
		// Both loaders run inside this constructor, before any subclass field initializers or
		// constructor body, so overrides must not depend on subclass instance state.
		mainDecorators = loadMainDecos();
		violDecorators = loadViolDecos();
	}
	
	/**
	 * Keys are ordered by ViolTypeDecoratorId.compareTo, so two ids that compare as 0 end up
	 * sharing one entry.
	 */
	abstract SortedMap<ViolTypeDecoratorId,PointDecorator> loadViolDecos();
	
	public abstract boolean isTopViolDecosDrawnOnly();

	/**
	 * Default implementation for loadMainDecos.
	 * 
	 * @return a display configuration for all main point decorations.
	 */
	Map<DecoratorKey,PointDecorator> loadMainDecos() {
	    // There is one decorator per DecoratorKey. A second put with the same key would replace
	    // the first.
	    Map<DecoratorKey,PointDecorator> aMap = new HashMap<DecoratorKey,PointDecorator>();
		
		//basic decorator for all points
	    PointDecorator basicDeco = new PointDecorator("", "", 2147483637, PointStyle.Symbol.SQUARE_FILLED, RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, Color.black, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
	    // Basic and cursor decorators pass empty key and value strings. All others pass a data key
	    // with Boolean.TRUE.
	    aMap.put(DecoratorKey.BASIC, basicDeco);

		//overlay deco
		PointDecorator overlayDeco = new PointDecorator(DrKey.OVERLAY.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.SQUARE_FILLED, RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, Color.blue, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.OVERLAY_EWMA, overlayDeco);
		
	    //decorator for violated point in this chart (overlay: more visible then uncommented marker)
		PointDecorator violInChartDeco = new PointDecorator(DpKey.VIOL_IN_CHART.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.TRIANGLE, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, 
				Color.red, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.VIOL_IN_CHART, violInChartDeco);
		
	    //decorator for violated point in another chart (overlay: more visible then uncommented marker)
		PointDecorator violInOtherChartDeco = new PointDecorator(DpKey.VIOL_IN_OTHER_CHART.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.TRIANGLE2, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, 
				Color.orange, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.VIOL_IN_OTHER_CHART, violInOtherChartDeco);
		
	    //decorator for violated point in this chart of ckc
		PointDecorator violInCKCSameStatDeco = new PointDecorator(CkcDpKey.VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.TRIANGLE, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, 
				Color.red, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE, violInCKCSameStatDeco);
		
	    //decorator for violated point in another chart of ckc
		PointDecorator violInCKCOtherStatDeco = new PointDecorator(CkcDpKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.TRIANGLE2, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.MEDIUM, 
				Color.orange, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE, violInCKCOtherStatDeco);
		
	    //decorator for in chart violated point ... that are not out of control
		PointDecorator weViolDeco = new PointDecorator(DpKey.HAS_WE_VIOL.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.CIRCLE_EMPTY, 
				RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, 
				Color.blue, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.WE_VIOL, weViolDeco);
		
	    //decorator for out of order points
		PointDecorator outOfOrderDeco = new PointDecorator(DpKey.HAS_ORDER_VIOL.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.CIRCLE_FILLED, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.EXTRASMALL, 
				Color.yellow.darker(), "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.OUT_OF_ORD, outOfOrderDeco);
		
	    //decorator for points flagged as abnormal
		PointDecorator flaggedDeco = new PointDecorator(DpKey.FLAGGED.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.NONE, 
				RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, 
				Color.black, "F", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.FLAGGED, flaggedDeco);
		
	    //decorator for points flagged as excluded
		PointDecorator exclDeco = new PointDecorator(DpKey.EXCLUDED.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.NONE, 
				RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, 
				Color.black, "X", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.EXCLUDED, exclDeco);
		
		// The intern comment marker has its thickness set to MEDIUM
		// and the extern and the viol comment markers derive their thicknesses from it.
		//
	    //decorator for points with intern comments
		PointDecorator intCommDeco = new PointDecorator(DpKey.IS_COMMENT_INT.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.SQUARE_EMPTY, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.EXTRALARGE, 
				Color.green.darker(), "C", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.COMMENT_INTERN, intCommDeco);

	    //decorator for points with extern comments
		PointDecorator extCommDeco = intCommDeco.derive(DpKey.IS_COMMENT_EXT.getSpcK());
		aMap.put(DecoratorKey.COMMENT_EXTERN, extCommDeco);

	    //decorator for points with violation comments
		PointDecorator violCommDeco = intCommDeco.derive(DpKey.IS_COMMENT_VIOL.getSpcK());
		aMap.put(DecoratorKey.COMMENT_VIOL, violCommDeco);

	    //decorator for points without any comments (overlay above intern comment)
		PointDecorator uncommDeco = new PointDecorator(DpKey.IS_UNCOMMENTED.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.NONE, 
				RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, 
				Color.black, "n", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.UNCOMMENTED, uncommDeco);
		
	    //decorator for points filtered by tooltip filters
		PointDecorator notFilterDeco = new PointDecorator(DpKey.NOT_FILTER.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.DIAMOND, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.EXTRASMALL, 
				Color.black, "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.NOT_FILTER, notFilterDeco);
		
	    //decorator for points with additional annotations
		PointDecorator addAnnoDeco = new PointDecorator(DpKey.HAS_ADDITIONAL_ANNOTATIONS.getSpcK(), Boolean.TRUE, 2147483635, PointStyle.Symbol.VERTICAL_LINE, 
				RenderedSymbol.Thickness.MEDIUM, PointStyle.Size.LARGE, 
				Color.magenta, "A", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.ADDITIONAL_ANNOTATIONS, addAnnoDeco);
	    
	    //decorator for cursor
		PointDecorator cursorDeco = new PointDecorator("", "", 2147483637, PointStyle.Symbol.VERTICAL_LINE, 
				RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, 
				Color.red.darker(), "", new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		aMap.put(DecoratorKey.CURSOR, cursorDeco);
		
	    // Subclasses overriding this may start from this map and put their own entries over it.
	    return aMap;
	}

	/**
	 * Getter for main point decorators.
	 * 
	 * @return all main point decorators.
	 */
	public Map<DecoratorKey,PointDecorator> getMainDecorators() {
	    // Read-only view over the map built in the constructor. Callers cannot add or replace
	    // decorators through it.
	    return Collections.unmodifiableMap(mainDecorators);
	}
	
	/**
	 * Returns the map with displays for all violation types keys.
	 * 
	 * @return the violType displays.
	 */
	public SortedMap<ViolTypeDecoratorId, PointDecorator> getViolDecorators() {
	    // Read-only view over the map built in the constructor. Iteration follows the
	    // ViolTypeDecoratorId ordering.
	    return Collections.unmodifiableSortedMap(violDecorators);
	}


}
