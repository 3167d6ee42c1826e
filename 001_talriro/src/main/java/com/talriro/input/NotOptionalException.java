package com.talriro.input;

/** SKELETON */
public class NotOptionalException extends InvalidValueException {
}
