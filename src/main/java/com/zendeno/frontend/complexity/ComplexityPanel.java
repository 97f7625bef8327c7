/*
 * Builds the complexity tab: a toolbar with the record and edit actions and a label that mirrors
 * the record action's long description, above the complexity view. applyConfig stores a new config
 * in the session, enables recording only while the connection is live and tells the view.
 * recordingStateChanged moves each recording state message onto the event thread, where the record
 * action updates and, once recording stops, the view gets the recorder's data.
 */
package com.zendeno.frontend.complexity;

import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.config.method.ComplexityConfig;
import com.zendeno.core.comm.messages.RecordingStateMessage;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.fit.actions.EditComplexityConfigAction;
import com.zendeno.frontend.fit.actions.RecordComplexityAction;
import com.zendeno.frontend.view.common.ViewHost;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.ViewKind;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The complexity tab of a session window: the actions that configure and record complexity, the
 * recording's state and the complexity view with what was recorded.
 */
public class ComplexityPanel extends JPanel implements ViewListener, ViewHost<MainPanel> {
    private final ComplexityHostView host;
    private final RecordComplexityAction recordAction;
    private final ComplexityView view;

    public ComplexityPanel(ComplexityHostView host) {
        super(new BorderLayout());
        this.host = host;
        setName(ViewKind.COMPLEXITY_ANALYSIS.getTitle());
        recordAction = new RecordComplexityAction(host);
        view = new ComplexityView(this);

        JLabel state = new JLabel();
        // Any property change of the action, not only a change of its description, sets the label
        // again from LONG_DESCRIPTION.
        recordAction.addPropertyChangeListener(e -> state.setText((String)recordAction.getValue(Action.LONG_DESCRIPTION)));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(recordAction.createButton(true));
        toolBar.add(new EditComplexityConfigAction(this).createButton(true));
        toolBar.addSeparator();
        toolBar.add(state);
        add(toolBar, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);
    }

    @Override
    public MainPanel getMainPanel() {
        return host.getMainPanel();
    }

    public void applyConfig(ComplexityConfig config) {
        getMainPanel().getSessionConf().setComplexityConfig(config);
        // The enabled state is recomputed from the connection on every config change.
        recordAction.setEnabled(getMainPanel().getConnection().isLive());
        view.onConfigChanged();
    }

    /**
     * Called on the agent connection's thread; a stopped recording is shown with all that has been
     * recorded.
     */
    public void recordingStateChanged(RecordingStateMessage message) {
        // Moves the work onto the event thread, because the action and the view are Swing
        // components.
        GuiUtils.invokeLater(() -> {
            recordAction.onComplexityEvent(message);
            if (!message.isRecording()) {
                // The dataset is replaced only when recording stops; while recording, only the
                // action is updated.
                view.setDataset(host.getRecorder().getData());
                view.onConfigChanged();
            }
        });
    }

    @Override
    public void onActivate() {
    }
}
