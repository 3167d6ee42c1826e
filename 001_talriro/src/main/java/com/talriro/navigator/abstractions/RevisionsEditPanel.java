package com.talriro.navigator.abstractions;

public class RevisionsEditPanel extends EditorPanel
{
}
