package unnamed;

import java.util.AbstractList;

/** An enum's entries over the array of its values. */
public final class ArrayEnumEntryList extends AbstractList implements EnumEntryList {
    private final Object[] entries;

    public ArrayEnumEntryList(Object[] entries) {
        this.entries = entries;
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
