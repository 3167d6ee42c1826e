/*
 * Checked exception reporting an expired password; it carries only a message text, passed
 * unchanged to its Exception superclass.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the password has expired.
 */
public class PasswordExpiredException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public PasswordExpiredException(String message)
    {
        super(message);
    }
}
