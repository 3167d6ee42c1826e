package com.talriro.chart.cursor; public class CursorChangedEvent  {  }
