/*
 * Stand-in for the installer maker's updater program, which an installed program launches by the id "updater":
 * without an installation there is nothing to update, so it only says so.
 */
package com.install4j.updater;

import javax.swing.JOptionPane;

public class UpdaterStandIn {
    public static void main(String[] args) {
        String product = System.getProperty("launcher.product", "");
        JOptionPane.showMessageDialog(null, "No update can be checked here: " + product + " is not an installed copy with an updater.",
                product + " Updater", JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
    }
}
