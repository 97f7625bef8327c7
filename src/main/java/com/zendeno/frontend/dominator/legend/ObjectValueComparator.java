/*
 * Sorts dominator tree rows by handling column 2 itself and passing every other column to the base
 * comparator.
 */
package com.zendeno.frontend.dominator.legend;

import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;

public class ObjectValueComparator extends com.zendeno.frontend.views.heapwalker.pages.trees.base.AbstractRowComparator {
  public ObjectValueComparator(DominatorTreeView dominatortreeview) {
    super(dominatortreeview);
  }

  @Override
  protected int compareColumn(ObjectNode objectnode, ObjectNode objectnode1, int column) {
    int result;
    switch(column) {
      // column 2 sorts by value, largest first
      case 2: 
        // The arguments are swapped to sort in descending order: counts 5 and 3 give
        // Integer.compare(3, 5) = -1, so the row with count 5 comes first.
        result = Integer.compare(getObjectValue(objectnode1), getObjectValue(objectnode));
        break;
      default: 
        result = super.compareColumn(objectnode, objectnode1, column);
    } 
    return result;
  }

  /**
   * Nodes that are not reference nodes count as 0, so they sort after any reference node with a
   * positive count.
   */
  private int getObjectValue(ObjectNode objectnode) {
    if(objectnode instanceof ReferenceNode) {
      ReferenceNode referencenode = (ReferenceNode)objectnode;
      return referencenode.getInstanceCount();
    }
    return 0;
  }
}
