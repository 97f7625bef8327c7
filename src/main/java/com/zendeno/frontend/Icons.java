package com.zendeno.frontend;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.core.comm.StackSample;

import javax.swing.Icon;

/**
 * Icons of the data a session shows.
 */
public class Icons {
    /**
     * Stands for data that is still being loaded.
     */
    public static final ActionIcon PLACEHOLDER = Dialogs.loadIcon("placeholder.svg");
    private static final ActionIcon METHOD = Dialogs.loadIcon("method.svg");
    private static final ActionIcon JDK_METHOD = Dialogs.loadIcon("jdk_method.svg");

    /**
     * Frames of the JDK's classes get their own icon.
     */
    public Icon getFrameIcon(StackSample.Frame frame) {
        String className = frame.className();
        // Only the java., jdk. and sun. prefixes get the JDK icon; javax. and com.sun. classes get
        // the plain method icon.
        return className.startsWith("java.") || className.startsWith("jdk.") || className.startsWith("sun.") ? JDK_METHOD : METHOD;
    }
}
