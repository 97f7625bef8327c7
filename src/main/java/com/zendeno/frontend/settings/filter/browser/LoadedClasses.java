package com.zendeno.frontend.settings.filter.browser;

import com.zendeno.core.comm.AgentConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The classes loaded in the profiled JVM, asked from its agent: the command {@code loadedClasses},
 * answered by the message {@code loadedClasses} with the number of classes and their names.
 */
public class LoadedClasses {
    private static final String LOADED_CLASSES = "loadedClasses";
    private static final long TIMEOUT_SECONDS = 30;

    private final List<String> classNames;

    private LoadedClasses(List<String> classNames) {
        this.classNames = classNames;
    }

    public static LoadedClasses request(AgentConnection agent) throws IOException {
        CompletableFuture<List<String>> answer = new CompletableFuture<>();
        // Registered before the command is sent, so an early answer cannot be missed.
        agent.addReader(LOADED_CLASSES, in -> {
            // The answer is a count followed by that many names.
            int count = in.readInt();
            List<String> names = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                names.add(in.readUTF());
            }
            answer.complete(names);
        });
        agent.send(LOADED_CLASSES, "");
        try {
            // Waits at most 30 seconds. A timeout, an interruption or a failure becomes an
            // IOException.
            return new LoadedClasses(answer.get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new IOException("The profiled JVM did not list its classes", e);
        }
    }

    /**
     * The packages of the classes, sorted; classes outside of packages have none.
     */
    public SortedSet<String> getPackages() {
        SortedSet<String> packages = new TreeSet<>();
        for (String className : classNames) {
            int end = className.lastIndexOf('.');
            // end > 0 skips names without a dot, such as "Main". "java.util.Map" gives
            // "java.util", and the set drops repeats.
            if (end > 0) {
                packages.add(className.substring(0, end));
            }
        }
        return packages;
    }
}
