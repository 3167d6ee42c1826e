/*
 * Writes timestamped log entries to a log file and, in parallel, to an email.txt beside it that
 * begins with mail headers, then on close passes the host and that file path to CoolMail.mail.
 * openLog must run before toLog, since it creates both writers. Recipient, cc, subject, reply-to
 * and from only reach the mail if set before openLog, which writes the headers. closeLog writes
 * the end marker, closes both files and sends only when notification is on and at least one entry
 * was logged.
 */
package com.talriro.webreporting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class LogAndMail {

    private static Logger log4j = Logger.getLogger( LogAndMail.class );

    /**
     * logfile is opened in append mode so entries accumulate across runs, while mailfile is
     * recreated on each openLog.
     */
    private FileWriter logfile;
    private FileWriter mailfile;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );

    private String logfileName;
    private String logpath;
    private String recipient = "space@mail.example";
    private String from      = "LogAndMail@mail.example";
    private String subject   = "LogAndMail";
    private String replyto   = "LogAndMail@mail.example";
    private String cc        = "";
    private String host      = "localhost";
    private boolean emailNotification = true;
    /**
     * Counts toLog calls; while it stays at zero, sendLog skips sending.
     */
    private int entryCount = 0;

    // Constructors
    public LogAndMail() {
        this.logfileName = "log.log";
        setLogPath();
    }

    public LogAndMail(String fileName) {
        this.logfileName = fileName;
        setLogPath();
    }

    public LogAndMail(
        String theLogfileName,
        String theRecipient,
        boolean isEmailNotification
        ) {

        logfileName = theLogfileName;
        recipient = theRecipient;
        emailNotification = isEmailNotification;
        setLogPath();
    }

    /**
     * Derives the log file's directory so email.txt is placed beside it: logs/run.log gives "logs"
     * plus a separator, and a bare name gives an empty prefix, meaning the working directory.
     */
    private void setLogPath() {
        File nothingspecial = new File(logfileName);
        logpath = nothingspecial.getParent();
        if (logpath == null) {
            logpath = "";
        } else if (! logpath.endsWith(File.separator)) {
            logpath += File.separator;
        }

    }

    // sends the email file
    private void sendLog() {
        if (emailNotification && entryCount > 0) {
            // Host comes first and the email file path second, the argument order CoolMail.mail
            // receives here.
            String[] maildata = {host, logpath + "email.txt"};
            CoolMail.mail(maildata);
        }
    }

    // starts logging
    public void openLog() {

        try {
            String log = "(Oo----=<[Start logging: " + dateFormatter.format(new Date()) + "]>=----oO)\n";
            // true appends to any existing log file instead of replacing it.
            logfile = new FileWriter(logfileName, true);
            logfile.write(log);

            // start Email-LOG
            String mailtop = "From:" + from
                + "\nTo: " + recipient
                + "\nCC: " + cc
                + "\nSubject: " + subject
                + "\nReply-to: " + replyto + "\n\n";

            // Opened without the append flag, so an earlier email.txt in this directory is
            // overwritten and only this run's entries are mailed.
            mailfile = new FileWriter(logpath + "email.txt");

            mailfile.write(mailtop);
            mailfile.write(log);

        } catch (IOException e) {
            log4j.error("Error starting logging", e);
        }
    }

    // log method
    public void toLog(String msg) {
        // Counted before writing, so an entry whose write fails still counts toward sending.
        entryCount++;
        String log = "---{ " + dateFormatter.format(new Date()) + " }-------- - -  -      -              -\n" + msg + "\n";
        try {
            logfile.write(log);
            mailfile.write(log);
        } catch (IOException e) {
            log4j.error("Error in writing the log file", e);
        }
    }

    // Stop logging
    public void closeLog() {
        String log = "(Oo----=<[Stop logging: " + dateFormatter.format(new Date()) + "]>=----oO)\n";

        try {
            // The null checks let closeLog run after an openLog that failed before creating a
            // writer.
            if (logfile != null) {
                logfile.write(log);
                logfile.close();
            }
            if (mailfile != null) {
                mailfile.write(log);
                mailfile.close();
            }

        } catch (IOException e) {
            log4j.error("Error stopping logging", e);
        }

        // Called after both files are closed, so the mail file is fully written before it is
        // handed on.
        sendLog();
    }

    // change the recipient email
    public void setRecipient(String theRecipient) {
        this.recipient = theRecipient;
    }
    
    // change the cc
    public void setCC(String theCc) {
        this.cc = theCc;
    }

    // change email host
    public void setHost(String theHost) {
        this.host = theHost;
    }

    // set the email subject
    public void setSubject(String theSubject) {
        this.subject = theSubject;
    }

    // set replyto field
    public void setReplyTo(String theReplyto) {
        this.replyto = theReplyto;
    }

    // set the from field
    public void setFrom(String theFrom) {
        this.from = theFrom;
    }

    // add recipient
    public void addRecipient(String theRecipient) {
        // Recipients accumulate space-separated in one string, which openLog writes verbatim on
        // the To line.
        this.recipient += " " + theRecipient;
    }

}
