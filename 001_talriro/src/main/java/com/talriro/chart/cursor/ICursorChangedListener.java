package com.talriro.chart.cursor; public interface ICursorChangedListener  {  }
