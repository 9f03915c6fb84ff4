/*
 * Hashes a double by folding its 64 raw bits into an int.
 */
package app.hash;

public final class DoubleHash {
  public static int hash(double value) {
    return LongHash.hash(Double.doubleToLongBits(value));
  }
}
