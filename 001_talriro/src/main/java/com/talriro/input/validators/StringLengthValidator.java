package com.talriro.input.validators;

/** SKELETON */
public class StringLengthValidator implements IValidator {
}
