package com.zendeno.frontend.data.base.trees;

import com.zendeno.core.model.ThreadSource;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.data.base.TreeModel;

/**
 * The CPU data of a session: times and invocation counts from the session's samples.
 */
public class ProfileTreeModel implements TreeModel {
    private final MainPanel mainPanel;

    public ProfileTreeModel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public ThreadSource getThreadSource() {
        // Read from the workspace on each call rather than kept, so it follows the workspace's
        // current source.
        return mainPanel.getWorkspace().getThreadSource();
    }

    @Override
    public String getPrimaryMeasure() {
        // Fixed names: a CPU tree measures time first and invocations second.
        return "time";
    }

    @Override
    public String getSecondaryMeasure() {
        return "invocations";
    }
}
