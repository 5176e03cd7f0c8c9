package fileimport;

/**
 * One cell of a row read by a FileImport: the field's text for CSV, the cell's own value for XLS.
 */
public class CellValue {

    /**
     * Null for an XLS cell that is blank, missing or of another type.
     */
    private final Object value;

    public CellValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
