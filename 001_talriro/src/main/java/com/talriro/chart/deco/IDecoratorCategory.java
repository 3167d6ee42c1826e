package com.talriro.chart.deco;

/**
 * A category of decorations; a painter draws the categories in the order they were added.
 */
public interface IDecoratorCategory {

	/** @return whether the decorations of the category apply to every point */
	boolean isDefault();
}
