package com.talriro.chart.cursor; public class CursorPosition  {  }
