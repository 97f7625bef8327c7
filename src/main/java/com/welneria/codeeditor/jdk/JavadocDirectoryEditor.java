/*
 * Edits a JDK row's Javadoc location in a table cell, with a browse menu next to the text field
 * that offers either an API URL dialog or a directory chooser. Either choice writes its result
 * into the field and commits the edit. The owning JdkTable is taken from the table the editor is
 * attached to, so setTable must run before any menu action fires.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ActionGroup;
import com.welneria.framework.gui.ComponentBinder;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.InputDialogBuilder;
import com.welneria.framework.gui.MenuButton;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.cell.TextFieldButtonEditor;
import com.welneria.framework.gui.selector.table.SelectorTable;
import com.jidesoft.grid.EditorContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class JavadocDirectoryEditor extends TextFieldButtonEditor {

  /**
   * JdkTable registers this editor's factory for String cells under this context.
   */
  public static final EditorContext CONTEXT = new EditorContext("javadocDirectory");

  private JdkTable<?> jdkTable;

  @Override
  protected void setTable(JTable table) {
    super.setTable(table);
    // The cast assumes the editor is only installed in a SelectorTable whose selector is a
    // JdkTable; any other table type throws ClassCastException here.
    jdkTable = (JdkTable<?>) ((SelectorTable) table).getSelector();
  }

  @Override
  protected void addLeadingComponents(List<JComponent> sideComponents) {}

  @Override
  protected void addTrailingComponents(List<JComponent> sideComponents) {
    ActionGroup actions = new ActionGroup();
    actions.add(new AbstractAction() {
      {
        putValue(NAME, Messages.get("javadoc.url.action"));
      }
      @Override
      public void actionPerformed(ActionEvent ev) {
        // The dialog starts from the Javadoc path stored on the row being edited, not from the
        // text currently in the field.
        var path = getSelectedJdkPath();
        String newUrl = new InputDialogBuilder(OwnerFrame.getActiveFrame())
          .title(Messages.get("javadoc.api.url.title"))
          .initialValue(path)
          .label(Messages.get("javadoc.api.url.label"))
          .validator((url, owner) -> {
            boolean valid = url.startsWith("http://") || url.startsWith("https://");
            if (!valid) {
              FrameworkApplication.getInstance().showMessage(jdkTable, Messages.get("invalid.url.alert"), Messages.get("invalid.url.message"), JOptionPane.ERROR_MESSAGE);
            }
            return valid;
          })
          .show();
        // applyPath ignores a null result, so the field is left as it was.
        applyPath(newUrl);
      }
    });
    actions.add(new AbstractAction() {
      {
        putValue(NAME, Messages.get("javadoc.directory.action"));
      }
      @Override
      public void actionPerformed(ActionEvent ev) {
        // The chooser starts at the directory currently typed in the field; an empty field makes
        // chooseJdkDirectory fall back to its last used directory.
        var path = jdkTable.chooseJdkDirectory(new File(_textField.getText()), Messages.get("choose.javadoc.dir.title"));
        applyPath(path);
      }
    });
    var menu = new MenuButton(Icons.BROWSE, actions);
    menu.setToolTipText(Messages.get("javadoc.choose.description") + ComponentBinder.getKeyStrokeText(shortcut));
    sideComponents.add(menu);
    // opens the menu with the editor's keyboard shortcut
    ComponentBinder.registerKeyAction(JComponent.WHEN_FOCUSED, menu, getTextField(), event -> menu.doClick(), shortcut.getKeyCode(), shortcut.getModifiers());
  }

  /**
   * Writes a non-null path into the field and commits the edit right away, without waiting for the
   * user to confirm the cell.
   */
  private void applyPath(String path) {
    if (path != null) {
      _textField.setText(path);
      commit();
    }
  }

  private String getSelectedJdkPath() {
    // If no row is found for the editing row index, the URL dialog starts with an empty string.
    JdkRow row = jdkTable.getRowAt(jdkTable.getTable().getEditingRow());
    return row != null ? row.getJavadocPath() : "";
  }

}
