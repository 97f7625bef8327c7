/*
 * Stand-in for the installer maker's runtime frame base (com.install4j.runtime.wizard.CustomFrame).
 */
package com.install4j.runtime.wizard;

import javax.swing.JFrame;

public class CustomFrame extends JFrame {
}
