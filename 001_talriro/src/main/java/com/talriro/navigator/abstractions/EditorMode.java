package com.talriro.navigator.abstractions;

public enum EditorMode
{
    NEW, INSERT, UPDATE, VIEW
}
