package com.talriro.input;

/** SKELETON */
public class CamStringInputField extends CamInputField {
}
