package com.talriro.chart.views; public class ChartAreaAction  {  }
