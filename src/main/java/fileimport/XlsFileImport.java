package fileimport;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;

/**
 * Reads the rows of one sheet of an .xls workbook with POI's HSSF.
 */
public class XlsFileImport extends FileImport {

    public static class XlsFileImportOptions extends FileImport.FileImportOptions {

        /** 0 is the first sheet. */
        private int sheetNumber;

        public int getSheetNumber() {
            return sheetNumber;
        }

        public void setSheetNumber(int sheetNumber) {
            final int old = this.sheetNumber;
            this.sheetNumber = sheetNumber;
            firePropertyChange("sheetNumber", old, sheetNumber);
        }
    }

    private Iterator<Row> rows;

    /**
     * The workbook is read whole into memory, so the file is released as soon as it is open.
     */
    @Override
    protected void openSource(FileImport.FileImportOptions options) throws Exception {
        try (InputStream in = new FileInputStream(options.getFile())) {
            // A sheet number that is negative or past the last sheet fails here, before any row is
            // read.
            rows = new HSSFWorkbook(in).getSheetAt(((XlsFileImportOptions) options).getSheetNumber()).iterator();
        }
    }

    @Override
    protected CellValue[] readRow() {
        if (!rows.hasNext())
            return null;
        final Row row = rows.next();
        // getLastCellNum() is the last cell's index plus one, or -1 for a row with no cells, hence
        // the floor at 0. For example, cells at 0 to 3 and at 5 give 6 values.
        final CellValue[] values = new CellValue[Math.max(row.getLastCellNum(), 0)];
        for (int i = 0; i < values.length; i++)
            values[i] = new CellValue(valueOf(row.getCell(i)));
        return values;
    }

    /**
     * @return the cell's text, number, boolean, or date for a date-formatted number; a formula's
     * cached result; null for a blank or missing cell.
     */
    private static Object valueOf(Cell cell) {
        if (cell == null)
            return null;
        // A formula gives the result last stored in the file; nothing is evaluated here.
        final CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                // Dates are stored as numbers, so only the cell's format tells a date from a plain
                // number.
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }
}
