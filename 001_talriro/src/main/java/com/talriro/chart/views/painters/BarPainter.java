package com.talriro.chart.views.painters; public class BarPainter implements com.talriro.chart.base.IPointPainter {  }
