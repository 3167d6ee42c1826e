package com.talriro.space.annotations;

/**
 * Determines the type of chart annotation.
 * @see ChartAnnotation
 */
public interface IChartAnnotationType {
  
  String getName();
  
  String getDescription();

  /**
   * The implementation shown compares names, so two types with equal names count as the same type.
   */
  boolean isSameType(IChartAnnotationType type);

}
