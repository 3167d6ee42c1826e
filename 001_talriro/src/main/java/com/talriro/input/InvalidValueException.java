package com.talriro.input;

/** SKELETON */
public class InvalidValueException extends Exception {
}
