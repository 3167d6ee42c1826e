package com.talriro.chart.views.painters; public abstract class AbstractLinePainter implements com.talriro.chart.base.ILinePainter {  }
