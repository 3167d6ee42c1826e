/*
 * Checked exception reporting a wrong password; it carries only a message text, passed unchanged
 * to Exception.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the password is wrong.
 */
public class InvalidPasswordException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public InvalidPasswordException(String message)
    {
        super(message);
    }
}
