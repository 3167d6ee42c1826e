package com.talriro.chart.views.painters; public class ParetoBarPainter implements com.talriro.chart.base.IPointPainter {  }
