package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.framework.gui.ComponentBinder;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.cell.TextFieldButtonEditor;
import com.welneria.framework.gui.selector.table.SelectorTable;
import com.jidesoft.grid.EditorContext;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Editor for the home directory of a JDK; its button opens the JDK directory chooser. The row checks the
 * directory when the cell is committed.
 */
public class JdkDirectoryEditor extends TextFieldButtonEditor {

  public static final EditorContext CONTEXT = new EditorContext("jdkDirectory");

  private JdkTable<?> jdkTable;

  @Override
  protected void setTable(JTable table) {
    super.setTable(table);
    // Assumes the editor sits in a SelectorTable whose selector is a JdkTable; any other table
    // fails this cast.
    jdkTable = (JdkTable<?>) ((SelectorTable) table).getSelector();
  }

  @Override
  protected void addLeadingComponents(List<JComponent> sideComponents) {}

  @Override
  protected void addTrailingComponents(List<JComponent> sideComponents) {
    var button = new JButton(Icons.BROWSE);
    // The tooltip ends with the text of the shortcut that also clicks the button.
    button.setToolTipText(Messages.get("jdk.choose.description") + ComponentBinder.getKeyStrokeText(shortcut));
    button.addActionListener(event -> {
      // The chooser starts at the directory currently typed in the field.
      var path = jdkTable.chooseJdkDirectory(new File(_textField.getText()), Messages.get("choose.jdk.home.dir.title"));
      // null means the user canceled, and then nothing is committed
      if (path != null) {
        _textField.setText(path);
        // Committing lets the row check the chosen directory, the same as a typed one.
        commit();
      }
    });
    sideComponents.add(button);
    // The shortcut pressed in the text field clicks the button, so it acts like the mouse.
    ComponentBinder.registerKeyAction(0, button, getTextField(), event -> button.doClick(), shortcut.getKeyCode(), shortcut.getModifiers());
  }

}
