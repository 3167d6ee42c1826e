package com.talriro.chart.views; public class StackedDataSource extends com.talriro.chart.base.DataSourceHolder {  }
