/*
 * Parses an a=1&b=2 parameter string into Properties, decoding names and values as UTF-8 URL
 * encoding, with '+' read as a space.
 */
package com.talriro.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * The parameters of a request, read from a=1&amp;b=2 with URL decoding.
 */
public class PostProperties extends Properties
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param queryString the parameters; a name without '=' gets ""
	 */
	public PostProperties(String queryString)
	{
		if (queryString == null)
			return;
		for (String pair : queryString.split("&"))
		{
			// Empty pieces, as in "a=1&&b=2", are skipped.
			if (pair.length() == 0)
				continue;
			int i = pair.indexOf('=');
			// Only the first '=' splits the pair, so "a=b=c" maps a to "b=c"; a repeated name
			// keeps its last value.
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			setProperty(decode(key), decode(value));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		catch (IllegalArgumentException e)
		{
			// A malformed percent escape such as "%zz" leaves the piece undecoded instead of
			// failing.
			return s;
		}
	}
}
