package com.talriro.chart.sync; public class CursorSynchronizer  {  }
