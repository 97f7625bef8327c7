/*
 * Stand-in for the installer maker's runtime dialog base (com.install4j.runtime.util.CustomDialog).
 */
package com.install4j.runtime.util;

import javax.swing.JDialog;

public class CustomDialog extends JDialog {
}
