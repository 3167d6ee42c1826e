package com.talriro.navigator.abstractions;

public interface ViewPanel
{
}
