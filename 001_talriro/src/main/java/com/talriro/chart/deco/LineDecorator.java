/*
 * Pairs a line look with a rule that decides which data points the look applies to, and with a
 * flag for drawing the line over the points. Rules.isApplicable checks the rule against the
 * point's property under refKey. The shorter constructors fill in RULE_ALWAYS with an empty key
 * and value, then thin thickness, then drawing under the points. The look is held in a
 * LineDecoration of its own, and the description setters change it in place.
 */
package com.talriro.chart.deco;

import com.talriro.chart.base.IDataPoint;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.io.Serializable;

/**
 * A line style with the rule of the points it applies to.
 */
public class LineDecorator implements IDecoration, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Looked up on each point; under RULE_ALWAYS it is never read.
	 */
	private final Object refKey;
	private final Object refValue;
	/**
	 * Any value other than RULE_NOT_EQUALS and RULE_ALWAYS makes the rule a plain equality test in
	 * Rules.isApplicable.
	 */
	private final int rule;
	private final LineDecoration lineDecoration;
	private final boolean onTop;

	/**
	 * @param theRefKey the key of the point property the style depends on
	 * @param theRefValue the value the property is compared with
	 * @param theRule the rule, one of the <code>IDecoration.RULE_*</code> values
	 * @param color the color
	 * @param style the dash style
	 * @param thickness the thickness
	 * @param isOnTop whether the line is drawn over the points
	 */
	public LineDecorator(Object theRefKey, Object theRefValue, int theRule, Color color, LineStyle.Style style,
			RenderedSymbol.Thickness thickness, boolean isOnTop) {
		refKey = theRefKey;
		refValue = theRefValue;
		rule = theRule;
		// Builds a fresh look from its parts, so each decorator starts with a LineDecoration of
		// its own.
		lineDecoration = new LineDecoration(color, style, thickness);
		onTop = isOnTop;
	}

	/**
	 * A style for all points.
	 *
	 * @param color the color
	 * @param style the dash style
	 * @param thickness the thickness
	 * @param isOnTop whether the line is drawn over the points
	 */
	public LineDecorator(Color color, LineStyle.Style style, RenderedSymbol.Thickness thickness, boolean isOnTop) {
		// The key and value are never read under RULE_ALWAYS, because Rules.isApplicable returns
		// true before it looks at them.
		this("", "", RULE_ALWAYS, color, style, thickness, isOnTop);
	}

	/**
	 * A thin style for all points.
	 *
	 * @param color the color
	 * @param style the dash style
	 * @param isOnTop whether the line is drawn over the points
	 */
	public LineDecorator(Color color, LineStyle.Style style, boolean isOnTop) {
		this(color, style, RenderedSymbol.Thickness.THIN, isOnTop);
	}

	/**
	 * A thin style for all points, drawn under the points.
	 *
	 * @param color the color
	 * @param style the dash style
	 */
	public LineDecorator(Color color, LineStyle.Style style) {
		this(color, style, false);
	}

	/**
	 * A copy.
	 *
	 * @param other the decorator to copy
	 */
	public LineDecorator(LineDecorator other) {
		// The copy gets a look of its own built from the other's parts, so a later change to
		// either one leaves the other as it was.
		this(other.refKey, other.refValue, other.rule, other.getColor(), other.lineDecoration.getStyle(),
				other.lineDecoration.getThickness(), other.onTop);
		// The description is not a constructor argument of the look, so it is copied separately;
		// without this line the copy would lose it.
		lineDecoration.setDescription(other.lineDecoration.getDescription());
	}

	/** {@inheritDoc} */
	public boolean isApplicable(IDataPoint dp) {
		return Rules.isApplicable(refKey, refValue, rule, dp);
	}

	/** @return the look of the line */
	public LineDecoration getLineDecoration() {
		return lineDecoration;
	}

	/** @return the key of the point property the style depends on */
	public Object getRefKey() {
		return refKey;
	}

	/** @return the value the property is compared with */
	public Object getRefValue() {
		return refValue;
	}

	/** @return the rule */
	public int getRule() {
		return rule;
	}

	/** @return whether the line is drawn over the points */
	public boolean isOnTop() {
		return onTop;
	}

	/** @return the color of the line */
	public Color getColor() {
		return lineDecoration.getColor();
	}

	/** @param description the description shown with the style */
	public void setDescription(String description) {
		lineDecoration.setDescription(description);
	}

	/** @param rendered whether the description is shown */
	public void setDescriptionRendered(boolean rendered) {
		lineDecoration.setDescriptionRendered(rendered);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LineDecorator)) {
			return false;
		}
		LineDecorator other = (LineDecorator) obj;
		// The looks are compared through LineDecoration.equals, so two decorators that differ only
		// in description are equal.
		return rule == other.rule && onTop == other.onTop && Rules.eq(refKey, other.refKey)
				&& Rules.eq(refValue, other.refValue) && lineDecoration.equals(other.lineDecoration);
	}

	@Override
	public int hashCode() {
		// refValue and rule are left out of the hash; equal decorators still hash alike because
		// these fields are only narrowed by equals.
		return Rules.hash(refKey) * 31 + lineDecoration.hashCode() + (onTop ? 1 : 0);
	}
}
