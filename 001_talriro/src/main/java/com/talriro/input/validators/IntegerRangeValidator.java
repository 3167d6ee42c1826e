package com.talriro.input.validators;

/** SKELETON */
public class IntegerRangeValidator implements IValidator {
}
