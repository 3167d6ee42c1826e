package com.talriro.jfc.utility.abstractions;

/** SKELETON */
public interface IAction {
}
