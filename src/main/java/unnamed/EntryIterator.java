package unnamed;

import java.util.NoSuchElementException;

/** Walks an enum's entries from the first entry to the last. */
public final class EntryIterator {
    private final EnumEntryList list;
    private int index;

    public EntryIterator(EnumEntryList list) {
        this.list = list;
    }

    public final boolean hasNext() {
        return index < list.size();
    }

    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(index++);
    }
}
