/*
 * Manages the table of configured JDKs and JREs, each row wrapping a JdkConfig. Adding a JDK
 * copies the controller's template and lets the user pick a home directory. It then probes that
 * directory with JVMLocator to fill in the version and JRE flag, derives a unique name if none is
 * set, and appends the row. setJdks wraps the result of toJdk for each config, and getJdks
 * collects each row's config back. The static block binds the cell editors for JDK home, Javadoc
 * location and plain strings to their contexts once, when the class loads.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.files.FileUtil;
import com.welneria.framework.gui.selector.table.SelectorColumn;
import com.welneria.framework.gui.selector.table.TableSelector;
import com.welneria.framework.naming.UniqueNames;
import com.install4j.api.Util;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.installer.platform.JVMLocator;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class JdkTable<C extends JdkConfig> extends TableSelector<JdkRow<C>> {

  /**
   * Context for String cells that use a plain text field editor instead of one of the directory
   * editors.
   */
  public static final EditorContext plainStringContext = new EditorContext("plainString");

  static {
    CellEditorManager.registerEditor(String.class, JdkDirectoryEditor::new, JdkDirectoryEditor.CONTEXT);
    CellEditorManager.registerEditor(String.class, JavadocDirectoryEditor::new, JavadocDirectoryEditor.CONTEXT);
    CellEditorManager.registerEditor(String.class, () -> new TextFieldCellEditor(String.class), plainStringContext);
  }

  private JdkController<C> controller;
  /**
   * Static, so it is shared by every table: the parent of the last accepted directory, used as the
   * chooser's start when no existing directory is given.
   */
  private static File lastDirectory;

  public JdkTable(Component owner, JdkController<C> aController) {
    super(owner);
    controller = aController;
  }

  public JdkRow<C> addJdk(String preset) {
    // Each new JDK starts from the controller's template; the cast to C is unchecked.
    C jdk = (C) controller.getTemplate().copy();
    var dir = chooseJdkDirectory(FileUtil.getDefaultDirectory(), Messages.get("choose.jdk.home.dir.title"));
    // Nothing is added when the chooser is cancelled, when the selection is not an existing
    // directory, or when it holds no recognisable JVM; the method then returns null.
    if (dir != null && applyJdkDirectory(dir, jdk)) {
      // A preset name overrides any name set before, including one derived by applyJdkDirectory,
      // and is not passed through UniqueNames.
      if (preset != null) {
        jdk.setName(preset);
      }
      JdkRow row = new JdkRow(jdk, this);
      row.initialize();
      super.addRow(row);
      modified();
      return row;
    }
    return null;
  }

  public void setJdks(List<C> jdks) {
    List<JdkRow<C>> rows = new ArrayList<>(jdks.size());
    for (C jdk : jdks) {
      rows.add(new JdkRow(toJdk(jdk), this));
    }
    super.setRows(rows);
  }

  public C toJdk(C jdk) {
    return (C) jdk.copy();
  }

  public List<C> getJdks() {
    List<JdkRow<C>> rows = getRows();
    List<C> result = new ArrayList<>(rows.size());
    for (JdkRow<C> row : rows) {
      result.add(row.getJdk());
    }
    return result;
  }

  @Override
  public SelectorColumn[] getColumns() {
    return JdkColumn.values();
  }

  @Override
  public void addNew() {
    var row = addJdk(null);
    if (row != null) {
      // A freshly added JDK opens its name cell for editing right away.
      editCell(row, JdkColumn.NAME.ordinal());
    }
  }

  @Override
  public String getTypeName(boolean plural) {
    return plural ? "JDKs" : "JDK";
  }

  @Override
  protected String getEditDescription() {
    return Messages.get("edit.jdk.description");
  }

  @Override
  protected String getAddActionName() {
    return Messages.get("add.jdk.action");
  }

  @Override
  protected String getAddDescription() {
    return Messages.get("add.jdk.description");
  }

  @Override
  protected String getDeleteAlert(int count) {
    return Messages.get("delete.jdks.alert", count);
  }

  /**
   * Returns the absolute path of the chosen directory. It returns null if the dialog is cancelled,
   * and also if the selection does not exist or is not a directory, in which case an error is
   * shown as well.
   */
  public String chooseJdkDirectory(File existingDir, String title) {
    // A null or empty existingDir, such as a blank cell, falls back to lastDirectory, which stays
    // null until a first directory has been accepted.
    var chooser = DirectoryChooser
      .create()
      .parent(this)
      .allowFilesOnMac(true)
      .fileHidingEnabled(false)
      .currentDirectory(existingDir == null || existingDir.getPath().isEmpty() ? lastDirectory : existingDir)
      .title(title);
    if (chooser.select()) {
      var selectedDirectory = chooser.getSelectedDirectory();
      if (!selectedDirectory.exists() || !selectedDirectory.isDirectory()) {
        FrameworkApplication.getInstance().showMessage(this, Messages.get("no.jre.directory.selected.alert"), Messages.get("no.jre.directory.selected.message"), JOptionPane.ERROR_MESSAGE);
      } else {
        // Remembers the parent, so after choosing /opt/jdk-17 the next chooser opens in /opt.
        lastDirectory = selectedDirectory.getParentFile();
        return selectedDirectory.getAbsolutePath();
      }
    }
    return null;
  }

  /**
   * Fills in the version, JRE flag and home directory from the located JVM and returns true. When
   * JVMLocator finds nothing, it shows an error and returns false, leaving jdk unchanged.
   */
  public boolean applyJdkDirectory(String dir, C jdk) {
    JVMLocator.JVMLocation location = JVMLocator.getJVMLocation(new File(dir));
    if (location == null) {
      FrameworkApplication.getInstance().showMessage(this, Messages.get("no.jre.selected.alert"), Messages.message("no.jre.selected.message", "The directory\n\n{0}\n\ndoes not contain a valid JRE or JDK.").format(dir), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    jdk.setJavaVersion(location.getVersion());
    jdk.setJre(!location.isJDK());
    jdk.setHomeDirectory(dir);
    if (jdk.getName().isEmpty()) {
      jdk.setName(buildJdkName(jdk));
      // makeUnique is given the configs already in the table, so the derived name is compared
      // against the existing entries.
      UniqueNames.makeUnique(jdk, getJdks());
    }
    // The JRE warning is shown only off macOS and outside trial mode; the JRE is accepted either
    // way.
    if (jdk.isJre() && !Util.isMacOS() && !FrameworkApplication.getInstance().isTrialMode()) {
      FrameworkApplication.getInstance().showMessage(this, Messages.get("jdk.recommended.alert"), Messages.message("jdk.recommended.message", "The directory\n\n{0}\n\ncontains a JRE.\n\nPlease note that full code completion functionality requires a JDK.").format(dir), JOptionPane.WARNING_MESSAGE);
    }
    return true;
  }

  // the version is shortened to the part before its second dot
  private String buildJdkName(C jdk) {
    final String version = jdk.getJavaVersion();
    final String jdkReference = jdk.isJre() ? "JRE " : "JDK ";

    // For "17.0.2" the first dot is at index 2 and the second at 4, giving "JDK 17.0"; "21" and
    // "1.8" have fewer than two dots and are used whole.
    final int dotIndex = version.indexOf('.');
    if (dotIndex < 0) {
      return jdkReference + version;
    }

    final int secondDotIndex = version.indexOf('.', dotIndex + 1);
    if (secondDotIndex < 0) {
      return jdkReference + version;
    }

    return jdkReference + version.substring(0, secondDotIndex);
  }

  public void refreshJavaVersion(JdkRow row) {
    var model = getTableModel();
    // Refreshes only the Java version cell of the given row.
    model.fireTableCellUpdated(model.getRowIndex(row), JdkColumn.JAVA_VERSION.ordinal());
  }

  public boolean hasJdkNamed(String name) {
    // Exact, case-sensitive name match over all rows.
    for (JdkRow row : getRows()) {
      if (row.getJdk().getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

}
