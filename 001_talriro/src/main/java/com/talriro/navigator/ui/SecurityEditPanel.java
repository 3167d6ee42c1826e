package com.talriro.navigator.ui;

public class SecurityEditPanel extends com.talriro.navigator.abstractions.EditorPanel
{
}
