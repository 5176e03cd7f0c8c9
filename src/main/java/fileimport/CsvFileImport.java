/*
 * Reads a CSV file row by row under the shared FileImport rules. openSource builds a Commons CSV
 * format from the options' separator, parses the file in their charset and keeps the record
 * iterator. readRow turns each record's fields into text CellValues until that iterator runs out,
 * and close releases the parser. openSource must run before readRow, which uses the iterator it
 * sets.
 */
package fileimport;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads a CSV file with Commons CSV, in the options' charset and with their separator.
 */
public class CsvFileImport extends FileImport {

    /**
     * Adds the charset and the separator to the shared options; like the base setters, each setter
     * fires its change with the old value so bound controls follow.
     */
    public static class CsvFileImportOptions extends FileImport.FileImportOptions {

        private Charset charset;
        private String separator;

        public Charset getCharset() {
            return charset;
        }

        public void setCharset(Charset charset) {
            final Charset old = this.charset;
            this.charset = charset;
            firePropertyChange("charset", old, charset);
        }

        public String getSeparator() {
            return separator;
        }

        public void setSeparator(String separator) {
            final String old = this.separator;
            this.separator = separator;
            firePropertyChange("separator", old, separator);
        }
    }

    private CSVParser parser;
    private Iterator<CSVRecord> records;

    @Override
    protected void openSource(FileImport.FileImportOptions options) throws Exception {
        final CsvFileImportOptions csvOptions = (CsvFileImportOptions) options;
        // The format is built first: an empty separator fails here, before the file is opened.
        final CSVFormat format = CSVFormat.DEFAULT.builder().setDelimiter(csvOptions.getSeparator()).get();
        // The parser reads the stream opened here, and close releases it by closing the parser.
        parser = CSVParser.parse(new FileInputStream(options.getFile()), csvOptions.getCharset(), format);
        records = parser.iterator();
    }

    @Override
    protected CellValue[] readRow() {
        // Null tells FileImport.readNext that the file has ended, and readNext then calls close.
        if (!records.hasNext())
            return null;
        // Each record keeps its own width, so rows may differ: a line with one field gives a
        // one-cell row, and the base class widens the columns to the widest row.
        final String[] fields = records.next().values();
        final CellValue[] row = new CellValue[fields.length];
        for (int i = 0; i < fields.length; i++)
            row[i] = new CellValue(fields[i]);
        return row;
    }

    @Override
    protected void close() throws Exception {
        if (parser != null)
            parser.close();
        // Cleared so that a later close, such as the one open makes before openSource, does
        // nothing.
        parser = null;
    }
}
