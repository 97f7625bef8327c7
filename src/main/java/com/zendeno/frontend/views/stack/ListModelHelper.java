package com.zendeno.frontend.views.stack;

import com.zendeno.core.comm.StackSample;
import com.zendeno.frontend.Icons;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * Fills the list models of stack lists.
 */
public class ListModelHelper {

    /**
     * A frame of a stack list with its icon.
     */
    public record Entry(StackSample.Frame frame, Icon icon) {
    }

    /**
     * Adds the frames of the stack to the model, top frame first.
     */
    public static void fill(Icons icons, DefaultListModel<Entry> model, List<StackSample.Frame> stack) {
        // Frames are appended and the model is not cleared first, so the caller clears it for a
        // new stack.
        for (StackSample.Frame frame : stack) {
            model.addElement(new Entry(frame, icons.getFrameIcon(frame)));
        }
    }
}
