/*
 * A checked exception that carries only a text; having no errcod field, ErrorCode shows that text
 * unchanged.
 */
package com.talriro.errcod;

/**
 * An error whose message is the whole text shown to the user.
 */
public class SimpleTextException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param text the text shown to the user
	 */
	public SimpleTextException(String text)
	{
		super(text);
	}
}
