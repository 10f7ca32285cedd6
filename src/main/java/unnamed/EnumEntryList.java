package unnamed;

import java.util.List;

/** The constants of an enum as a list, in declaration order. */
public interface EnumEntryList extends List {
}
