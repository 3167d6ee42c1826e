package com.talriro.chart.views; public class ParetoChartView extends ChartView {  }
