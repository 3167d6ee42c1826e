package com.talriro.jfc.utility.customerFields;

/** SKELETON */
public class CustomField {
}
