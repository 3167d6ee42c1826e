package com.talriro.space.servers;

import com.talriro.errcod.ErrorCode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * utility class that displays exceptions
 */
public final class ServerExceptionHandler
{
   /**
    * This logger and the one in SpaceInputServer are named after another class, so their output
    * appears under that class's name.
    */
   private static Logger log4j = Logger.getLogger(SpaceServersWrapper.class);

   // Logs the failure and reports it to the user.
   public static void handle(String msg, UserException e, Component parentComp)
   {
      // A null exception is ignored, with no log entry and no dialog. Every overload does the
      // same.
      if (e == null) return;

      String failure = Localizer.localize(parentComp, "msg.srv_fnc_failed", "Server function failed") + ". " + msg;

      // send this error to the log file with its stack
      log4j.warn(failure, e);

      // report this error through the navigator's error code handler
      handle(e, parentComp, Navigator.getErrorCode());
   }

   // Logs the failure and reports it to the user.
   public static void handle(UserException e, Component parentComp)
   {
      // Delegates with an empty message, so the logged text is just the localized prefix and its
      // separator.
      handle("", e, parentComp);
   }

   // Logs the failure and reports it to the user.
   public static void handle(ExceptionWrapper e, Component parentComp, ErrorCode errorCode)
   {
      if (e == null) return;

      // send this error to the log file with its stack
      e.printStackTrace();
      log4j.warn("", e);

      // display this error if an error code handler and a parent are given
      if (errorCode != null && parentComp != null)
         errorCode.displayException(e, "errors", null, CommonLocalizedTexts.getErrLabel(), parentComp);
   }

   // Logs the failure and reports it to the user.
   public static void handle(UserException e, Component parentComp, ErrorCode errorCode)
   {
      if (e == null) return;

      // send this error to the log file with its stack
      e.printStackTrace();
      log4j.warn("", e);

      // display this error if an error code handler and a parent are given
      if (errorCode != null && parentComp != null)
         errorCode.displayException(e, "errors", null, CommonLocalizedTexts.getErrLabel(), parentComp);
   }

   // Simply reports the failure in a MessageDialog.
   public static void handle(SystemException e, Component parentComp)
   {
      if (e == null) return;

      e.printStackTrace();

      // send this error to the log file with its stack
      String msg = "";
      // Falls back to the generic communication text when the exception has no message of its own.
      if (e.getLocalizedMessage() != null)
         msg = e.getLocalizedMessage();
      else
         msg = CommonLocalizedTexts.getClientServerCommunicationMsg();
      log4j.warn(msg, e);

      // Without a parent component the failure is only logged. The dialog text is the chosen
      // message followed by the exception's string form.
      if (parentComp != null)
         JOptionPane.showMessageDialog(parentComp, msg + e, CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);

   }

   // Simply reports the failure in a MessageDialog.
   public static void handle(Exception e, Component parentComp)
   {
      if (e == null) return;

      // This prefix is fixed English text, unlike the localized texts used by the other overloads.
      String msg = "Common error.\n";

      e.printStackTrace();

      log4j.warn(msg, e);

      if (parentComp != null)
         JOptionPane.showMessageDialog(parentComp, msg + e, CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
   }
}
