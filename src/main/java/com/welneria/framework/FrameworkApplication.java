/*
 * Holds the framework's single application object in a static field and routes framework alerts to
 * its message dialogs. install registers the application with the common services, with an
 * optional internal delegate found by reflection, and with Alerts. getInstance then returns it
 * until resetInstance clears both this class's field and the common services. Subclasses supply
 * product data, the data directory, and trial and licence state. This class decides which windows
 * belong to the framework and how overwrite questions are asked.
 */
package com.welneria.framework;

import com.welneria.framework.gui.FrameworkDialog;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ProductInfo;
import com.welneria.framework.gui.YesNoChoice;
import com.install4j.api.launcher.Variables;
import com.install4j.runtime.util.CustomDialog;
import com.install4j.runtime.wizard.CustomFrame;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

public abstract class FrameworkApplication extends CommonApplicationServices {

  /**
   * Set only by install and cleared by resetInstance; null before the first install.
   */
  private static FrameworkApplication instance;

  /**
   * Determines whether an application instance has been installed.
   * @return true if an application instance is installed
   */
  public static boolean isInstalled() {
    return instance != null;
  }

  public static FrameworkApplication getInstance() {
    return instance;
  }

  /**
   * Removes the installed application instance.
   */
  public static void resetInstance() {
    CommonApplicationServices.clearInstance();
    instance = null;
  }

  /**
   * Returns the install4j compiler variable with the given name, or the default
   * if it cannot be read.
   */
  public static String getCompilerVariable(String name, String def) {
    try {
      return Variables.getCompilerVariable(name);
    } catch (IOException e) {
      return def;
    }
  }

  public abstract ProductInfo getProductInfo();

  @Override
  public boolean isFrameworkWindow(Window window) {
    // A window counts as a framework window when it is one of four dialog or frame types, from
    // this framework or from the install4j runtime.
    return window instanceof FrameworkDialog || window instanceof OwnerFrame || window instanceof CustomDialog || window instanceof CustomFrame;
  }

  @Override
  public void beforeAlertOn(Window owner) {
    if (owner instanceof OwnerFrame) {
      // Only OwnerFrame owners are prepared; other windows pass through unchanged.
      FrameworkDialog.prepareForAlert((OwnerFrame) owner);
    }
  }


  public abstract File getDataDirectory();

  public abstract boolean isTrialMode();

  public abstract String getProductVersion();

  public abstract boolean isLicensed();

  /**
   * Asks the user whether the given File may be overwritten.
   * @return true if the File can be overwritten
   */
  @Override
  public boolean confirmOverwrite(Window window, File f) {
    // Returns true only when the user picks YES.
    return selectOption(
      window,
      MessageBundle.get("confirm.overwrite.alert"),
      MessageBundle.get("confirm.overwrite.message", f),
      YesNoChoice.YES, YesNoChoice.NO,
      JOptionPane.QUESTION_MESSAGE).isYes();
  }

  public static void install(FrameworkApplication installedApp) {
    // setInstance registers the application with the common services and runs before the duplicate
    // check below.
    setInstance(installedApp);
    // hands the application to the internal services if they are present; failures are ignored
    try {
      // Both classes are loaded by name at run time. The delegate is constructed from the
      // CommonApplicationServices class and the application, then passed to a static setter looked
      // up by name.
      Class<?> delegateClass = Class.forName("xyz.com.ejt.internal.ObfuscatedDelegate".replace("xyz.", ""));
      Object obfuscated = delegateClass.getConstructor(Class.class, Object.class).newInstance(CommonApplicationServices.class, installedApp);
      Class<?> coreAppClass = Class.forName("xyz.com.ejt.internal.CommonApplicationServices".replace("xyz.", ""));
      Method setObfuscatedDelegateMethod = coreAppClass.getDeclaredMethod("setObfuscatedDelegate", delegateClass);
      setObfuscatedDelegateMethod.invoke(null, obfuscated);
    } catch (Throwable e) {}
    // A second install without resetInstance in between throws, so callers must reset before
    // installing again.
    if (instance != null) {
      throw new RuntimeException();
    }
    instance = installedApp;

    // From here on, alerts raised through Alerts appear as message dialogs on the active frame.
    Alerts.setHandler(new MessageAdapter(installedApp));
  }

  private static class MessageAdapter implements AlertHandler {

    private FrameworkApplication application;

    public MessageAdapter(FrameworkApplication application) {
      this.application = application;
    }

    @Override
    public void showAlert(String title, String content, AlertType type) {
      application.showMessage(OwnerFrame.getActiveFrame(), title, content, toMessageType(type));
    }

    /**
     * Maps each alert type to the JOptionPane message type that chooses the dialog's icon.
     */
    private int toMessageType(AlertType type) {
      return switch (type) {
        case AlertType.ERROR -> JOptionPane.ERROR_MESSAGE;
        case AlertType.WARNING -> JOptionPane.WARNING_MESSAGE;
        case AlertType.INFO -> JOptionPane.INFORMATION_MESSAGE;
      };
    }

  }

}
