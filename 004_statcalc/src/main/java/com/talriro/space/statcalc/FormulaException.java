/*
 * Signals a failed formula calculation and carries a short error code, negative by convention,
 * together with the reason text.
 */
package com.talriro.space.statcalc;

public class FormulaException extends Exception {
  private static final long serialVersionUID = 0L;

  /**
   * The -10 default lies outside the listed codes, and the only constructor always replaces it
   * with the caller's code.
   */
  private short errorCode = -10;

  public static short FORMULA_NOT_FOUND = -1;

  public static short SAMPLE_SIZE_MISMATCH = -2;

  public static short COMPRESSION_MISMATCH = -3;

  public static short FORMULA_TEXT_FORMAT_ERROR = -4;

  public static short NUMERIC_ERROR = -5;

  public static short INVALID_INPUT_DATA = -6;

  public static short INVALID_CALCULATION_RESULT = -7;

  public static short INVALID_OUTPUT_DATA = -8;

  public static short RUNTIME_EXCEPTION = -9;

  public FormulaException(short error, String reason) {
    super(reason);
    this.errorCode = error;
  }

  public short getErrorCode() {
    return this.errorCode;
  }
}
