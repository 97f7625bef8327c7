/*
 * Base for hot spot tree views: it keeps the HotSpotTreeModel and leaves nodes collapsed by
 * default.
 */
package com.zendeno.frontend.tree.base;

import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotRow;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotTreeModel;
import com.zendeno.frontend.ui.view.tree.AbstractTreeView;

public abstract class TreeViewBase extends AbstractTreeView<HotSpotRow> {
  private HotSpotTreeModel model;


  protected TreeViewBase(String id, HotSpotTreeModel model) {
    super(id);
    // The model is assigned before initialize() runs, so anything that method calls can already
    // reach getTreeModel.
    this.model = model;
    initialize();
  }

  @Override
  protected boolean isExpandedByDefault() {
    return false;
  }

  protected HotSpotTreeModel getTreeModel() {
    return model;
  }
}
