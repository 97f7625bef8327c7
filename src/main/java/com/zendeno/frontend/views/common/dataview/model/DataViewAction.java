package com.zendeno.frontend.views.common.dataview.model;

import com.welneria.framework.gui.BaseAction;

/**
 * An action of a view's tool bar.
 */
public abstract class DataViewAction extends BaseAction {
}
