package com.talriro.input.validators;

/** SKELETON */
public interface IValidator {
}
