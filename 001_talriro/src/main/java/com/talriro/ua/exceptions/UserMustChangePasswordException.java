/*
 * Checked exception raised when a password change is required before logging in; it carries only a
 * message text, passed to Exception.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the user must change the password before logging in.
 */
public class UserMustChangePasswordException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public UserMustChangePasswordException(String message)
    {
        super(message);
    }
}
