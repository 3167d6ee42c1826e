package com.talriro.input;

/** SKELETON */
public class CamIntInputField extends CamInputField {
}
