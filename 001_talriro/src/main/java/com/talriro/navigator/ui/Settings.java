package com.talriro.navigator.ui;

public class Settings
{
}
