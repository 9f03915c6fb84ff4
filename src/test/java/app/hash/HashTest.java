/*
 * Checks that LongHash.hash and DoubleHash.hash give the same result as the boxed types' hashCode
 * for edge values.
 */
package app.hash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashTest {

    @Test
    public void hashesMatchTheBoxedTypes() {
        // 0x0000000100000001L has equal high and low halves, so the fold (int)(v ^ (v >>> 32))
        // gives 0.
        for (long value : new long[] {0L, -1L, 0x0000000100000001L, Long.MIN_VALUE, 1234567890123L}) {
            assertEquals(Long.hashCode(value), LongHash.hash(value));
        }
        // 0.0 and -0.0 have different bit patterns and so different hashes, and NaN must hash the
        // way Double.hashCode does.
        for (double value : new double[] {0.0, -0.0, Double.NaN, 1.5, -1e300, Double.POSITIVE_INFINITY}) {
            assertEquals(Double.hashCode(value), DoubleHash.hash(value));
        }
    }
}
