/*
 * Opens the view settings dialog for the currently shown view. On close it either keeps or
 * discards that dialog's extra settings. The action is enabled only while a dialog source is set
 * and the owner has cleared the busy flag.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.framework.gui.util.ValueProvider;
import com.zendeno.config.ExtraSettings;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.dialogs.viewsettings.ViewSettingsDialog;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.views.ViewSettingsSupport;
import com.zendeno.frontend.views.ComplexityHostView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ViewSettingsAction extends BaseAction {
    /**
     * Read each time the action runs, so the dialog gets whichever view is current at that moment.
     */
    private final Supplier<ComplexityHostView> view;

    private static final ActionIcon ICON = Dialogs.loadIcon("view_settings.svg");
    /**
     * Supplies the dialog; null disables the action and makes actionPerformed do nothing.
     */
    private ValueProvider<? extends ViewSettingsDialog<?>> source;
    /**
     * Starts true, so the action stays disabled until setBusy(false) is called and a source is
     * set, in either order.
     */
    private boolean busy = true;

    public ViewSettingsAction(Supplier<ComplexityHostView> view) {
        this.view = view;
        setEnabled(false);
        setText(FramesMessages.getString("view.settings.action"));
        setToolbarText(FramesMessages.getString("view.settings.toolbar"));
        ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("view.settings.description"));
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyboardUtil.MENU_SHORTCUT_MASK));
    }

    /**
     * Each setter re-evaluates the enabled state, so the order in which callers set source and
     * busy does not matter.
     */
    public void setSource(ValueProvider<? extends ViewSettingsDialog<?>> source) {
        this.source = source;
        updateEnabledState();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        updateEnabledState();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Guards against a source that was cleared after the action was enabled or invoked
        // directly.
        if (source != null) {
            ViewSettingsDialog<?> dialog = source.get();
            // prepare runs before the dialog is shown and restore after setVisible returns, so the
            // two always bracket each showing.
            ViewSettingsSupport.prepare(dialog);
            dialog.setActiveView(view.get());
            dialog.setVisible(true);
            ViewSettingsSupport.restore(dialog);
            ExtraSettings extraSettings = ProfilerConfig.getInstance().getExtraSettings();
            // For a non-temporary dialog the settings are stored under the dialog's key and saved
            // asynchronously. For a temporary one the key is removed and no save is triggered.
            if (!dialog.isTemporary()) {
                extraSettings.store(dialog.getConfig().getKey());
                ProfilerConfig.getInstance().saveAsync();
            } else {
                extraSettings.remove(dialog.getConfig().getKey());
            }
        }
    }

    private void updateEnabledState() {
        // For example, busy=false with a source gives enabled, while busy=true or a null source
        // gives disabled.
        setEnabled(!busy && source != null);
    }

}
