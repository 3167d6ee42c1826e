package com.talriro.input;

/** SKELETON */
public class CamPasswordInputField extends CamInputField {
}
