package com.talriro.chart.views; public interface IChartView  {  }
