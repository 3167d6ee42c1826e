package com.talriro.chart.sync; public class ZoomSynchronizerHorizontal extends ZoomSynchronizer {  }
