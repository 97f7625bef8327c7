package com.welneria.framework.gui;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Runs a task on a worker thread while a modal dialog shows its progress.
 */
public class ProgressRunner {

    /**
     * Called on the event dispatch thread; returns when the task has finished.
     * @return the task's result
     * @throws Exception what the task threw
     */
    public static <T> T runWithProgress(Callable<T> task, String message, Window owner) throws Exception {
        FrameworkDialog dialog = new FrameworkDialog(owner);
        dialog.setDefaultCloseOperation(FrameworkDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new MigLayout("wrap", "[300:pref:max, grow]"));
        panel.add(new JLabel(message));
        panel.add(progressBar, "growx");
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);

        FutureTask<T> future = new FutureTask<>(task);
        new Thread(() -> {
            future.run();
            SwingUtilities.invokeLater(dialog::dispose);
        }, "progress").start();
        dialog.setVisible(true);
        try {
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception exception) {
                throw exception;
            }
            throw (Error)e.getCause();
        }
    }
}
