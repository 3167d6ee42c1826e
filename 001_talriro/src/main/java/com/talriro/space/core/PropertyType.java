package com.talriro.space.core;

/**
 * Type of property 
 *
 */
public enum PropertyType
{
  /**
   * Places a property may be set. A Property constant lists any number of these, including none.
   */
  SYSTEM,ENVIRONMENT,FILE;
}
