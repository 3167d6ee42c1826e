package com.talriro.navigator.abstractions;

public class VetoDescription
{
}
