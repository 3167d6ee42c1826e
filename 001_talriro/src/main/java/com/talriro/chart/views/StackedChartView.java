package com.talriro.chart.views; public class StackedChartView extends ChartView {  }
