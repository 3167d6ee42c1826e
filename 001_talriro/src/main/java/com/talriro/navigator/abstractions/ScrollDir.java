package com.talriro.navigator.abstractions;

public enum ScrollDir
{
    LEFT, RIGHT, NO_SCROLL
}
