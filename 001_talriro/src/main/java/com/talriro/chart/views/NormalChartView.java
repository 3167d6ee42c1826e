package com.talriro.chart.views; public class NormalChartView extends ChartView {  }
