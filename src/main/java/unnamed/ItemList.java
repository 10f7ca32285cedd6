/*
 * Combines raw List with MutableListMarker and declares no members of its own.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List, MutableListMarker {}
