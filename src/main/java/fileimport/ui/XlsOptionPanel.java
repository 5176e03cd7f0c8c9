/*
 * Edits the options for reading a spreadsheet file: which sheet to open and whether its first line
 * holds column titles. The constructor builds a spinner and a checkbox and gives the spinner a
 * number model. setOption then binds the spinner's value to the bean's sheetNumber and the
 * checkbox to firstLineContainColumnTitles with two-way Beans Binding, so the panel edits nothing
 * until setOption is called.
 */
package fileimport.ui;

import fileimport.FileImport;
import fileimport.XlsFileImport;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;

public class XlsOptionPanel extends JPanel {

    /**
     * Declared with the general options type, although setOption stores the spreadsheet options;
     * the bindings find sheetNumber by name on the object at runtime, so the declared type does
     * not limit them.
     */
    private FileImport.FileImportOptions option;

    /**
     * The spinner takes the sheet number as a whole number from 0 up to Integer.MAX_VALUE, in
     * steps of 1. Negative sheet numbers cannot be entered, and 0 is the first sheet.
     */
    public XlsOptionPanel() {
        initComponents();
        
        // Installing the model replaces the spinner's default unbounded model from initComponents.
        jSpinnerSheetNumber.setModel(new javax.swing.SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        
    }

    /**
     * Binds both controls to the given options object with READ_WRITE bindings. When bound, each
     * control takes the bean's current value, and later user edits are written back to the bean,
     * where the wizard's property change listener reloads the file.
     */
    public void setOption(final XlsFileImport.XlsFileImportOptions _option) {
        this.option = _option;
        
        final Binding firstRowContainTitleBinding = 
                    Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                    option, 
                    org.jdesktop.beansbinding.BeanProperty.create("firstLineContainColumnTitles"), 
                    jCheckBoxColumnTitleOnFirstLine, 
                    org.jdesktop.beansbinding.BeanProperty.create("selected") );
        // bind() starts the synchronisation; a created binding has no effect until it is bound.
        firstRowContainTitleBinding.bind();
        
        // The spinner's value is an Integer from the number model, so sheetNumber receives a whole
        // number from 0 upward, with 0 being the first sheet.
        final Binding sheetNumberBinding = 
                    Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                    option,
                    org.jdesktop.beansbinding.BeanProperty.create("sheetNumber"), 
                    jSpinnerSheetNumber,
                    org.jdesktop.beansbinding.BeanProperty.create("value") );
        sheetNumberBinding.bind();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jCheckBoxColumnTitleOnFirstLine = new javax.swing.JCheckBox();
        jSpinnerSheetNumber = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();

        jCheckBoxColumnTitleOnFirstLine.setText("La première ligne contient le titre des colones");

        jLabel1.setText("Feuille du classeur à ouvrir:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jCheckBoxColumnTitleOnFirstLine, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSpinnerSheetNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinnerSheetNumber, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxColumnTitleOnFirstLine))
        );
    }// </editor-fold>                        

    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox jCheckBoxColumnTitleOnFirstLine;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSpinner jSpinnerSheetNumber;
    // End of variables declaration                   
}
