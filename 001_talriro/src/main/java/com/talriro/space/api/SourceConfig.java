package com.talriro.space.api;

/**
 * SourceConfig holds information of an ISource object config.
 * It is used for creation and update of the object by using methods of the corresponding parent object interface.
 */
public class SourceConfig extends SpaceAPIObjectConfig
{
  /**
   * Creates a new SourceConfig object.
   */
  SourceConfig(com.talriro.space.data.DataSource dataSource)
  {
    // Copies owner, division, name and description from the data source. Source.getConfig calls
    // this after fetchDetails, so the values reflect the fetched details.
    super (dataSource.getOwner(), dataSource.getDivision(), dataSource.getName(), dataSource.getDescription());
  }
}
