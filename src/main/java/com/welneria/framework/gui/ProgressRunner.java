package com.welneria.framework.gui;

import java.awt.Window;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Runs a task on a worker thread while a modal dialog shows its progress, once the task has run
 * longer than DIALOG_DELAY_MILLIS; the task may set the dialog's status text and percentage through
 * its owner.
 */
public class ProgressRunner {
    /**
     * A task that finishes within this many milliseconds returns without the dialog ever
     * appearing.
     */
    private static final long DIALOG_DELAY_MILLIS = 300;
    /**
     * Written on the calling thread and cleared on the worker thread, hence synchronized.
     */
    private static final Map<Window, Progress> RUNNING = Collections.synchronizedMap(new HashMap<>());

    private record Progress(JLabel label, JProgressBar bar) {
    }

    /**
     * Shows the text in the progress dialog of the owner, if one is open.
     */
    public static void setStatus(String status, Window owner) {
        Progress progress = RUNNING.get(owner);
        if (progress != null) {
            // The label is changed on the event dispatch thread, so the task may call this from
            // its worker thread.
            SwingUtilities.invokeLater(() -> progress.label().setText(status));
        }
    }

    /**
     * Shows the percentage in the progress dialog of the owner, if one is open; -1 for progress of
     * unknown extent.
     */
    public static void setProgress(int percent, Window owner) {
        Progress progress = RUNNING.get(owner);
        if (progress != null) {
            SwingUtilities.invokeLater(() -> {
                // A negative percent means unknown extent; the value is clamped to 0. Example: -1
                // gives an indeterminate bar at 0, 40 a determinate bar at 40.
                progress.bar().setIndeterminate(percent < 0);
                progress.bar().setValue(Math.max(percent, 0));
            });
        }
    }

    /**
     * Called on the event dispatch thread; returns when the task has finished.
     * @return the task's result
     * @throws Exception what the task threw
     */
    public static <T> T runWithProgress(Callable<T> task, String message, Window owner) throws Exception {
        FrameworkDialog dialog = new FrameworkDialog(owner);
        // The user cannot close the dialog; only the worker's dispose ends it.
        dialog.setDefaultCloseOperation(FrameworkDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new MigLayout("wrap", "[300:pref:max, grow]"));
        JLabel label = new JLabel(message);
        panel.add(label);
        panel.add(progressBar, "growx");
        // Registered before the worker starts, so the task's first status calls already find the
        // dialog.
        RUNNING.put(owner, new Progress(label, progressBar));
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);

        FutureTask<T> future = new FutureTask<>(task);
        new Thread(() -> {
            future.run();
            // Removed before the dispose is queued, so status calls after this point are ignored.
            RUNNING.remove(owner);
            // Dispose runs on the event dispatch thread and also ends the modal setVisible below.
            SwingUtilities.invokeLater(dialog::dispose);
        }, "progress").start();
        try {
            try {
                // Blocks the event dispatch thread for at most DIALOG_DELAY_MILLIS.
                return future.get(DIALOG_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // A modal setVisible blocks until the dispose but keeps pumping events, so
                // repaints and the queued progress updates still run.
                dialog.setVisible(true);
                return future.get();
            }
        } catch (ExecutionException e) {
            // Rethrows the task's own exception instead of the ExecutionException wrapper; any
            // other cause is rethrown as an Error.
            if (e.getCause() instanceof Exception exception) {
                throw exception;
            }
            throw (Error)e.getCause();
        }
    }
}
