package com.talriro.input;

/** SKELETON */
public class PanelMetrics {
}
