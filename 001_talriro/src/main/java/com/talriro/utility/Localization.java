/*
 * Supplies the English defaults for shared button words and message titles. Each one is resolved
 * through Localizer under the prefix "basic." or "msg." in the bundle of this class, so a
 * translation file overrides them key by key.
 */
package com.talriro.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The common texts of the programs: basic words (buttons such as "yes", "cancel") and
 * messages (titles such as "error"), read like all texts through Localizer, with the English
 * words as defaults.
 */
public class Localization
{
	private static final Map<String, String> BASIC = new HashMap<String, String>();
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();

	static
	{
		BASIC.put("yes", "Yes");
		BASIC.put("yes_to_all", "Yes to All");
		BASIC.put("no", "No");
		BASIC.put("cancel", "Cancel");
		BASIC.put("ok", "OK");
		MESSAGES.put("error", "Error");
		MESSAGES.put("warning", "Warning");
	}

	/**
	 * @param key the word, e.g. "yes_to_all"
	 * @return its text in the current locale; the key itself where no text is known
	 */
	public String getBasicText(String key)
	{
		// An unknown key, e.g. "retry", serves as both the default and the key suffix: with no
		// entry "basic.retry" in the bundle, the text returned is "retry".
		return Localizer.localize(Localization.class, "basic." + key, BASIC.containsKey(key) ? BASIC.get(key) : key);
	}

	/**
	 * @param key the message, e.g. "error"
	 * @return its text in the current locale; the key itself where no text is known
	 */
	public String getMessage(String key)
	{
		return Localizer.localize(Localization.class, "msg." + key, MESSAGES.containsKey(key) ? MESSAGES.get(key) : key);
	}
}
