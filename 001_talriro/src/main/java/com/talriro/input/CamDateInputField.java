package com.talriro.input;

/** SKELETON */
public class CamDateInputField extends CamInputField {
}
