package com.talriro.chart.views; public class ChartView extends javax.swing.JPanel implements IChartView {  }
