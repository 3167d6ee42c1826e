/*
 * One shared instance of the pseudo extractor key for the sample id, with id -21 and the localized
 * text as both name and description.
 */
package com.talriro.space.data;

import com.talriro.space.core.CommonLocalizedTexts;

/**
 * Special extractor key representing the sample id.
 */
public final class DataLDSSampleId extends DataLDSDatKey {

  private static final long serialVersionUID = 5646313961397117424L;
  public static final DataLDSSampleId SAMPLE_ID = new DataLDSSampleId( -21 , CommonLocalizedTexts.getSampleId( ) , CommonLocalizedTexts.getSampleId( ) );

  private DataLDSSampleId( int id , String name , String description ) {
    super( id , name , description );
  }

  /**
   * `getConventionalId` returns this key's own id.
   */
  @Override
  public short getConventionalId( ) {
    return getId( );
  }

}
