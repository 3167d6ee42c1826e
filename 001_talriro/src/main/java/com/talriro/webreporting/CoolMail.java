package com.talriro.webreporting;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Coolmail is a simple java mail client. It accepts two arguments: SMTP host
 * and filename. It reads the file and sends it. CoolMail does not do any
 * attachments.
 * 
 * The file that you plan to send should look like this:
 * 
 * MAIL FROM: <someuser@somedomain.example> RCPT TO: <anotheruser@anotherdomain.example>
 * CC: <yetuser@domain.example> DATA This goes in the message body.
 * Blah,blah,blah...
 * 
 * Use the CC: or Cc: option to send copies.
 */
public class CoolMail {
  
  private static Logger log4j = Logger.getLogger(CoolMail.class);
  
  private static final String _MAIL_ = "_MAIL_";

  /**
   * Expects exactly {host, mailFile}; any other shape returns silently. Failures reported through
   * _MAIL_ are swallowed here, and every other RuntimeException is rethrown.
   */
  static void mail( String [] arg )
  {
    try {
      if (( arg == null ) || ( arg.length != 2 )) {
        return;
      }
      mail( arg[0], arg[1] );
    } catch (RuntimeException e) {
      // Identity comparison matches only exceptions built with the _MAIL_ constant itself; an
      // equal string from elsewhere is rethrown.
      if (_MAIL_ == e.getMessage()) {
        if ( log4j.isDebugEnabled() ) log4j.debug( "", e);
        return;
      }
      throw e;
    }
    
  }

  /**
   * Maps end of stream to "", so the startsWith checks never see null and an empty reply passes
   * all of them.
   */
  private static String readServerResponseLine( BufferedReader is ) throws IOException {
      String line = is.readLine();
      if (line != null) return line;
      return "";
  }

  /**
   * Sends the given mail file via the given SMTP host.
   * 
   * @param host
   *            name of the mailserver
   * @param mailFile
   *            name of the file to send
   */
  private static void mail( String host, String mailFile )
  {
    // Valid number of arguments?
    if (( host == null ) || ( mailFile == null )) {
      if ( log4j.isDebugEnabled() ) log4j.debug( "Usage: java CoolMail SMTPhost messagefile" );
      return;
    }

    // Initialize I/O vars
    String servResponse = null;
    BufferedReader is = null;
    PrintStream os = null;
    BufferedReader theFile = null;
    Socket mailSocket = null;

    // Create a list of all header lines
    List<String> headerLines = new ArrayList<String>();
    
    try {

      // Get host address
      String mailHost = host;

      if ( log4j.isDebugEnabled() ) log4j.debug( "CoolMail: Opening Connection to " + mailHost );

      // Open TCP connection on port 25
      mailSocket = new Socket( mailHost, 25 );

      os = new PrintStream( mailSocket.getOutputStream() );

      is = new BufferedReader( new InputStreamReader( mailSocket
          .getInputStream() ) );

      // Initial conversation
      servResponse = readServerResponseLine( is );

      // Connection refused.
      if ( servResponse.startsWith( "4" ) ) {
        if ( log4j.isDebugEnabled() ) log4j.debug( "Connection refused by Server." );

        exitMail( 7, "Exact Message: " + servResponse );
        return;

      }

      // Only a greeting starting with "4" stops the dialogue; a "5" greeting continues.
      if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

      // The HELO reply is logged but not checked.
      os.print( "HELO CoolMail\r\n" );
      servResponse = readServerResponseLine( is );

      if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

      // Open the mail file
      theFile = new BufferedReader( new InputStreamReader( new FileInputStream( mailFile ) ));

      String fileLine = "";
      String theToken = "";
      String abbrev = "";
      String lineOut = "";
      StringTokenizer theTokenizer;

      // Pull off the first line (sender line).
      fileLine = theFile.readLine();
      if (fileLine == null)
        fileLine = "";
      headerLines.add( fileLine );
      // Drops the first 5 characters and sends the first whitespace-separated token as the sender.
      // A line shorter than 5 characters, including an empty file, throws
      // StringIndexOutOfBoundsException, and a line with nothing after them throws
      // NoSuchElementException; neither is turned into _MAIL_.
      abbrev = fileLine.substring( 5, fileLine.length() );
      theTokenizer = new StringTokenizer( abbrev );

      // ===== MAIL FROM
      theToken = theTokenizer.nextToken();
      // The token is sent as is; unlike the TO recipients, no angle brackets are added.
      lineOut = "MAIL FROM: " + theToken;
      os.print( lineOut + "\r\n" );
      if ( log4j.isDebugEnabled() ) log4j.debug( "CoolMail: " + lineOut );
      servResponse = readServerResponseLine( is );

      if ( servResponse.startsWith( "5" ) ) {
        exitMail( 6, "A Server error has occurred: "
            + servResponse );
        return;

      }

      if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

      // ===== RCPT list
      String toLine = theFile.readLine();
      if (toLine == null)
        toLine = "";
      // Each raw header line is kept and repeated at the start of the message body after DATA.
      headerLines.add( toLine );
      // ...Pull off TO: line. 1..n recipients.
      abbrev = toLine.substring( 3, toLine.length() );
      // Drops a 3-character prefix and splits on spaces and commas, e.g. "TO: a, b" sends "RCPT
      // TO: <a>" and "RCPT TO: <b>".
      theTokenizer = new StringTokenizer( abbrev, " ," );

      // ...Iterate through all recipients.
      while ( theTokenizer.hasMoreTokens() ) {
        theToken = theTokenizer.nextToken();
        lineOut = "RCPT TO: <" + theToken + ">";
        os.print( lineOut + "\r\n" );
        log4j.info( "CoolMail: " + lineOut );
        servResponse = readServerResponseLine( is );

        if ( servResponse.startsWith( "5" ) ) {
          exitMail( 6, "A Server error has occurred: "
              + servResponse );
          return;
        }

        log4j.info( mailHost + ": " + servResponse );
      }

      // Is there a secondary CC list? If so, read and process.
      fileLine = theFile.readLine();
      if (fileLine == null)
        fileLine = "";
      headerLines.add( fileLine );
      // The third line is consumed as a header even when it is not a CC line, so it is never read
      // again as body text. The CC test ignores case.
      if ( fileLine.toUpperCase().startsWith( "CC" ) ) {

        // ...Pull off CC: line. 1..n recipients.
        abbrev = fileLine.substring( 3, fileLine.length() );
        theTokenizer = new StringTokenizer( abbrev, " ," );

        // ...Iterate through all recipients.
        while ( theTokenizer.hasMoreTokens() ) {
          theToken = theTokenizer.nextToken();
          // CC tokens are sent without added angle brackets.
          lineOut = "RCPT TO: " + theToken;
          os.print( lineOut + "\r\n" );
          log4j.info( "CoolMail: CC " + lineOut );
          servResponse = readServerResponseLine( is );

          if ( servResponse.startsWith( "5" ) ) {
            exitMail( 6, "A Server error has occurred: "
                + servResponse );
            return;

          }

          if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

        }
      }

      // DATA
      os.print( "DATA\r\n" );
      log4j.info( "CoolMail: DATA" );
      servResponse = readServerResponseLine( is );

      // Only replies starting with "5" abort; "4" replies are treated as success.
      if ( servResponse.startsWith( "5" ) ) {
        exitMail( 6, "A Server error has occurred: "
            + servResponse );
        return;
      }
      if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

      // All of the header done. Now move entire file into
      // message body.
      if ( log4j.isDebugEnabled() ) log4j.debug( "----- CoolMail: Begin Message File -----" );
      
      Iterator<String> iterator = headerLines.iterator();
      while (iterator.hasNext()) {
          os.print(iterator.next() + "\r\n");
      }
      
      while ( ( fileLine = theFile.readLine() ) != null ) {
        os.print( fileLine + "\r\n" );
        if ( log4j.isDebugEnabled() ) log4j.debug( fileLine );
      }
      
      if ( log4j.isDebugEnabled() ) log4j.debug( "----- CoolMail: Message File -----" );

      // End of message: a line with a single dot.
      if ( log4j.isDebugEnabled() ) log4j.debug( "CoolMail: Sending end of message line to server" );
      // The terminator uses CRLF explicitly, like every earlier line.
      os.print("\r\n.\r\n");
      // Flushed so that the terminator reaches the server before the reply is awaited.
      os.flush();
      servResponse = readServerResponseLine( is );
      if ( servResponse.startsWith( "5" ) ) {
        exitMail( 6, "A Server error has occurred: "
            + servResponse );
        return;
      }

      log4j.info( mailHost + ": " + servResponse );

      if ( log4j.isDebugEnabled() ) log4j.debug( "CoolMail: Closing Connection to SMTP Server..." );
      os.print( "quit\r\n" );

      servResponse = readServerResponseLine( is );
      if ( servResponse.startsWith( "5" ) ) {
        exitMail( 6, "A Server error has occurred: "
            + servResponse );
        return;
      }

      if ( log4j.isDebugEnabled() ) log4j.debug( mailHost + ": " + servResponse );

      // Close streams, sockets.
      if ( log4j.isDebugEnabled() ) log4j.debug( "CoolMail: Cleaning up resources" );

      is.close();
      os.close();
      theFile.close();

      mailSocket.close();

      return;
    } catch ( IOException e ) {
      // The cause is logged only at debug level and replaced by _MAIL_, so mail(String[]) swallows
      // it.
      log4j.debug( "error sending mail", e );
      throw new RuntimeException( _MAIL_ );
    } finally {
      closeIt(is);
      closeIt(os);
      closeIt(theFile);
      try {
          if (mailSocket != null) mailSocket.close();
      } catch ( IOException e ) {
          if ( log4j.isDebugEnabled() ) log4j.debug( "", e );
      }
    }
  }

  /**
   * Close failures are logged, not thrown, so one failing close does not skip the remaining ones
   * in the finally block.
   */
  private static void closeIt( Closeable cl ) {
      if (cl == null) return;
      try {
          cl.close();
      } catch ( IOException e ) {
          log4j.warn( "", e );
      }
  }
  
  /** Exit mail() with error status and message. */
  private static void exitMail( int rc, String message ) {
    // Always throws, so the return after each call is never reached; rc appears only in the debug
    // log.
    if ( log4j.isDebugEnabled() ) log4j.debug( "Error #: " + rc + "   Message: " + message );
    throw new RuntimeException( _MAIL_ );
  }

}
