/*
 * Each test builds a panel, loads a file written to a temporary folder through debugLoadFile, then
 * finds controls by type and changes them, checking that every option change rereads the file into
 * the columns, the rows and the table. The tests cover CSV parsing with its charset, separator and
 * title options; XLS cell types and the sheet spinner; the layout after a load; the mapping row
 * feeding MappingSupport; and errors shown in errorLabel while the table stays in step with the
 * importer's columns.
 */
package fileimport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fileimport.CsvFileImport;
import fileimport.MappingSupport;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the wizard panel as its caller and a user would: debugLoadFile, then the option panel's
 * controls and the table.
 */
public class FileImportWizardPanelTest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File csv(String content) throws Exception {
        final File file = folder.newFile();
        // Written as UTF-8, so the text reads back as written only when UTF-8 is the chosen
        // charset.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Searches depth-first in component order and returns the first match, or null; where a panel
     * holds several controls of one type, the tests get the first one.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                final T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void csvRowsColumnsAndEachOptionRereadsTheFile() throws Exception {
        final FileImportWizardPanel panel = new FileImportWizardPanel();
        // Three lines: the quoted field keeps its semicolon, and the last line holds one field, so
        // the widest row sets two columns.
        panel.debugLoadFile(csv("nom;ville\nDupont;\"Paris; France\"\nÉlodie\n"));
        final JTable table = find(panel, JTable.class);
        final CSVOptionPanel options = find(panel, CSVOptionPanel.class);
        // Chosen before the checks so that the accented name reads as written.
        find(options, JComboBox.class).setSelectedItem(StandardCharsets.UTF_8);

        // Without titles all three lines are data rows, and column 1 is never named.
        assertEquals(3, panel.getAllDataRows().size());
        assertEquals(2, panel.getColumns().size());
        assertNull(panel.getColumns().get(1).getName());
        assertEquals("Paris; France", table.getValueAt(1, 1));
        assertEquals("Élodie", table.getValueAt(2, 0));
        // The third row has one cell only; the table shows an empty string for the one it lacks.
        assertEquals("", table.getValueAt(2, 1));

        final JCheckBox titles = find(options, JCheckBox.class);
        // Ticking the box rereads the file: the first line becomes titles, leaving two data rows,
        // and column 1 takes its name, shown in the header with its index.
        titles.setSelected(true);
        assertEquals(2, panel.getAllDataRows().size());
        assertEquals("ville", panel.getColumns().get(1).getName());
        assertEquals("ville - #1", table.getColumnName(1));
        // A change made on the bean shows in the panel too.
        panel.getImportOptions().setFirstLineContainColumnTitles(false);
        assertFalse(titles.isSelected());

        // With a comma no line splits, and the quote inside the field stays as text; the columns
        // drop from two to one because open starts a new column list.
        find(options, JTextField.class).setText(",");
        assertEquals(1, panel.getColumns().size());
        // Titles are off again, so row 1 holds the second line.
        assertEquals("Dupont;\"Paris; France\"", table.getValueAt(1, 0));

        // Reading the UTF-8 file in another charset gives different text for that cell, while the
        // load itself succeeds.
        find(options, JComboBox.class).setSelectedItem(StandardCharsets.ISO_8859_1);
        assertEquals("Ã\u0089lodie", table.getValueAt(2, 0));
        assertFalse(panel.errorLabel.isVisible());
    }

    @Test
    public void loadingAFileLaysTheImportPanelOutAgain() throws Exception {
        final Set<JComponent> laidOut = new HashSet<JComponent>();
        final RepaintManager swingManager = RepaintManager.currentManager(null);
        // Records each component that revalidate marks invalid, so the test can see which ones
        // will be laid out.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addInvalidComponent(JComponent component) {
                laidOut.add(component);
            }
        });
        try {
            final FileImportWizardPanel panel = new FileImportWizardPanel();
            final File file = csv("a\n");
            // Run on the event dispatch thread, as a load in a shown window would be.
            SwingUtilities.invokeAndWait(() -> panel.debugLoadFile(file));
            // The panel holding the new table and option panel is laid out, or a shown window
            // keeps the old ones.
            assertTrue(laidOut.contains(panel.errorLabel.getParent()));
        } finally {
            // Restored so later tests use Swing's own manager.
            RepaintManager.setCurrentManager(swingManager);
        }
    }

    @Test
    public void xlsValuesAndSheetOption() throws Exception {
        final File file = new File(folder.getRoot(), "book.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            // Cells 0 to 3 and 5 are set and 4 is left out, so the gap reads as null and the row
            // is six cells wide.
            final Row row = workbook.createSheet("one").createRow(0);
            row.createCell(0).setCellValue("pomme");
            row.createCell(1).setCellValue(2.5);
            final Cell date = row.createCell(2);
            date.setCellValue(new Date(0));
            final CellStyle style = workbook.createCellStyle();
            // The date format makes the numeric cell read back as a Date.
            style.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
            date.setCellStyle(style);
            row.createCell(3).setCellValue(true);
            row.createCell(5).setCellFormula("B1*2");
            // Stores the formula's result, B1 times 2 with B1 at 2.5, giving 5.0; valueOf reads
            // only that cached result.
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
            workbook.createSheet("two").createRow(0).createCell(0).setCellValue("deux");
            workbook.write(out);
        }
        final FileImportWizardPanel panel = new FileImportWizardPanel();
        panel.debugLoadFile(file);
        final JTable table = find(panel, JTable.class);

        // The last cell is at 5, so the row gives six columns.
        assertEquals(6, panel.getColumns().size());
        assertEquals("pomme", table.getValueAt(0, 0));
        assertEquals(2.5, table.getValueAt(0, 1));
        assertEquals(new Date(0), table.getValueAt(0, 2));
        assertEquals(true, table.getValueAt(0, 3));
        assertNull(table.getValueAt(0, 4));
        assertEquals(5.0, table.getValueAt(0, 5));

        final JSpinner sheet = find(panel, JSpinner.class);
        // Selects the second sheet, whose single cell gives one column.
        sheet.setValue(1);
        assertEquals("deux", table.getValueAt(0, 0));
        assertEquals(1, panel.getColumns().size());

        // There is no third sheet, so opening it fails: the error shows and no rows remain.
        sheet.setValue(2);
        assertTrue(panel.errorLabel.isVisible());
        assertEquals(0, panel.getAllDataRows().size());
    }

    @Test
    public void mappingRowReachesMappingSupportAndReloadClearsIt() throws Exception {
        final MappingSupport.MappingItem name = new MappingSupport.MappingItem("Nom");
        final MappingSupport mappingSupport = new MappingSupport(name, new MappingSupport.MappingItem("Ville"));
        final FileImportWizardPanel panel = new FileImportWizardPanel();
        panel.setMappingSupport(mappingSupport);
        panel.debugLoadFile(csv("a;b\n1;2\n"));
        final JTable table = find(panel, JTable.class);

        // The mapping row comes first, then both lines as data since titles are off.
        assertEquals(3, table.getRowCount());
        assertNull(table.getValueAt(0, 1));
        assertEquals("a", table.getValueAt(1, 0));
        assertTrue(table.isCellEditable(0, 1));
        // Only the mapping row can be edited.
        assertFalse(table.isCellEditable(1, 1));

        // Editing the mapping row maps the column to the item, and null removes the mapping.
        table.setValueAt(name, 0, 1);
        assertSame(name, mappingSupport.getMappingItem(panel.getColumns().get(1)));
        assertSame(name, table.getValueAt(0, 1));
        table.setValueAt(null, 0, 1);
        assertNull(mappingSupport.getMappingItem(panel.getColumns().get(1)));

        table.setValueAt(name, 0, 1);
        // Ticking the box reloads the file, and the new column objects have no mapping.
        find(panel, JCheckBox.class).setSelected(true);
        assertNull(mappingSupport.getMappingItem(panel.getColumns().get(1)));
    }

    @Test
    public void errorsShowInTheLabelAndKeepTheTableInStep() throws Exception {
        final FileImportWizardPanel panel = new FileImportWizardPanel();
        // Each missing file shows the error.
        panel.debugLoadFile(new File(folder.getRoot(), "missing.csv"));
        assertTrue(panel.errorLabel.isVisible());
        panel.debugLoadFile(new File(folder.getRoot(), "missing.xls"));
        assertTrue(panel.errorLabel.isVisible());

        panel.setMappingSupport(new MappingSupport(new MappingSupport.MappingItem("Nom")));
        // A file that loads hides the error again.
        panel.debugLoadFile(csv("\"a\";b\nc;d\n"));
        assertFalse(panel.errorLabel.isVisible());
        // Inserting at offset 1 relies on the field holding one character.
        final JTextField separator = find(find(panel, CSVOptionPanel.class), JTextField.class);
        final JTable table = find(panel, JTable.class);
        // The separator becomes ";,", so reading fails on the first row: the table follows the
        // importer's columns, so the mapping row can still be drawn.
        separator.getDocument().insertString(1, ",", null);
        assertTrue(panel.errorLabel.isVisible());
        assertEquals(panel.getColumns().size(), table.getColumnCount());
        // Only the mapping row is left.
        assertEquals(1, table.getRowCount());

        // An empty separator fails when the format is built, so the file is not read and no rows
        // remain.
        separator.setText("");
        assertTrue(panel.errorLabel.isVisible());
        assertEquals(0, panel.getAllDataRows().size());
    }
}
