/*
 * Encodes stream properties two bits each in one int. fromCharacteristics turns a spliterator's
 * characteristics into set bits, combine lays a stage's flags over the inherited ones, and isKnown
 * reads one property back.
 */
package stream.engine;

import java.util.Spliterator;

import app.spliterator.SpliteratorCompat;

/**
 * Properties of a stream's elements. Each takes two bits in a flags word: set, or cleared; an op
 * that leaves both bits at zero keeps what the stage before it had.
 */
enum StreamOpFlag {
    DISTINCT(0, Spliterator.DISTINCT),
    SORTED(1, Spliterator.SORTED),
    ORDERED(2, Spliterator.ORDERED),
    SIZED(3, Spliterator.SIZED),
    /**
     * With characteristic 0, fromCharacteristics never sets SHORT_CIRCUIT; only an op's flags can
     * set it.
     */
    SHORT_CIRCUIT(12, 0);

    static final int NOT_ORDERED = ORDERED.clear;
    static final int NOT_SIZED = SIZED.clear;

    private final int set;
    private final int clear;
    private final int characteristic;

    StreamOpFlag(int position, int characteristic) {
        // Position p gives the set bit 1 << 2p and the clear bit just above it, so SIZED at
        // position 3 has set 64 and clear 128.
        this.set = 1 << (position * 2);
        this.clear = set << 1;
        this.characteristic = characteristic;
    }

    /** Whether the flags word has this property set. */
    boolean isKnown(int flags) {
        // A word with both bits set, or with only the clear bit set, reads as not known.
        return (flags & (set | clear)) == set;
    }

    static int fromCharacteristics(SpliteratorCompat<?> spliterator) {
        int characteristics = spliterator.characteristics();
        int flags = 0;
        for (StreamOpFlag flag : values()) {
            if ((characteristics & flag.characteristic) != 0) {
                flags |= flag.set;
            }
        }
        return flags;
    }

    /** The flags of a stage: the op's own flags over those it inherits. */
    static int combine(int opFlags, int previousFlags) {
        int mask = 0;
        for (StreamOpFlag flag : values()) {
            if ((opFlags & (flag.set | flag.clear)) != 0) {
                mask |= flag.set | flag.clear;
            }
        }
        // Example: the inherited flags have SIZED set (64) and the op gives NOT_SIZED (128). The
        // mask is 192, so (64 & ~192) | 128 = 128 and the size is cleared.
        return (previousFlags & ~mask) | opFlags;
    }
}
