/*
 * Checked exception raised when a password change is advised soon; it carries only a message text,
 * passed unchanged to Exception.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the user should change the password soon.
 */
public class UserShouldChangePasswordException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public UserShouldChangePasswordException(String message)
    {
        super(message);
    }
}
