/*
 * Edits the CSV reading options held in a CsvFileImport.CsvFileImportOptions object through three
 * Swing controls: a separator text field, a charset combo box and a checkbox for whether the first
 * line holds column titles. The constructor builds the layout and fills the combo box with the
 * charsets the running JVM reports. setOption then ties each control to one property of the
 * options bean with a two-way Beans Binding, so the panel only edits anything once setOption has
 * been called after construction.
 */
package fileimport.ui;

import fileimport.CsvFileImport;

import java.nio.charset.Charset;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;

public class CSVOptionPanel extends javax.swing.JPanel {

    /**
     * Options object the controls are bound to; null until setOption is called.
     */
    private CsvFileImport.CsvFileImportOptions option;

    public CSVOptionPanel() {
        initComponents();
        
        // initComponents filled the combo box with four plain strings; they are removed so the
        // list holds only Charset instances, the same type the wizard stores in the charset
        // property.
        jComboBoxCharset.removeAllItems();
        // Charset.availableCharsets returns a map sorted by canonical name, so the combo box lists
        // the charsets in name order.
        for(Charset c : Charset.availableCharsets().values())
            jComboBoxCharset.addItem(c);
    }

    /**
     * Binds the three controls to the given options object. Each binding is READ_WRITE: when
     * bound, the control takes the bean's current value, and later user edits in the control are
     * written back to the bean. The wizard listens for property changes on the same object to
     * reload the file.
     */
    public void setOption(final CsvFileImport.CsvFileImportOptions _option) {
        this.option = _option;
        
        final Binding firstRowContainTitleBinding = 
                    Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                    option, 
                    org.jdesktop.beansbinding.BeanProperty.create("firstLineContainColumnTitles"), 
                    jCheckBoxColumnTitleOnFirstLine, 
                    org.jdesktop.beansbinding.BeanProperty.create("selected") );
        // bind() starts the synchronisation; a created binding has no effect until it is bound.
        firstRowContainTitleBinding.bind();
        
        // The combo box's selectedItem is a Charset object here, so the bean property receives a
        // Charset rather than its name.
        final Binding charsetBinding = 
                    Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                    option,
                    org.jdesktop.beansbinding.BeanProperty.create("charset"), 
                    jComboBoxCharset,
                    org.jdesktop.beansbinding.BeanProperty.create("selectedItem") );
        charsetBinding.bind();
        
        // No converter is set, so the separator is the raw text of the field: a multi-character
        // entry such as "; " or an empty field reaches the bean unchanged.
        final Binding separatorBinding = 
                    Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                    option, 
                    org.jdesktop.beansbinding.BeanProperty.create("separator"),
                    jTextFieldSeparator, 
                    org.jdesktop.beansbinding.BeanProperty.create("text") );
         separatorBinding.bind();
         
        
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldSeparator = new javax.swing.JTextField();
        jComboBoxCharset = new javax.swing.JComboBox();
        jCheckBoxColumnTitleOnFirstLine = new javax.swing.JCheckBox();

        jLabel1.setText("Separateur:");

        jLabel2.setText("Format:");

        jComboBoxCharset.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jCheckBoxColumnTitleOnFirstLine.setText("La première ligne contient le titre des colones");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxCharset, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jCheckBoxColumnTitleOnFirstLine, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBoxCharset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxColumnTitleOnFirstLine))
        );
    }// </editor-fold>                        


    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox jCheckBoxColumnTitleOnFirstLine;
    private javax.swing.JComboBox jComboBoxCharset;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextFieldSeparator;
    // End of variables declaration                   
}
