/*
 * Lets the user pick a file, read it with a spreadsheet or CSV importer, preview its rows in a
 * table and, when a MappingSupport is set, assign each column to a mapping item. Pressing Enter in
 * the path field or approving the browse dialog calls loadNewFile. loadNewFile picks XlsFileImport
 * for names ending in .xls and CsvFileImport otherwise, then builds the matching options bean and
 * option panel and calls reloadCurrentFile. reloadCurrentFile reads every row into the shared rows
 * list that DataTableModel serves to the table, and runs again whenever the options object reports
 * a property change. With mapping support, table row 0 becomes an editable mapping row and the
 * data rows shift down by one.
 */
package fileimport.ui;

import fileimport.CellValue;
import fileimport.Column;
import fileimport.CsvFileImport;
import fileimport.FileImport;
import fileimport.MappingSupport;
import fileimport.XlsFileImport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class FileImportWizardPanel extends javax.swing.JPanel {

    public FileImportWizardPanel() {
        initComponents();
        
        // BorderLayout replaces the GroupLayout that initComponents gave jPanelImport, so
        // loadNewFile can place the option panel NORTH, the table CENTER and the error label
        // SOUTH.
        this.jPanelImport.setLayout(new java.awt.BorderLayout());
        
         // The table is created once over the shared dataTableModel; loading another file only
         // refreshes the model and never replaces the table.
         jTable = new javax.swing.JTable(dataTableModel);
         jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
         jTable.setShowGrid(true);
         // With auto-resize off, each column keeps its own width and wide files scroll
         // horizontally inside the JScrollPane that loadNewFile adds.
         jTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
         
         // The label is made opaque so that its background colour is painted; reloadCurrentFile
         // hides it at the start of each reload.
         errorLabel.setBackground(java.awt.Color.decode("#F5A9A9"));
         errorLabel.setOpaque(true);
         
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jTextFieldFile = new javax.swing.JTextField();
        jButtonBrowseFile = new javax.swing.JButton();
        jPanelImport = new javax.swing.JPanel();

        jLabel1.setText("Fichier à importer:");

        jTextFieldFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldFileActionPerformed(evt);
            }
        });

        jButtonBrowseFile.setText("...");
        jButtonBrowseFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseFileActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelImportLayout = new javax.swing.GroupLayout(jPanelImport);
        jPanelImport.setLayout(jPanelImportLayout);
        // This empty layout is only temporary; the constructor swaps it for a BorderLayout right
        // after initComponents returns.
        jPanelImportLayout.setHorizontalGroup(
            jPanelImportLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelImportLayout.setVerticalGroup(
            jPanelImportLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 271, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldFile, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonBrowseFile))
            .addComponent(jPanelImport, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseFile))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelImport, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

    private void jTextFieldFileActionPerformed(java.awt.event.ActionEvent evt){
        loadNewFile();
    }
    
    /**
     * Only an approved choice updates the path field and loads the file; cancelling leaves the
     * current file and table unchanged.
     */
    private void jButtonBrowseFileActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        final  javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        if (fc.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          jTextFieldFile.setText(file.getAbsolutePath());
          loadNewFile();
        } 
    }                                                 

    /**
     * Loads a file without the dialog by writing its path into the text field first, because
     * loadNewFile reads the path from that field.
     */
    protected void debugLoadFile(File f){
        jTextFieldFile.setText(f.getAbsolutePath());
        loadNewFile();
    }
    
     /**
      * Null means no mapping: the table then has no extra row 0 and only shows data.
      */
     private MappingSupport mappingSupport = null;
     private javax.swing.JTable jTable;

    /**
     * The mapping editor is installed only by reloadCurrentFile, while getRowCount uses this field
     * at once. Setting it after a file is loaded therefore adds row 0 before its combo box editor
     * exists, until the next reload.
     */
    public void setMappingSupport(MappingSupport ms){
        mappingSupport = ms;
    }
    
    public boolean hasMappingSupport(){
        return mappingSupport != null;
    }
    
    /**
     * Gives every current table column one shared combo box editor and one renderer. The first
     * combo entry is null so a column can be left unmapped, followed by each mapping item. This
     * must run after fireTableStructureChanged, because that call makes the JTable rebuild its
     * columns and drop any editor or renderer set earlier.
     */
    private void installMappingCellEditor(){
        if( !hasMappingSupport() )
            return;
        
        final javax.swing.JComboBox comboBox = new javax.swing.JComboBox();
        comboBox.removeAllItems();
        comboBox.addItem(null);
        for(MappingSupport.MappingItem mi : mappingSupport.getMappingItems())
            comboBox.addItem(mi);
        
        
        final TableCellRendererWithMappingSupport cellRenderer = new TableCellRendererWithMappingSupport();
        
        for(int i = 0; i < jTable.getColumnModel().getColumnCount(); ++i){
            final javax.swing.table.TableColumn tableColumn = jTable.getColumnModel().getColumn(i);
            // The editor is set for the whole column, but isCellEditable lets only row 0 open it.
            tableColumn.setCellEditor(new DefaultCellEditor(comboBox));
            tableColumn.setCellRenderer(cellRenderer);            
        }
        
        //tweek the first row to make it bigger
        // Row 0 is the mapping row, made 1.5 times taller.
        jTable.setRowHeight(0, (int)(jTable.getRowHeight(0)*1.5));
    }
    
    /**
     * Rebuilds jPanelImport from scratch for the path in the text field. A new importer and
     * options bean are created on every call, so option values from the previous file are not
     * carried over. The options start with no title line, and CSV options also start with the
     * platform default charset and ";" as the separator.
     */
    private void loadNewFile(){
         
        jPanelImport.removeAll();
        jPanelImport.add(new JScrollPane(jTable), java.awt.BorderLayout.CENTER);
        jPanelImport.add(errorLabel, java.awt.BorderLayout.SOUTH);
        
        final File file = new File(jTextFieldFile.getText());
        if(!file.exists()){
            error("Le fichier '"+jTextFieldFile.getText()+"' n'existe pas.");
        }
        
        // Only the .xls extension, in any letter case, selects the spreadsheet importer;
        // "data.XLS" does, while "data.xlsx" or "data.txt" are read as CSV.
        if(file.getName().toLowerCase().endsWith(".xls")){
            fileImport = new XlsFileImport();
            options = new XlsFileImport.XlsFileImportOptions();
            options.setFile(file);
            options.setFirstLineContainColumnTitles(false);
            XlsOptionPanel optionPanel = new XlsOptionPanel();
            // setOption is called after the defaults are set, so the controls start out showing
            // them.
            optionPanel.setOption((XlsFileImport.XlsFileImportOptions)options);
            jPanelImport.add(optionPanel, java.awt.BorderLayout.NORTH);
            reloadCurrentFile();
        }
        else{
            fileImport = new CsvFileImport();
            options = new CsvFileImport.CsvFileImportOptions();
            options.setFile(file);
            options.setFirstLineContainColumnTitles(false);
            ((CsvFileImport.CsvFileImportOptions)options).setCharset(java.nio.charset.Charset.defaultCharset());
            ((CsvFileImport.CsvFileImportOptions)options).setSeparator(";");
            CSVOptionPanel optionPanel = new CSVOptionPanel();
            optionPanel.setOption((CsvFileImport.CsvFileImportOptions)options);
            jPanelImport.add(optionPanel, java.awt.BorderLayout.NORTH);
            reloadCurrentFile();
            
        }
        
        // The listener is added after the first reload, so that call alone produces the first
        // preview. Later edits made through the option panel reach the bean and reload the file
        // through this listener.
        options.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
               reloadCurrentFile();
            }
        
        });
        
        // Components were removed from and added to a panel that may already be displayed, so it
        // must be laid out and painted again.
        jPanelImport.revalidate();
        jPanelImport.repaint();
    }
    
     private DataTableModel dataTableModel = new DataTableModel();
     private FileImport.FileImportOptions options;
     private FileImport fileImport;
     /**
      * Rows of the current file in the order readNext returns them; an array may hold fewer values
      * than there are columns.
      */
     private java.util.List<CellValue[]> rows = new ArrayList<CellValue[]>();
    
     /**
      * 
      * @return A copy of all the data rows.
      */
     public List<CellValue[]> getAllDataRows(){
         // A shallow copy: the list is new, but the CellValue arrays in it are the ones the table
         // shows.
         return new ArrayList(rows);
     }
    
     public FileImport.FileImportOptions getImportOptions(){
         // Returns the live options object; changing its properties triggers a reload through the
         // listener added in loadNewFile.
         return options;
     }

     public List<Column> getColumns(){
        // Call only after a file was loaded, since fileImport stays null until loadNewFile runs.
        return new ArrayList(fileImport.getColumns());
    }
    
     
    /**
     * Rows are cleared and a structure change is fired before opening, so the table never pairs
     * old rows with the new importer's columns. After reading, a second structure change makes the
     * table rebuild its columns from fileImport.getColumns(). An exception stops the reading but
     * keeps the rows read so far, and its message is shown. With mapping support, the old mapping
     * is cleared and the editor is reinstalled, because the rebuilt columns no longer carry it.
     */
    private void reloadCurrentFile(){
        errorLabel.setVisible(false);
        try{
            rows.clear();
            dataTableModel.fireTableStructureChanged();
            fileImport.open(options);
            CellValue[] rowValues;
            while( ( rowValues = fileImport.readNext() ) != null ){
                rows.add(rowValues);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            error(e.getMessage());
        }
        dataTableModel.fireTableStructureChanged();
        if(this.hasMappingSupport()){
            mappingSupport.clearMapping();
            installMappingCellEditor();
        }
    }
  
    
    /**
     * Reads the enclosing panel's fileImport, rows and mappingSupport directly rather than keeping
     * copies; the panel fires the change events after it alters them.
     */
    class DataTableModel extends AbstractTableModel{

        @Override
        public int getColumnCount() {
            // Before any file is loaded, the table has zero columns.
            if(fileImport == null)
                return 0;
            return fileImport.getColumns().size();
        }

        @Override
        public int getRowCount() {
            // The extra row is the mapping row: for example, 10 data rows give 11 table rows.
            if(hasMappingSupport())
                return rows.size()+1;
            return rows.size();
        }
        
        public @Override 
        String getColumnName(int col) {
            if(fileImport == null)
                return "";
            
            final Column column = fileImport.getColumns().get(col);
            String name = column.getName();
            
             if(name == null || name.isEmpty() ){
                name = "";
            }
            else{
                name = name + " - ";
            }
            name += "#"+column.getIndex();
            
            return name;
        }
        

        @Override
        public Object getValueAt(int row, int col) {
             // Row 0 shows the column's current mapping item, and later table rows are shifted by
             // one: table row 5 reads rows.get(4).
             if(hasMappingSupport()){
                if(row == 0) 
                    return mappingSupport.getMappingItem(fileImport.getColumns().get(col));
                else row--;
            }
             final CellValue[] values = rows.get(row);
             // For example, a row with 2 values shown in 4 columns yields empty strings in columns
             // 2 and 3.
             if(values.length <= col) //row shorter than the column count
                 return "";

             return values[col].getValue();
        }

         public @Override 
        boolean isCellEditable(int rowIndex, int columnIndex) {
            if(hasMappingSupport()){
                if(rowIndex == 0) 
                    return true;
            }
            return false;
        }

        public @Override 
        void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(hasMappingSupport() && rowIndex == 0){
                    mappingSupport.map(fileImport.getColumns().get(columnIndex), (MappingSupport.MappingItem)aValue);
             }
        }
        
        
    
    }

    JLabel errorLabel = new JLabel();
    private javax.swing.JButton jButtonBrowseFile;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanelImport;
    private javax.swing.JTextField jTextFieldFile;
    
    /**
     * Shows the message under the table; the next reloadCurrentFile hides it again.
     */
    private void error(String msg) {
        errorLabel.setText(msg);
        errorLabel.setVisible(true);
    }

    /**
     * TableCellRenderer that figure out how it need to render based
     * on the mappingSupport attribute of its container.
     */
    private class TableCellRendererWithMappingSupport implements javax.swing.table.TableCellRenderer{

        /**
         * A renderer returns one reused component for every cell: the default renderer for data
         * cells, and a single label, styled once in the constructor, for mapping cells.
         */
        javax.swing.table.DefaultTableCellRenderer tableRenderer = new javax.swing.table.DefaultTableCellRenderer();
        JLabel jLabelRenderer = new JLabel();
        
        TableCellRendererWithMappingSupport(){
            jLabelRenderer.setOpaque(true);
            jLabelRenderer.setBackground(java.awt.Color.decode("#0066CC"));
            jLabelRenderer.setForeground(java.awt.Color.WHITE);
            jLabelRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            jLabelRenderer.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){

            // A null value means the column is unmapped, so a prompt text is shown in its place.
            if(hasMappingSupport() && row == 0){
                if(value != null)
                    jLabelRenderer.setText(""+value);
                else jLabelRenderer.setText("▼ choisir");
                return jLabelRenderer;
            }
            else{
                return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
        
    }
    

}
