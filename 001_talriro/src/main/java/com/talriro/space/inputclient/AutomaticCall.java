/*
 * Repeats a request on a Swing timer. Each tick randomizes the request's raw values, invokes it
 * through RequestInvoker and appends the output to a shared result buffer, until nrOfCall ticks
 * have run or stopTimer is called.
 */
package com.talriro.space.inputclient;

import com.talriro.space.inputclient.models.Request;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class AutomaticCall implements ActionListener
{
  /**
   * To keep memory consumption low after min. 100 calls the
   * result buffer will be cleaned.
   */
  private static final int CLEAN_RESULT_BUFFER = 100;
  
  private Request request;
  private StringBuffer resultBuf;

  private int elapsed = -1;
  private Timer timer = null;
  private int counter = 0;

  private int nrOfCall;
  private int interval;
  private boolean meanExact;
  private boolean rangeExact;

  /**
   * Constructor for AutomaticCall
   */
  public AutomaticCall(Request aRequest,
  		               int anInterval,
  		               int aNrOfCall,
  		               boolean isMeanExact,
  		               boolean isRangeExact)
  {
    request = aRequest;
    resultBuf = new StringBuffer();
    nrOfCall = aNrOfCall;
    // Seconds become milliseconds, so 5 becomes 5000; the first tick comes after 500 ms.
    interval = anInterval * 1000;
    meanExact = isMeanExact;
    rangeExact = isRangeExact;

    timer = new Timer(interval, this);
    timer.setInitialDelay(500);
    timer.setDelay(interval);
    timer.start();
  }

  public void stopTimer()
  {
    if (timer != null)
    {
      timer.stop();
      resultBuf.delete(0, resultBuf.length());
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (elapsed == -1) {
      elapsed = interval;
    } else {
      elapsed += interval;
    }

    counter++;
    // The timer stops on the last tick, but that tick's call still runs; with nrOfCall 3, calls 1
    // to 3 are made.
    if (counter >= nrOfCall) {
      timer.stop();
    }

    if (counter > 1) {
      resultBuf.append("\n\n");
    }
    
    if (counter % CLEAN_RESULT_BUFFER == 0) {
    	// Keeps only the last character, the separator newline appended just above, because
    	// counter is above 1 here.
    	resultBuf.delete(0, resultBuf.length() - 1);
    }
    
    resultBuf.append("call #" + counter + ":");
    
    request.setRandomRawValues(meanExact,rangeExact);

    RequestInvoker reqInvoker = new RequestInvoker(request);
    reqInvoker.makeCall(null, resultBuf);
  }
}
