package com.talriro.input;

/** SKELETON */
public interface IValidatable {
}
