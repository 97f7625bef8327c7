package com.zendeno.frontend.common.view;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Messages;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The options of a view: a panel that a factory makes, shown in a dialog by the view's options
 * action.
 */
public class OptionsSupport {

    public interface Factory<T extends JComponent> {
        T create();
    }

    public static BaseAction createAction(Factory<?> factory) {
        return new BaseAction() {
            {
                // The action's text is set once, when it is created.
                setText(Messages.get("view.options.action"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new panel is made each time the dialog opens. The event source must be a
                // Component, as it owns the dialog.
                JOptionPane.showMessageDialog((Component)e.getSource(), factory.create(), Messages.get("view.options.title"), JOptionPane.PLAIN_MESSAGE);
            }
        };
    }
}
