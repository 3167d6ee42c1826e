package com.talriro.space.plugins.core;

/**
 * This class represents a quick study strategy. A quick study strategy is defined by a name only. In case
 * its name is null, that it represents the default quick study strategy, that is SPACE defined quick study strategy.
 *
 */
public final class QsStrategy {

	/**
	 * Wraps up the default strategy: that is the strategy that SPACE activates by default for quick study operation. Hence, its name is null.
	 */
	public static final QsStrategy DEFAULT_STRATEGY = new QsStrategy(null);

	/** The name of the strategy, or null if it represents the default quick study strategy. */
	private String strategyName;

	/**
	 * Constructs a new <code>QsStrategy</code> given its name.
	 * 
	 * @param aStrategyName The name of the strategy, or <code>null</code> for default strategy.
	 */
	public QsStrategy(String aStrategyName) {
		// Equality is not overridden, so a new QsStrategy(null) is a different object from
		// DEFAULT_STRATEGY and equals compares identity. A null name also stands for the default
		// strategy.
		strategyName = aStrategyName;
	}

	/**
	 * Retrieves the name of the strategy.
	 * <p>
	 * 
	 * <pre>
	 * <b>Note</b>: a <code>null</code> name refers to the SPACE default quick study strategy (case DEFAULT_STRATEGY == this instance).
	 * </pre>
	 * 
	 * @return the name of the strategy, or <code>null</code> if this is the default quick study strategy.
	 * @see #DEFAULT_STRATEGY
	 */
	public String getStrategyName() {
		return strategyName;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A strategy actually named "(default)" prints the same as the default one.
		return (strategyName == null ? "(default)" : strategyName);
	}
}
