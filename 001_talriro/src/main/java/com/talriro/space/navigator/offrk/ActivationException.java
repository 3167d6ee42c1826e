/*
 * Checked exception carrying only a message, with no added state.
 */
package com.talriro.space.navigator.offrk;

public class ActivationException extends Exception {

  private static final long serialVersionUID = 0L;

  public ActivationException(String mesg) {
    super(mesg);
  }

}
