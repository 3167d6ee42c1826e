/*
 * Wraps collector failures in one message for the user. Each constructor stores a text made from a
 * caller prefix plus a detail taken from the wrapped exception. displayException logs that text
 * and, unless the client runs without GUI, shows it in an error dialog.
 */
package com.talriro.space.inputclient;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.utility.Localizer;

import java.awt.Window;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

public final class CollectorException extends Exception
{
  private static final long serialVersionUID = 0L;
  private static Logger log4j = Logger.getLogger(CollectorException.class);

  /**
   * The wrapped exception, used only for the debug log; it stays null for the boolean and String
   * constructors.
   */
  private Exception originalEx;
  private String msgCause;

  /**
   * Constructor for CollectorException
   */
  public CollectorException(boolean exkeys)
  {
    // true selects the exkey text and false the dakey text; each is looked up through Localizer
    // with the English text as fallback.
    if (exkeys) {
      msgCause = Localizer.localize(this,
      							    "msg.different_number_of_exkeys",
      							    "Different number of exkeys in LDS definition and property file ");
    } else {
      msgCause = Localizer.localize(this,
                                    "msg.different_number_of_data_keys",
                                    "Different number of dakeys in LDS definition and property file ");
    }
  }
  
  public CollectorException(String cause)
  {
  	msgCause = cause;
  }

  public CollectorException(String addMessage, NumberFormatException e)
  {
    this.originalEx = e;

    this.msgCause = addMessage + "\n" + e.toString();
  }

  public CollectorException(String addMessage, FileNotFoundException e)
  {
    this.originalEx = e;
    this.msgCause = addMessage + "\n" + e.toString();
  }

  public CollectorException(String addMessage, IOException e)
  {
    this.originalEx = e;
    this.msgCause = addMessage + "\n" + e.toString();
  }

  public CollectorException(String addMessage, DefaultException e)
  {
    this.originalEx = e;
    // Server-side exceptions supply their first aptext entry instead of toString.
    this.msgCause = addMessage + "\n" + getCauseFromServer(e);
  }

  public CollectorException(String addMessage, ApplicationException e)
  {
    this.originalEx = e;
    this.msgCause = addMessage + "\n" + getCauseFromServer(e);
  }

  public CollectorException(String addMessage, UserException e)
  {
    this.originalEx = e;
    this.msgCause = addMessage + "\n" + getCauseFromCORBA(e);
  }

  public CollectorException(String addMessage, MARSHAL e)
  {
    this.msgCause = addMessage + "\n" + getCauseFromCORBA(e);
    this.originalEx = e;
  }

  public CollectorException(String addMessage, TRANSIENT e)
  {
    this.originalEx = e;
    this.msgCause = addMessage + "\n" + getCauseFromCORBA(e);
  }

  private static String getCauseFromServer(DefaultException e)
  {
    // A null or empty aptext gives an empty detail, so the message is then the prefix plus a
    // newline.
    return e.aptext != null && e.aptext.length > 0 ? e.aptext[0] : "";
  }

  private static String getCauseFromServer(ApplicationException e)
  {
    return e.aptext != null && e.aptext.length > 0 ? e.aptext[0] : "";
  }

  /**
   * For CORBA exceptions the detail is the cause's toString, or empty when there is no cause.
   */
  private static String getCauseFromCORBA(Exception e)
  {
    if (e != null)
    {
      Throwable cause = e.getCause();
      return cause != null ? cause.toString() : "";
    }

    return "";
  }

  public void displayException(final Window w)
  {
  	// Logged at debug level together with the wrapped exception, so its stack trace is kept even
  	// when no dialog is shown.
  	log4j.debug(msgCause, originalEx);

  	// Without GUI the method ends after logging.
  	if (SpaceSystemProperties.isNoGui())
  		return;

    JOptionPane.showMessageDialog(w,
                                  msgCause,
                                  "SPACE Collector++",
                                  JOptionPane.ERROR_MESSAGE);

  }
}
