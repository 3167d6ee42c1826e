package com.talriro.chart.views.painters; public class DefaultPointPainter implements com.talriro.chart.base.IPointPainter {  }
