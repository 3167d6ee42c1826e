package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.space.core.ISpcDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the representation format for charts. It is composed of a list of <code>KeyLabelRepresentation</code> items which hold all
 * necessary information for a SPC key to be displayed in a chart. This class can build the complete representation for a chart title, vertical label
 * or button label from the values of a data provider. For example, the textual representation of a sample for a chart could be
 * "name:[PowerOutput]- AverageValue:[500]".
 */
public final class ConfigurableChartLabel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** The list of representations of key values which are configured to be displayed. */
	private List<KeyLabelRepresentation> labelRepresentations;

	/**
	 * The given list is stored itself, not copied, so later changes through either reference are
	 * visible in both.
	 */
	public ConfigurableChartLabel(List<KeyLabelRepresentation> reps) {
		labelRepresentations = reps;
	}

	public void setLabelRepresentations(List<KeyLabelRepresentation> reps) {
		labelRepresentations = reps;
	}

	/**
	 * Builds the label text, using the given name for the parameter name key. Representations without a key are skipped.
	 * 
	 * @param mpcName
	 * @param dataSource
	 * @return
	 */
	public String getMpcTitle(String mpcName, ISpcDataProvider dataSource) {
		// A PARAM_NAME item takes the given name instead of a provider value; with a null name it
		// falls back to the value lookup. For example "name:", SQUARE_BRACKETS, "PowerOutput" and
		// "-" give "name:[PowerOutput]-".
		String confStr = "";
		for (KeyLabelRepresentation rep : labelRepresentations) {
			// Get item key
			ItemKey itemKey = rep.getItemKey();
			// If it is null it means it's just for representing
			if (itemKey == null) {
				continue;
			}
			// Get the internal key
			ISpcK spcK = itemKey.getSpcK();
			// If the key equals to a param_name
			if (spcK == DsKey.PARAM_NAME && mpcName != null) {
				// The texts must not be null here, because String.concat throws
				// NullPointerException on null.
				confStr = confStr.concat(rep.getLeftText());
				confStr = confStr.concat(rep.getWrapper().getLeadingWrapper());
				confStr = confStr.concat(mpcName);
				confStr = confStr.concat(rep.getWrapper().getTerminatingWrapper());
				confStr = confStr.concat(rep.getRightText());
			}
			// Otherwise use the value of the key
			else {
				String value = rep.getAppendedTextForKeyValue(dataSource);
				// Add the value to string
				confStr = confStr.concat(value);
			}
		}
		return confStr;
	}

	/**
	 * Removes the representation at the given index and returns the remaining list.
	 * 
	 * @param idxToRemove
	 * @return
	 */
	public List<KeyLabelRepresentation> getLabelRepresentations(int idxToRemove) {
		// Removes in place from the held list and returns that same list. An index out of range
		// throws IndexOutOfBoundsException.
		labelRepresentations.remove(idxToRemove);
		return labelRepresentations;
	}

	public List<KeyLabelRepresentation> getLabelRepresentations() {
		return labelRepresentations;
	}

	/**
	 * @param ds
	 * @return
	 */
	public String getKeyValuesAsString(ISpcDataProvider ds) {
		String confStr = "";
		// Iterate through all items
		for (KeyLabelRepresentation rep : labelRepresentations) {
			// Key-less items add their texts, and items whose value is missing from the last
			// sample add nothing.
			String value = rep.getAppendedTextForKeyValue(ds);
			confStr = confStr.concat(value);
		}
		return confStr;
	}

	/**
	 * Reconstructs the string into its textual representation
	 *
	 * @return the textual representation
	 */
	public String getText(SpcChartSetup setup) {
		String strReps = "";
		// Uses key names rather than values, so the result is the template as the user edits it.
		for (KeyLabelRepresentation representation : labelRepresentations) {
			strReps = strReps.concat(representation.getAppendedTextForKeyName(setup));
		}
		return strReps;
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
		result = prime * result + ( (labelRepresentations == null) ? 0 : labelRepresentations.hashCode() );
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigurableChartLabel)) {
			return false;
		}
		ConfigurableChartLabel anotherConfig = (ConfigurableChartLabel) obj;
		List<KeyLabelRepresentation> anotherRepresentations = anotherConfig.labelRepresentations;
		return labelRepresentations.equals(anotherRepresentations);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public ConfigurableChartLabel clone() {
		ConfigurableChartLabel copy;
		try {
			copy = (ConfigurableChartLabel) super.clone();
			// If the key representations are already initialized
			if (labelRepresentations != null) {
				// Only the list is new; both copies share the same KeyLabelRepresentation objects,
				// so a setter called on an item shows in both.
				copy.labelRepresentations = new ArrayList<KeyLabelRepresentation>(labelRepresentations.size());
				copy.labelRepresentations.addAll(labelRepresentations);
			}
		} catch (CloneNotSupportedException e) {
			// This should never happen
			throw new Error("ConfigurableChartLabel should implement Cloneable!");
		}
		return copy;
	}
}
