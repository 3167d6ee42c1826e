package com.talriro.chart.sync; public class ZoomSynchronizerVertical extends ZoomSynchronizer {  }
