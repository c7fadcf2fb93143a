package nl.galtatia.mrtd.model;

public enum MRZType {

  /** TD1 document format. */
  TD1(3, 30),

  /** TD2 document format. */
  TD2(2, 36),

  /** TD3 document format. */
  TD3(2, 44),

  /** A document with custom format. */
  CUSTOM(0, 0),

  /** Electronic Driving License. */
  EDL(1, 30),

  /** Machine Readable Visa A. */
  MRV_A(2, 44),

  /** Machine Readable Visa B. */
  MRV_B(2, 36);

  /** The total number of lines. */
  public final int lineCount;
  /** The combined length of all lines. */
  public final int totalLength;

  MRZType(final int lineCount, final int lineLength) {
    this.lineCount = lineCount;
    // For example, TD1 gives 3 × 30 = 90 characters.
    totalLength = lineLength * lineCount;
  }

  /**
   * Checks if the lines have the proper length.
   * 
   * @param mrz to check, must not be null
   * @return true if the combined length of the lines matches the length for the
   *         given MRZType; if the MRZType is CUSTOM any length is accepted.
   */
  public boolean hasProperLength(String mrz) {
    if (mrz == null) {
      throw new NullPointerException("The mrz should not be null");
    }
    if (totalLength == 0) {
      return true;
    }
    // Lines must be joined without separators, since any newline counts toward the length.
    return totalLength == mrz.length();
  }

}
