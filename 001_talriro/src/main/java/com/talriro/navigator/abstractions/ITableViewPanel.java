package com.talriro.navigator.abstractions;

public interface ITableViewPanel extends ViewPanel
{
}
