package com.talriro.space.common;

import com.talriro.input.CamDouble;
import com.talriro.utility.NumberFormatter2;

import java.math.BigDecimal;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link DefaultTableCellRenderer} that allows to shape Double values 
 * or CamDoubles when drawing
 * 
 *
 */
public class ShapedDoubleCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 0L;
	
	int digits;
	
	/**
	 * Construtor
	 * 
	 * @param theDigits  number of digits to use for number rendering 
	 */
	public ShapedDoubleCellRenderer(int theDigits) {
		super();
		digits = theDigits;
	}

	/**
	 * Tries to set String value accordingly
	 */
	@Override
	public void setValue(Object value) {
		// null renders as an empty cell.
		String str = "";
		
		if (value instanceof Double) {
			str = NumberFormatter2.shapeValue((Double)value, digits);
		}
		else if (value instanceof CamDouble) {
			str = NumberFormatter2.shapeValue(((CamDouble)value).doubleValueObject(), digits);
		}
		else if (value instanceof BigDecimal) {
			// BigDecimal is narrowed to double before shaping, so digits beyond double precision
			// are lost.
			str = NumberFormatter2.shapeValue(((BigDecimal)value).doubleValue(), digits);
		}
		else if (value != null) {
			str = value.toString();
		}
		// Applied on every call, so text values are right-aligned too.
		super.setHorizontalAlignment(SwingConstants.RIGHT);
		super.setValue(str);
	}
}
