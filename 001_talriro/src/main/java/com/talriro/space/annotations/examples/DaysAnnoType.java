/*
 * Describes a chart annotation type whose identity is its fixed name, which also serves as its
 * string form.
 */
package com.talriro.space.annotations.examples;

import com.talriro.space.annotations.IChartAnnotationType;

/**
 * Type of annotation created by MidnightAnnosProvider.
 * 
 */
public class DaysAnnoType implements IChartAnnotationType {

    @Override
    public String getName() {
        return "DAYS";
    }

    @Override
    public String getDescription() {
        return "Every n days comes a marker";
    }

    @Override
    public boolean isSameType(IChartAnnotationType type) {
        // Compares by name only, so any type named "DAYS" matches; a null argument throws
        // NullPointerException.
        return getName().equals(type.getName());
    }

    @Override
    public String toString() {
        return getName();
    }
}
