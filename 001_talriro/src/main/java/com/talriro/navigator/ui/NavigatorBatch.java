package com.talriro.navigator.ui;

public class NavigatorBatch
{
}
