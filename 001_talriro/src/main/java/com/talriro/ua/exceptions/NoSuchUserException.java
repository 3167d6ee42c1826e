/*
 * Checked exception reporting a user name unknown to the server; it carries only a message text,
 * passed to Exception.
 */
package com.talriro.ua.exceptions;

/**
 * Thrown by a login or permission check when the user is unknown to the UA server.
 */
public class NoSuchUserException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message text
     */
    public NoSuchUserException(String message)
    {
        super(message);
    }
}
