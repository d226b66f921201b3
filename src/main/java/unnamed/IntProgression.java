/*
 * Immutable arithmetic progression of ints from first toward last by step, iterated through
 * Kotlin's IntProgressionIterator. The constructor rejects a zero step and Int.MIN_VALUE, then
 * pulls last onto the grid of values reachable from first, so last is the final element actually
 * produced. Emptiness depends on the direction of step. equals, hashCode and toString are built
 * from first and last.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.IntProgressionIterator;

public final class IntProgression implements Iterable, KMappedMarker {

    /**
     * 1..0 with step 1 is empty because first already exceeds last.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        // Align the last element to the step grid starting at first
        if (step > 0) {
            if (first < last) {
                // Both residues are normalized into [0, step) because % keeps the sign of the
                // dividend. For example, first 0, last 10 and step 3 give lastMod 1, firstMod 0
                // and offset 1, so last becomes 9 and the elements are 0, 3, 6, 9.
                int lastMod = last % step;
                if (lastMod < 0) {
                    lastMod += step;
                }
                int firstMod = first % step;
                if (firstMod < 0) {
                    firstMod += step;
                }
                int offset = ((lastMod - firstMod) % step);
                if (offset < 0) {
                    offset += step;
                }
                last -= offset;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (first > last) {
                // This is the descending mirror. For example, first 10, last 0 and step -3 give
                // stride 3, firstMod 1, lastMod 0 and offset 1, so last becomes 1 and the elements
                // are 10, 7, 4, 1.
                int stride = -step;
                int firstMod = first % stride;
                if (firstMod < 0) {
                    firstMod += stride;
                }
                int lastMod = last % stride;
                if (lastMod < 0) {
                    lastMod += stride;
                }
                int offset = ((firstMod - lastMod) % stride);
                if (offset < 0) {
                    offset += stride;
                }
                last += offset;
            }
        }
        this.last = last;
        this.step = step;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntProgression) {
            // Any two empty progressions compare equal whatever their bounds. Otherwise first and
            // last decide.
            return isEmpty() && ((IntProgression) other).isEmpty() || (this.first == ((IntProgression) other).first && this.last == ((IntProgression) other).last);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty progression hashes to -1, which keeps hashCode consistent with equals
        // treating all empty ones alike.
        return isEmpty() ? -1 : this.first * 31 + this.last;
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(this.first).append("..").append(this.last).toString();
    }
}
