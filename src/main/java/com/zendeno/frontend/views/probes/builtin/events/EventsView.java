package com.zendeno.frontend.views.probes.builtin.events;

import com.welneria.framework.gui.views.ViewListener;

/**
 * The view of a probe that lists its single events; a probe's view selector selects it by this
 * type.
 */
public interface EventsView extends ViewListener {
}
