/*
 * Describes one data-table key of an LDS by a short id, a name and a description, with the
 * equality, hashing and cloning that let keys serve in lists and as map keys. The id is fixed once
 * constructed, while name and description can be changed through the setters.
 */
package com.talriro.space.data;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Class that holds the data key definition (data table) of the LDS: id, name and description.
 * Extractor keys ({@link DataLDSExKey}), the sample date and the sample id extend it.
 * Two keys are equal when their ids and names are equal, so keys built from the same definition
 * match in lists and as map keys (a sample keeps its key values under keys made from the ids and
 * names alone), while an extractor key and a data key of the same id stay apart.
 */
public class DataLDSDatKey implements Cloneable, Serializable {

  private static final long serialVersionUID = -1406950349870391367L;

  private static Logger log4j = Logger.getLogger(DataLDSDatKey.class);

  private short id = -1;

  private String name = "";

  private String description = "";

  /**
   * Creates a key with id -1 and empty name and description.
   */
  public DataLDSDatKey( ) {
    /* empty default constructor */
  }

  /**
   * Creates a key.
   *
   * @param pId the key id (narrowed to short)
   * @param pName the key name
   * @param pDescription the key description
   */
  public DataLDSDatKey( int pId , String pName , String pDescription ) {
    // The int is narrowed by cast, so ids outside the short range wrap: 70000 is stored as 4464.
    this.id = (short) pId;
    this.name = pName;
    this.description = pDescription;
  }

  /**
   * @return the key id
   */
  public short getId( ) {
    return id;
  }

  /**
   * The id under which the servers know this key: data keys are negated (data key 3 is -3),
   * extractor keys keep their id.
   *
   * @return the conventional id
   */
  public short getConventionalId( ) {
    // Negation is done in int and cast back, so the default id -1 gives 1, while Short.MIN_VALUE
    // stays -32768.
    return (short) -id;
  }

  /**
   * @return the key name
   */
  public String getName( ) {
    return name;
  }

  /**
   * @param pName the new key name
   */
  public void setName( String pName ) {
    this.name = pName;
  }

  /**
   * @return the key description
   */
  public String getDescription( ) {
    return description;
  }

  /**
   * @param pDescription the new key description
   */
  public void setDescription( String pDescription ) {
    this.description = pDescription;
  }

  /**
   * @return a shallow copy (the fields are a short and immutable strings)
   */
  @Override
  public Object clone( ) {
    try {
      // As the class implements Cloneable, Object.clone copies the id and the string references;
      // the catch branch would yield null.
      return super.clone( );
    } catch ( CloneNotSupportedException e ) {
      log4j.debug( "error in clone" , e );
      return null;
    }
  }

  /**
   * Keys are equal when their ids and names are equal.
   */
  @Override
  public boolean equals( Object pOther ) {
    if ( this == pOther ) {
      return true;
    }
    if ( !( pOther instanceof DataLDSDatKey ) ) {
      return false;
    }
    DataLDSDatKey other = (DataLDSDatKey) pOther;
    // String.valueOf turns a null name into the text "null", so comparing keys with null names
    // does not throw, and two keys with null names and the same id are equal.
    return other.getId( ) == getId( ) && String.valueOf( other.getName( ) ).equals( String.valueOf( getName( ) ) );
  }

  @Override
  public int hashCode( ) {
    // Only the id is hashed; this agrees with equals, since equal keys have equal ids, and keys
    // sharing an id but not a name just share a bucket.
    return getId( );
  }

  /**
   * @return the key name, as shown in lists and combo boxes
   */
  @Override
  public String toString( ) {
    return name;
  }
}
