/*
 * One shared instance of the pseudo extractor key for the sample date, with id 0 and the localized
 * text as both name and description.
 */
package com.talriro.space.data;

import com.talriro.space.core.CommonLocalizedTexts;

/**
 * Special extractor key representing the sample date.
 */
public final class DataLDSSampleDate extends DataLDSDatKey {

  private static final long serialVersionUID = 3898439129978639044L;

  public static final DataLDSSampleDate SAMPLE_DATE = new DataLDSSampleDate( 0 , CommonLocalizedTexts.getSampleDate( ) , CommonLocalizedTexts.getSampleDate( ) );

  private DataLDSSampleDate( int id , String name , String description ) {
    super( id , name , description );
  }

}
