package fileimport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a file, one at a time. The rules shared by every format live here: the title
 * line and the columns. A subclass only opens its source and reads its raw rows.
 */
public abstract class FileImport {

    /**
     * The options of an import. Every setter fires a PropertyChangeEvent, so bindings and
     * listeners see each change.
     */
    public static class FileImportOptions {

        /**
         * Events name this options object as their source. No event is fired when the old and new
         * values are equal and non-null.
         */
        private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        private File file;
        private boolean firstLineContainColumnTitles;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            final File old = this.file;
            this.file = file;
            firePropertyChange("file", old, file);
        }

        public boolean isFirstLineContainColumnTitles() {
            return firstLineContainColumnTitles;
        }

        public void setFirstLineContainColumnTitles(boolean firstLineContainColumnTitles) {
            final boolean old = this.firstLineContainColumnTitles;
            this.firstLineContainColumnTitles = firstLineContainColumnTitles;
            firePropertyChange("firstLineContainColumnTitles", old, firstLineContainColumnTitles);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(listener);
        }

        /**
         * With addPropertyChangeListener, lets the bindings' Introspector see the bean as
         * observable.
         */
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(listener);
        }

        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    private List<Column> columns = new ArrayList<Column>();

    /**
     * Opens the file named in the options, releasing the one opened before. The columns start
     * empty; with titles, the first row names them.
     */
    public void open(FileImportOptions options) throws Exception {
        // A new list rather than clear(), so a list returned by getColumns() before keeps its
        // columns. Every Column is also created anew, so mappings keyed by the old ones no longer
        // match.
        columns = new ArrayList<Column>();
        // Releases whatever the previous open left unread, before the new source is opened.
        close();
        openSource(options);
        if (options.isFirstLineContainColumnTitles()) {
            // readNext() adds one untitled Column per cell of the title row, so set() below has an
            // element to replace. For example, a title row of 2 cells leaves 2 Columns before the
            // loop.
            final CellValue[] titles = readNext();
            // An empty file gives null titles and leaves no columns.
            for (int i = 0; titles != null && i < titles.length; i++) {
                final Object title = titles[i].getValue();
                // A non-text title, such as an XLS number, becomes its toString(); a blank cell
                // leaves the column untitled.
                columns.set(i, new Column(i, title == null ? null : title.toString()));
            }
        }
    }

    /**
     * @return the next data row, or null at the end, where the file is released.
     */
    public CellValue[] readNext() throws Exception {
        final CellValue[] row = readRow();
        if (row == null) {
            // Reaching the end releases the source at once, so a caller that reads every row needs
            // no separate close.
            close();
            return null;
        }
        // Columns only grow: a row of 3 after rows of 2 adds Column 2, and a shorter row adds
        // none.
        for (int i = columns.size(); i < row.length; i++)
            columns.add(new Column(i, null));
        return row;
    }

    /**
     * @return one Column per position up to the widest row read so far; empty before open.
     */
    public List<Column> getColumns() {
        return columns;
    }

    protected abstract void openSource(FileImportOptions options) throws Exception;

    /**
     * @return the next raw row of the source, or null at its end.
     */
    protected abstract CellValue[] readRow() throws Exception;

    /**
     * Releases the source, if it still holds one.
     */
    protected void close() throws Exception {
    }
}
