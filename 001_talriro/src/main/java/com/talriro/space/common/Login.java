/*
 * Three possible outcomes of a login attempt: permitted, failed or cancelled.
 */
package com.talriro.space.common;

public enum Login
{
    PERMITTED, FAILED, CANCELLED;
}
