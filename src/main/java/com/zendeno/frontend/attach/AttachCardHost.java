package com.zendeno.frontend.attach;

/**
 * The dialog that shows an attach card.
 */
public interface AttachCardHost {
    /**
     * The card asks to open the selected JVM, as the dialog's open button does.
     */
    void onOpenRequested();
}
