package fileimport;

/**
 * A column of the imported file: its 0-based position in the row and its title, or null when the
 * first line holds no titles.
 */
public class Column {

    /**
     * Column has no equals or hashCode, so a map keyed by Column matches only the same object, not
     * another Column with the same index.
     */
    private final int index;
    private final String name;

    public Column(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
