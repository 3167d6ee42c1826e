/*
 * Limits a key search to channels, to CKCs, or to both, and adds these two scope flags to the key
 * condition it extends. toString puts the bracketed scope text before the parent's text and joins
 * the two with AND. The operators come from the CH_OPERATOR set, and the choice of keys comes from
 * the data LDS. The two flags are stored as "True"/"False" strings after the parent's properties.
 */
package com.talriro.space.search.conditions;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.CamVector;

import java.util.Properties;

public class ChannelFilterKeysCondition extends KeysCondition {

	private static final long serialVersionUID = -5840953713147211310L;

	private boolean channelSearch = true;
	private boolean ckcSearch = false;

	public ChannelFilterKeysCondition(String name) {
		super(name);
	}

	@Override
	public String toString() {
		String searchChannels = channelSearch ? CondConsts.STR_CHANNELS : "";
		String searchCKCs = ckcSearch ? CondConsts.STR_CKCS : "";
		// Example: with both flags on, the brackets hold STR_CHANNELS and STR_CKCS joined by
		// STR_AND.
		String search = "["
				+ CondUtil.getComposedCond(searchChannels, searchCKCs, CondConsts.STR_AND) + "]";
		return CondUtil.getComposedCond(search, super.toString(), CondConsts.STR_AND);
	}

	public boolean isChannelSearch() {
		return channelSearch;
	}

	public boolean isCkcSearch() {
		return ckcSearch;
	}

	public void setChannelSearch(boolean search) {
		this.channelSearch = search;
	}

	public void setCkcSearch(boolean search) {
		this.ckcSearch = search;
	}

	@Override
	protected CamVector<Op> getAllOperators() {
		return Op.getAllOperators(KeysCondition.CH_OPERATOR);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CamVector<DataLDSDatKey> getAvailableKeys() {
		DataLDS lds = getDataLds();
		// Without an LDS the result is null rather than an empty vector, so callers must handle
		// null.
		if (lds == null)
			return null;
		return new CamVector(lds.getNotReferenceOnlyExKeys());
	}

	@Override
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		String err = super.readProperties(prop, onlyPrompts, clearPrompts);
		// The flags have no prompt, so they are read only on a full read and only when the parent
		// reported no error; any text other than "True" (case ignored) means false.
		if (err == null && !onlyPrompts) {
			String prefix = getAutomationNamePrefix();
			String value = prop.getProperty(prefix + "search_channels");
			if (value != null)
				this.channelSearch = "True".equalsIgnoreCase(value);
			value = prop.getProperty(prefix + "search_ckcs");
			if (value != null)
				this.ckcSearch = "True".equalsIgnoreCase(value);
		}
		return err;
	}

	@Override
	public void writeProperties(Properties prop) {
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		prop.setProperty(prefix + "search_channels", channelSearch ? "True" : "False");
		prop.setProperty(prefix + "search_ckcs", ckcSearch ? "True" : "False");
	}
}
