package com.talriro.chart.views.painters; public class BoxPlotPainter implements com.talriro.chart.base.IPointPainter {  }
