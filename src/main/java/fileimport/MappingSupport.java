package fileimport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items a caller offers for its columns, and which column the user mapped to which item.
 */
public class MappingSupport {

    /**
     * An item a column can be mapped to. Its name is what the mapping combo and row show.
     */
    public static class MappingItem {

        private final String name;

        public MappingItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final List<MappingItem> mappingItems;
    /**
     * Keyed by Column identity, so a reload that builds new Columns leaves the old entries
     * unmatched.
     */
    private final Map<Column, MappingItem> mapping = new HashMap<Column, MappingItem>();

    public MappingSupport(MappingItem... mappingItems) {
        // A fixed-size view of the given items: add and remove on the returned list throw.
        this.mappingItems = Arrays.asList(mappingItems);
    }

    public List<MappingItem> getMappingItems() {
        return mappingItems;
    }

    public MappingItem getMappingItem(Column column) {
        // Null both for a column never mapped and for one whose mapping was removed.
        return mapping.get(column);
    }

    /**
     * Maps the column to the item. A null item removes the column's mapping.
     */
    public void map(Column column, MappingItem item) {
        if (item == null)
            mapping.remove(column);
        else
            mapping.put(column, item);
    }

    public void clearMapping() {
        mapping.clear();
    }
}
