package com.talriro.chart.views; public class HistoChartView extends ChartView {  }
