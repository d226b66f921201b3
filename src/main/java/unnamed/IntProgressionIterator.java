package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks first, first+step, ... through last, which IntProgression has already put on the grid.
 */
public final class IntProgressionIterator implements Iterator {
    public final int last;
    public final int step;
    public int next;
    public boolean hasNext;

    public IntProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.next = first;
        this.hasNext = step > 0 ? first <= last : first >= last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public Integer next() {
        if (!this.hasNext) {
            throw new NoSuchElementException();
        }
        int value = this.next;
        if (value == this.last) {
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
