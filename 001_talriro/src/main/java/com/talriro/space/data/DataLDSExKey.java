package com.talriro.space.data;

/**
 * Class that holds the extractor key definition (Main table) of the LDS.
 */
public class DataLDSExKey extends DataLDSDatKey {

  private static final long serialVersionUID = -3393574615087396734L;
  /**
   * Null until set by the constructor or the setter.
   */
  private String referenceOnly = null;

  public DataLDSExKey( ) {
    /* empty default constructor */
  }

  public DataLDSExKey( int pId , String pName , String pDescription , String pRefFlag ) {
    super( pId , pName , pDescription );
    this.referenceOnly = pRefFlag;
  }

  /**
   * Narrowed to short, so ids outside -32768..32767 wrap, e.g. 40000 becomes -25536.
   */
  @Override
  public short getConventionalId( ) {
    return getId( );
  }

  public String getReferenceOnly( ) {
    return referenceOnly;
  }

  public void setReferenceOnly( String pReferenceOnly ) {
    this.referenceOnly = pReferenceOnly;
  }
}
