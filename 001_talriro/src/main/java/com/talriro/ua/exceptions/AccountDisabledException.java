/*
 * Checked exception reporting a disabled user account; it carries only a message text, passed
 * unchanged to Exception.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the user account is disabled.
 */
public class AccountDisabledException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public AccountDisabledException(String message)
    {
        super(message);
    }
}
