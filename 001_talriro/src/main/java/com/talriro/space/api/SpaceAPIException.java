package com.talriro.space.api;

/**
 * This is the top-level exception for the SPACE API.
 */

public class SpaceAPIException extends Exception
{
   /**
    * Serialized instances depend on this value. Changing it makes previously serialized ones
    * unreadable.
    */
   private static final long serialVersionUID = 0L;

   //-------------------------------------------------------------------------
   /**
    * Creates a new SpaceAPIException.
    */
   SpaceAPIException ()
   {
      super ();
   }
   //-------------------------------------------------------------------------
   /**
    * Creates a new SpaceAPIException with a message text.
    * 
    * @param message the specific message text
    */
   SpaceAPIException (String message)
   {
      super (message);
   }
   //-------------------------------------------------------------------------
   /**
    * Creates a new SpaceAPIException with a cause.
    * 
    * @param e the cause
    */
   SpaceAPIException (Exception e)
   {
      // Keeps e as the cause, so its stack trace is reported with this one.
      super (e);
   }
   //-------------------------------------------------------------------------
}
