/*
 * Supplies the dominator tree's row values, node icons and legend on top of a shared object-tree
 * base. addLegend registers the node kinds this tree can show. getIcon picks each node's icon from
 * the grouping mode currently set in the owning DominatorTreeView's detail provider. Each row gets
 * one extra value after the base columns: a reference node's instance count, or empty text
 * otherwise. getView is overridden to return the dominator view, so base-class code calling it
 * gets that same view.
 */
package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.widgets.ComponentFactory;
import com.zendeno.core.framework.container.ContainerObject;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.ui.table.bars.legend.LegendBuilder;
import com.zendeno.frontend.ui.table.bars.legend.LegendEntry;
import com.zendeno.frontend.views.heapwalker.LegendMessages;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeIcons;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.TreeElementNode;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

public class LegendTreeModel extends com.zendeno.frontend.views.heapwalker.pages.trees.base.AbstractObjectTree {
  /**
   * Loaded once when the class initialises and shared by the legend entry and by getIcon, so both
   * always show the same image.
   */
  public static final ActionIcon CLASS_GROUPING_ICON = com.zendeno.frontend.Dialogs.loadIcon("class_group.svg");
  public static final ActionIcon CLASS_LOADER_ICON = com.zendeno.frontend.Dialogs.loadIcon("probe_class_loaders.svg");

  /**
   * Passes the object and class expand hints to the inherited node legend, then adds one entry
   * each for class grouping, class loader grouping and framework containers, in that order.
   */
  public static void addLegend(LegendBuilder legendBuilder) {
    addNodeLegend(legendBuilder, expandHint(0), expandHint(1));
    legendBuilder.add(LegendEntry.create(CLASS_GROUPING_ICON, LegendMessages.getName("legend.class.grouping"), LegendMessages.getDescription("legend.class.grouping", "This node occurs when grouping the dominator tree by class names" + "<p>In that case, all references from classes with the same class name are grouped on the same level.</p>")));
    legendBuilder.add(LegendEntry.create(CLASS_LOADER_ICON, LegendMessages.getName("legend.class.loader"), LegendMessages.getDescription("legend.class.loader", "This node occurs when class loader grouping is activated." + "<p>In that case, the top-level nodes show class loader instances that have loaded their immediate children.</p>")));
    legendBuilder.add(LegendEntry.create(TreeIcons.CONTAINER_ICON, LegendMessages.getName("legend.ownership.anchor"), LegendMessages.getDescription("legend.ownership.anchor", "This node is a framework container, such as a Spring application context or a servlet session. It is shown when container grouping is activated. Its children are the objects managed by the container, with the memory they retain.")));
  }

  /**
   * Fills the choice pattern with 0 or 1, so choice 0 ends the hint with "this object" and choice
   * 1 with "this class".
   */
  private static String expandHint(int choice) {
    return LegendMessages.getFormat("legend.expand.biggest.object", "When you expand the node, you can follow <b>outgoing reference chains in the dominator tree</b> to retained objects originating from this {0,choice,0#object|1#class}.").format(choice);
  }

  public LegendTreeModel(DominatorTreeView dominatortreeview, ComponentFactory componentFactory, TreeCellRenderer treecellrenderer) {
    super(dominatortreeview, componentFactory, treecellrenderer);
  }

  /**
   * Casts the view held by the base class, which the constructor supplies as a DominatorTreeView.
   */
  protected DominatorTreeView getDominatorView() {
    return (DominatorTreeView)super.getView();
  }

  @Override
  protected void addRowValues(ObjectNode objectnode, ArrayList<Object> arraylist) {
    // The base values are added first, so the reference value always lands in the column right
    // after them.
    super.addRowValues(objectnode, arraylist);
    arraylist.add(getReferenceValue(objectnode));
  }

  /**
   * Non-reference nodes get an empty text instead of null, so every row has a value in this
   * column.
   */
  private Object getReferenceValue(ObjectNode objectnode) {
    if(objectnode instanceof ReferenceNode) {
      ReferenceNode referencenode = (ReferenceNode)objectnode;
      return referencenode.getInstanceCount();
    }
    return "";
  }

  @Override
  protected Icon getIcon(Object objectnode) {
    // The grouping is read on every call, so the icons follow whatever grouping is active when a
    // node is drawn.
    GroupBy groupby = getDominatorView().getDetailProvider().getGrouping();
    if(objectnode instanceof TreeElementNode) {
      TreeElementNode o = (TreeElementNode)objectnode;
      ObjectNode elementnode = o.getObject();
      // Containers are checked first, so they keep the container icon under any grouping.
      if(elementnode instanceof ContainerObject) {
        return TreeIcons.CONTAINER_ICON;
      } 
      // Under class loader grouping, every other element node gets the loader icon before class
      // grouping is considered.
      if(groupby.isClassLoaderGrouped()) {
        return CLASS_LOADER_ICON;
      } 
      if(groupby.isClassGrouped()) {
        // Under class grouping, a reference node that is a class keeps the plain class icon, and
        // every other element node gets the grouping icon.
        if(elementnode instanceof ReferenceNode) {
          ReferenceNode referencenode = (ReferenceNode)elementnode;
          if(referencenode.isClass()) {
            return CLASS_ICON;
          } 
        } 
        return CLASS_GROUPING_ICON;
      } 
    } 
    // Nodes that are not tree element nodes, and element nodes when neither grouping is on, fall
    // back to the base icon.
    return super.getIcon(objectnode);
  }

  @Override
  protected com.zendeno.frontend.views.heapwalker.pages.trees.base.ObjectTreeView getView() {
    return getDominatorView();
  }
}
