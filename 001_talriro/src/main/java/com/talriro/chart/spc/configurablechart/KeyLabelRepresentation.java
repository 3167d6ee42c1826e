package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.ISpcDataProvider;

import java.io.Serializable;
import java.util.Objects;

/**
 * Gives the complete representation of a key and its related texts.
 */
public final class KeyLabelRepresentation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** The key itemKey */
	private ItemKey key;
	/** The format of the key label */
	private KeyLabelWrapper wrapper;
	/** The value that is before the key labeled character(s) */
	private String leftText;
	/** The value that is after the key labeled character(s) */
	private String rightText;

	/**
	 * No value is checked. A null text prints as "null" when joined with +, and a null wrapper
	 * fails once text is built.
	 */
	public KeyLabelRepresentation(ItemKey aKey, KeyLabelWrapper aWrapper, String aLeftText, String aRightText) {
		key = aKey;
		wrapper = aWrapper;
		leftText = aLeftText;
		rightText = aRightText;
	}

	/**
	 *
	 * @param aKey
	 * @param aWrapper
	 * @param aLeftText
	 */
	public KeyLabelRepresentation(ItemKey aKey, KeyLabelWrapper aWrapper, String aLeftText) {
		// The right text defaults to empty, not null.
		this(aKey, aWrapper, aLeftText, "");
	}

	public ItemKey getItemKey() {
		return key;
	}

	/**
	 * @return the wrapper
	 */
	public KeyLabelWrapper getWrapper() {
		return wrapper;
	}

	/**
	 * @param aKeyLabelWrapper
	 *            the wrapper to set
	 */
	public void setWrapper(KeyLabelWrapper aKeyLabelWrapper) {
		wrapper = aKeyLabelWrapper;
	}

	/**
	 * @param aLeftText
	 *            the leftText to set
	 */
	public void setLeftText(String aLeftText) {
		leftText = aLeftText;
	}

	/**
	 * @param aRightText
	 *            the rightText to set
	 */
	public void setRightText(String aRightText) {
		rightText = aRightText;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}

	/**
	 * Returns the key name appended and wrapped values of this as a string
	 *
	 * @param setup
	 *            SpcChartSetup to fetch the key names
	 * @return the key name appended and wrapped values of this as a string
	 */
	public String getAppendedTextForKeyName(SpcChartSetup setup) {
		// The wrapper is read even without a key, so it must not be null here. A key-less item
		// keeps its wrappers with nothing between them, e.g. "x[]y".
		String leftWrapper = wrapper.getLeadingWrapper();
		String rightWrapper = wrapper.getTerminatingWrapper();
		// Key can be null in this case
		if (key != null) {
			String keyName = key.getSpcK().getName(setup);
			// For example "name:", SQUARE_BRACKETS, a key named "Name" and "-" give
			// "name:[Name]-".
			return ( leftText + leftWrapper + keyName + rightWrapper + rightText );
		} else {
			return ( leftText + leftWrapper + rightWrapper + rightText );
		}
	}

	/**
	 * This method fetches the value of this key from the given data provider and returns the appended textual representation of that value
	 *
	 * @param ds
	 *            data provider from which the value of this key will be fetched
	 * @return the textual representation of the value, or an empty string if the last sample has no value for the key
	 */
	public String getAppendedTextForKeyValue(ISpcDataProvider ds) {
		// Without a key only the texts are represented
		String nullKeyStr = leftText + rightText;
		// A key-less item gives its left and right texts without wrappers, unlike
		// getAppendedTextForKeyName.
		if (key == null) {
			return nullKeyStr;
		}
		Object value = getValue(ds);
		if (value == null) {
			// A missing sample value drops the whole item, including its texts.
			return "";
		}
		// For example "AverageValue:", SQUARE_BRACKETS, value 500 and "" give
		// "AverageValue:[500]".
		return leftText + wrapper.getLeadingWrapper() + value + wrapper.getTerminatingWrapper() + rightText;
	}

	/**
	 * @param ds
	 * @return
	 */
	private Object getValue(ISpcDataProvider ds) {
		ISpcK spcK = key.getSpcK();
		Object value = null;
		// The last sample wins. With a sample, a missing value gives null and the item is omitted;
		// with no sample, a missing provider value is shown as "?".
		SpcSample lastSample = ds.getLastSample();
		// Get the last sample to represent
		if (lastSample != null) {
			value = lastSample.get(spcK);
			if (value == null) {
				return null;
			}
		}
		// Fetch directly from the data provider if there is no sample
		else {
			value = ds.get(spcK);
			if (value == null) {
				value = "?";
			}
		}
		return value;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, so equal objects hash alike.
		result = prime * result + ( (key == null) ? 0 : key.hashCode() );
		result = prime * result + ( (leftText == null) ? 0 : leftText.hashCode() );
		result = prime * result + ( (rightText == null) ? 0 : rightText.hashCode() );
		result = prime * result + ( (wrapper == null) ? 0 : wrapper.hashCode() );
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof KeyLabelRepresentation)) {
			return false;
		}
		KeyLabelRepresentation anotherKeyRep = (KeyLabelRepresentation) obj;
		return ( ( Objects.equals(key, anotherKeyRep.getItemKey()) ) && ( Objects.equals(wrapper, anotherKeyRep.getWrapper()) )
				&& ( Objects.equals(leftText, anotherKeyRep.getLeftText()) ) && Objects.equals(rightText, anotherKeyRep.getRightText()) );
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected KeyLabelRepresentation clone() {
		try {
			// Shallow copy: the ItemKey is shared with the original.
			return (KeyLabelRepresentation) super.clone();
		} catch (CloneNotSupportedException e) {
			// This should never happen
			throw new Error("KeyLabelRepresentation should implement Cloneable!");
		}
	}

}
