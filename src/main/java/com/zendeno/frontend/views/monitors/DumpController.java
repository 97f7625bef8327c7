package com.zendeno.frontend.views.monitors;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.core.comm.notifications.CurrentMonitorsNotification;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.common.view.CardView;
import com.zendeno.frontend.monitor.dump.CurrentMonitorsView;
import com.zendeno.frontend.views.ProfilerView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import javax.swing.JLabel;

/**
 * Requests monitor dumps and tells the status of the last one.
 */
public class DumpController extends JLabel {
    private final MainPanel mainPanel;
    private boolean dumped;

    public DumpController(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public void requestDump() {
        try {
            // An IO failure is rethrown unchecked and leaves the status text unchanged.
            mainPanel.getViewRegistry().getView(ProfilerView.class).getMonitors().requestDump();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        setText(FrontendStrings.get("dump.requested.status"));
    }

    /**
     * Takes the dump of the notification into the status, on the event thread; true if the view
     * still has to show its records, that is shows another card than "splitPaneEnabled".
     */
    public boolean update(CurrentMonitorsNotification notification, CurrentMonitorsView view) {
        // Set at once on the calling thread, so getCard returns null from now on even before the
        // status text changes.
        dumped = true;
        // The time is cut to whole seconds; the text is built here and only setting it is handed
        // to GuiUtils.invokeLater.
        String status = FrontendStrings.format("dump.status", LocalTime.now().truncatedTo(ChronoUnit.SECONDS), notification.getRecords().size());
        GuiUtils.invokeLater(() -> setText(status));
        // The view's card is read on the calling thread, not on the queued event.
        return !"splitPaneEnabled".equals(view.getShownCard());
    }

    /**
     * The notice card "recordNotice" while there is no dump, null once there is one.
     */
    public CardView.Card getCard() {
        return dumped ? null : new CardView.Card("recordNotice");
    }

    /**
     * Clears the status.
     */
    public void clear() {
        setText("");
    }

    /**
     * Forgets the last dump.
     */
    public void reset() {
        dumped = false;
        // Unlike clear, this also drops the flag, so getCard returns the notice card again.
        clear();
    }
}
