/*
 * Checked exception that carries a message and adds nothing else.
 */
package com.talriro.space.navigator.offrk;

public class EmptyResultException extends Exception {

  private static final long serialVersionUID = 0L;

  public EmptyResultException(String msg) {
    super(msg);
  }
}
