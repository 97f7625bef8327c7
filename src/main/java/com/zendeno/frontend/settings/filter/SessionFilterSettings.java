package com.zendeno.frontend.settings.filter;

import com.zendeno.config.filter.FilterSet;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.filter.selector.FilterSelector;
import com.zendeno.frontend.ide.IdeCommunicator;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.settings.filter.browser.LoadedClasses;
import com.zendeno.integrations.commands.AbstractProfilingCommand;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * The page of the session settings with the call tree filters of the session.
 */
public class SessionFilterSettings extends JPanel {
    public static final String FILTERS_PROPERTY = "filters";

    private final SessionSettingsDialog sessionEditor;
    private final MainPanel session;
    private final FilterSelector filterSelector;
    private LoadedClasses loadedClasses;

    /**
     * @param session the open session, null for a configured session
     */
    public SessionFilterSettings(SessionSettingsDialog sessionEditor, MainPanel session) {
        super(new BorderLayout());
        this.sessionEditor = sessionEditor;
        this.session = session;
        filterSelector = new FilterSelector(this);
        // Edits go to a copy, so the session's config changes only when the dialog stores them.
        filterSelector.setFilters((FilterSet)sessionEditor.getSessionConf().getFilters().copyNode());
        add(filterSelector, BorderLayout.CENTER);
    }

    public FilterSelector getFilterSelector() {
        return filterSelector;
    }

    public SessionSettingsDialog getSessionEditor() {
        return sessionEditor;
    }

    /**
     * The classes loaded in the profiled JVM, asked once; null when the session is not live or
     * the JVM does not answer.
     */
    public LoadedClasses getLoadedClasses() {
        // Only a live open session is asked; a configured session has no connection to ask.
        if (loadedClasses == null && session != null && session.getConnection().isLive()) {
            try {
                loadedClasses = LoadedClasses.request(session.getConnection().getAgent());
            } catch (IOException e) {
                // A failure is not kept, so the next call asks the JVM again.
                return null;
            }
        }
        return loadedClasses;
    }

    /**
     * Filters of a session can always be edited; the call tree applies them when it is built.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * The IDE that opened the session, null for none.
     */
    public IdeCommunicator getIdeCommunicator() {
        return session != null ? session.getIdeCommunicator() : null;
    }

    /**
     * The IDE's command that opened the session.
     */
    public AbstractProfilingCommand getIdeProject() {
        // Needs an open session; for a configured session the session is null.
        return session.getProfilingCommand();
    }

    /**
     * Tells the listeners of the filters property that the filters were edited.
     */
    public void fireFiltersChanged() {
        // With null as the old value the event always fires, even when the filters are unchanged.
        firePropertyChange(FILTERS_PROPERTY, null, filterSelector.getFilters());
    }
}
