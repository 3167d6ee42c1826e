/*
 * Pairs a point look and an optional icon with a rule that decides which data points the look
 * applies to. Every public constructor goes through the private one. It always builds a fresh
 * PointDecoration from the given look's parts and copies its description, so the field never holds
 * a look object that was passed in or that belongs to another decorator. The setters change this
 * look in place, while refKey, refValue, rule and icon are fixed once built.
 */
package com.talriro.chart.deco;

import com.talriro.chart.base.IDataPoint;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * A point decoration with the rule of the points it applies to.
 */
public class PointDecorator implements IDecoration, Serializable {

	private static final long serialVersionUID = 1L;

	private final Object refKey;
	private final Object refValue;
	private final int rule;
	private final PointDecoration pointDeco;
	private final ImageIcon icon;

	/**
	 * @param theRefKey the key of the point property the decoration depends on
	 * @param theRefValue the value the property is compared with
	 * @param theRule the rule, one of the <code>IDecoration.RULE_*</code> values
	 * @param symbol the symbol
	 * @param thickness the thickness of the symbol lines
	 * @param size the size
	 * @param color the color
	 * @param decoText the text written beside the symbol
	 * @param textDescriptor where the text is written
	 */
	public PointDecorator(Object theRefKey, Object theRefValue, int theRule, PointStyle.Symbol symbol,
			RenderedSymbol.Thickness thickness, PointStyle.Size size, Color color, String decoText,
			PointStyle.TextDescriptor textDescriptor) {
		// The look built here is copied again by the private constructor; no icon is set.
		this(new PointDecoration(symbol, thickness, size, color, decoText, textDescriptor), theRefKey, theRefValue,
				theRule, null);
	}

	/**
	 * A decoration drawn with a point style and an icon.
	 *
	 * @param theRefKey the key of the point property the decoration depends on
	 * @param theRefValue the value the property is compared with
	 * @param theRule the rule
	 * @param style the look
	 * @param theIcon the icon drawn at the point, may be <code>null</code>
	 */
	public PointDecorator(Object theRefKey, Object theRefValue, int theRule, PointStyle style, ImageIcon theIcon) {
		// Only the symbol, thickness, size, color, text and text descriptor of the given style are
		// taken over into the new look.
		this(new PointDecoration(style.getSymbol(), style.getThickness(), style.getSize(), style.getColor(),
				style.getDecorationText(), style.getDecorationTextDescriptor()), theRefKey, theRefValue, theRule,
				theIcon);
	}

	/**
	 * A copy.
	 *
	 * @param other the decorator to copy
	 * @param theRefKey the reference key of the copy; <code>null</code> keeps the one of the original
	 */
	public PointDecorator(PointDecorator other, Object theRefKey) {
		// A null key keeps the original's key. Because the look is copied, setters on the copy
		// leave the original unchanged. Example: copying with key 3 gives the same look, value and
		// rule, tested against property 3.
		this(other.pointDeco, theRefKey != null ? theRefKey : other.refKey, other.refValue, other.rule,
				other.icon);
	}

	private PointDecorator(PointDecoration deco, Object theRefKey, Object theRefValue, int theRule,
			ImageIcon theIcon) {
		refKey = theRefKey;
		refValue = theRefValue;
		rule = theRule;
		// Copies the look part by part, then copies its description, which the PointDecoration
		// constructor does not take; a caller may go on changing the look it passed in.
		pointDeco = new PointDecoration(deco.getSymbol(), deco.getThickness(), deco.getSize(), deco.getColor(),
				deco.getDecorationText(), deco.getDecorationTextDescriptor());
		pointDeco.setDescription(deco.getDescription());
		icon = theIcon;
	}

	/**
	 * @param theRefKey the reference key of the new decorator
	 * @return a decorator with the same look and rule for another point property
	 */
	public PointDecorator derive(Integer theRefKey) {
		// A null key goes through the copy constructor's check and keeps this decorator's own key.
		return new PointDecorator(this, theRefKey);
	}

	/** {@inheritDoc} */
	public boolean isApplicable(IDataPoint dp) {
		return Rules.isApplicable(refKey, refValue, rule, dp);
	}

	/** @return the look of the decoration */
	public PointDecoration getPointDeco() {
		return pointDeco;
	}

	/** @return the look of the decoration */
	public PointStyle getPointStyle() {
		// Returns the same object as getPointDeco, typed as the base style.
		return pointDeco;
	}

	/** @return the icon drawn at the point, or <code>null</code> */
	public ImageIcon getIcon() {
		return icon;
	}

	/** @return the key of the point property the decoration depends on */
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

	/** @return the symbol */
	public PointStyle.Symbol getSymbol() {
		return pointDeco.getSymbol();
	}

	/** @param symbol the new symbol */
	public void setSymbol(PointStyle.Symbol symbol) {
		// Setters change the decorator's own look, and with it the decorator's equality and hash,
		// so a decorator held in a hash set or map must not be changed while it is there.
		pointDeco.setSymbol(symbol);
	}

	/** @return the thickness of the symbol lines */
	public RenderedSymbol.Thickness getThickness() {
		return pointDeco.getThickness();
	}

	/** @param thickness the new thickness of the symbol lines */
	public void setThickness(RenderedSymbol.Thickness thickness) {
		pointDeco.setThickness(thickness);
	}

	/** @return the size */
	public PointStyle.Size getSize() {
		return pointDeco.getSize();
	}

	/** @param size the new size */
	public void setSize(PointStyle.Size size) {
		pointDeco.setSize(size);
	}

	/** @return the color */
	public Color getColor() {
		return pointDeco.getColor();
	}

	/** @param color the new color */
	public void setColor(Color color) {
		pointDeco.setColor(color);
	}

	/** @return the text written beside the symbol */
	public String getDecorationText() {
		return pointDeco.getDecorationText();
	}

	/** @param text the text written beside the symbol */
	public void setDecorationText(String text) {
		pointDeco.setDecorationText(text);
	}

	/** @return where the text is written */
	public PointStyle.TextDescriptor getDecorationTextDescriptor() {
		return pointDeco.getDecorationTextDescriptor();
	}

	/** @param description the description shown with the decoration */
	public void setDescription(String description) {
		pointDeco.setDescription(description);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PointDecorator)) {
			return false;
		}
		PointDecorator other = (PointDecorator) obj;
		// The icon is not compared, so two decorators that differ only in icon are equal; the
		// looks are compared through PointDecoration.equals.
		return rule == other.rule && Rules.eq(refKey, other.refKey) && Rules.eq(refValue, other.refValue)
				&& pointDeco.equals(other.pointDeco);
	}

	@Override
	public int hashCode() {
		// Built from refKey and the look only; equal decorators share both, so the hash agrees
		// with equals.
		return Rules.hash(refKey) * 31 + pointDeco.hashCode();
	}
}
