package com.talriro.space.api;

/**
 * This exception indicates that an API operation could not be executed successfully 
 * because of a SPACE Server problem or an internal error.
 */
public final class ServerException extends SpaceAPIException
{  
  /**
   * Serialized instances depend on this value. Changing it makes previously serialized ones
   * unreadable.
   */
  private static final long serialVersionUID = 0L;
  //-------------------------------------------------------------------------
  /**
   * Creates a new ServerException.
   */
  public ServerException() 
  {
    super();
  }
  //-------------------------------------------------------------------------
  /**
   * Creates a new ServerException with a message text.
   * 
   * @param message The specific message text
   */
  public ServerException (String message)
  {
    super (message);
  }
  //-------------------------------------------------------------------------
}
