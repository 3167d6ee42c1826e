package com.talriro.input.validators;

/** SKELETON */
public class DoubleRangeValidator implements IValidator {
}
