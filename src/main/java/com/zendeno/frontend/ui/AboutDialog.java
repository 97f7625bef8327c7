/*
 * Builds a one-column dialog with the product's name, its version and a close button, centered
 * over the owner.
 */
package com.zendeno.frontend.ui;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.FrameworkDialog;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ProductInfo;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the product's name and version.
 */
public class AboutDialog extends FrameworkDialog {

    public AboutDialog(OwnerFrame owner) {
        super(owner);
        ProductInfo productInfo = FrameworkApplication.getInstance().getProductInfo();
        setTitle(FramesMessages.getString("about.zendeno.action"));
        // wrap puts each component on its own centered row, with paragraph gaps between the rows.
        JPanel panel = new JPanel(new MigLayout("wrap", "[center]", "[]para[]para[]"));
        panel.add(new JLabel(productInfo.getName()));
        panel.add(new JLabel(FramesMessages.getString("about.version.label", productInfo.getVersion())));
        JButton closeButton = new JButton(FramesMessages.getString("about.close.action"));
        closeButton.addActionListener(event -> dispose());
        panel.add(closeButton);
        setContentPane(panel);
        // Enter presses the close button.
        getRootPane().setDefaultButton(closeButton);
        // Packed before positioning so the final size is known when centering on the owner.
        pack();
        setLocationRelativeTo(owner);
    }
}
