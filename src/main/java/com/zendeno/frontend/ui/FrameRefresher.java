/*
 * Persists the chosen UI state in the profiler settings and pushes it to every open frame. Each
 * state change is stored, saved asynchronously and followed by a refresh. Reads come back from the
 * same settings object.
 */
package com.zendeno.frontend.ui;

import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.StateHandler;
import com.welneria.framework.gui.frame.Refreshable;
import com.welneria.framework.state.State;
import com.zendeno.config.ProfilerConfig;

import java.awt.Frame;

public class FrameRefresher extends StateHandler {
    @Override
    protected void setState(State state) {
        // The setting is updated before the refresh, so any frame that reads it while refreshing
        // sees the new state.
        ProfilerConfig profilerConfig = ProfilerConfig.getInstance();
        profilerConfig.getSettings().setState(state);
        profilerConfig.saveAsync();
        refreshFrames();
    }

    /**
     * Walks all application frames and refreshes only OwnerFrame instances whose content is
     * Refreshable. Any other frame, or any other kind of content, is skipped.
     */
    private void refreshFrames() {
        for (Frame frame : OwnerFrame.getFrames()) {
            if (frame instanceof OwnerFrame) {
                Object host = ((OwnerFrame)frame).getContent();
                if (host instanceof Refreshable) {
                    ((Refreshable)host).refresh();
                }
            }
        }
    }

    @Override
    protected State getState() {
        return ProfilerConfig.getInstance().getSettings().getState();
    }

}
