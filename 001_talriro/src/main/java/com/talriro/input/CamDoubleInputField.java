package com.talriro.input;

/** SKELETON */
public class CamDoubleInputField extends CamInputField {
}
