package com.zendeno.frontend.views.heapwalker;

import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.dominator.legend.DominatorTreeView;

/**
 * The heap walker's window over one object set of a heap snapshot.
 */
public class HeapWalkerFrame extends OwnerFrame {
    public HeapWalkerFrame(String title, HeapWalkerSession session) {
        super(Messages.getString("heap.walker.title", title));
        setContent(new DominatorTreeView(session));
        // Fixed start size. Passing null to setLocationRelativeTo centres the window on the
        // screen.
        setSize(1000, 700);
        setLocationRelativeTo(null);
    }
}
