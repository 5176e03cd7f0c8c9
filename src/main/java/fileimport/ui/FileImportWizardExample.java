/*
 * Builds the wizard panel with three mapping items, loads the file given as first argument if
 * there is one, and shows the panel in a frame. When the frame is disposed, it prints each column
 * with the item mapped to it, then each data row, which is how a caller reads the results back.
 */
package fileimport.ui;

import fileimport.CellValue;
import fileimport.Column;
import fileimport.MappingSupport;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example caller: shows the wizard panel on the file given as argument, with a few mapping items,
 * and prints what a caller reads back when the window closes.
 */
public class FileImportWizardExample {

    public static void main(final String[] args) {
        // The Swing components are created and used on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final MappingSupport mappingSupport = new MappingSupport(
                        new MappingSupport.MappingItem("Nom"),
                        new MappingSupport.MappingItem("Prénom"),
                        new MappingSupport.MappingItem("Ville"));
                final FileImportWizardPanel panel = new FileImportWizardPanel();
                panel.setMappingSupport(mappingSupport);
                // Without an argument the panel is shown with no file loaded.
                if (args.length > 0)
                    panel.debugLoadFile(new File(args[0]));

                final JFrame frame = new JFrame("Import");
                // Disposing on close is what fires windowClosed, where the results are printed.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.add(panel);
                frame.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosed(java.awt.event.WindowEvent e) {
                        for (Column column : panel.getColumns())
                            System.out.println("column #" + column.getIndex() + " " + column.getName()
                                    + " -> " + mappingSupport.getMappingItem(column));
                        for (CellValue[] row : panel.getAllDataRows()) {
                            final StringBuilder line = new StringBuilder("row:");
                            for (CellValue value : row)
                                line.append(" | ").append(value.getValue());
                            System.out.println(line);
                        }
                    }
                });
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
