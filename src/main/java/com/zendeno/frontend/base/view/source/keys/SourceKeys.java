package com.zendeno.frontend.base.view.source.keys;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The keys of the actions that go to the source of a method.
 */
public class SourceKeys {
    /**
     * F4 with no modifier keys.
     */
    public static final KeyStroke SHOW_SOURCE = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
}
