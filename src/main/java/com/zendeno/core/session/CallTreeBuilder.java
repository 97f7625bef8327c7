package com.zendeno.core.session;

import com.zendeno.core.comm.StackSample;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.settings.types.ExceptionalTimeType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds call trees from stack samples. Each sample of a selected thread in the selected thread
 * state adds the sampling interval to the time and one to the count of every node on its stack,
 * and the interval to the self time of its last node. Method and node ids stay the same across
 * the trees of a session: a node id stands for its call stack.
 */
class CallTreeBuilder {
    /**
     * Keyed by the grouped name, so the same method, class or package keeps its id in every tree.
     * Ids count up from 1 in first-seen order.
     */
    private final Map<String, MethodInfo> methods = new HashMap<>();
    /**
     * A node id depends on the parent's id, the method and the line, so it names the whole call
     * path. The root is 0, and other ids count up from 1.
     */
    private final Map<NodeKey, Integer> nodeIds = new HashMap<>();

    private record NodeKey(int parentId, long methodId, int line) {
    }

    record Step(MethodInfo method, int line) {
    }

    /**
     * Synchronized because it fills the id maps that all trees of the session share.
     */
    synchronized CallNode build(List<StackSample> samples, long interval, InvocationTreeRequest request, Long threadId) {
        CallNode root = new CallNode(0, null, -1);
        Map<Integer, CallNode> nodes = new HashMap<>();
        for (StackSample sample : samples) {
            if ((threadId == null || sample.threadId() == threadId) && isInState(sample, request.getOptions().getThreadState())) {
                List<Step> steps = steps(sample.frames(), request);
                CallNode node = root;
                // The root counts every selected sample. It gets self time only when no frame
                // survives the filters.
                node.addSample(interval, steps.isEmpty());
                for (int i = 0; i < steps.size(); i++) {
                    Step step = steps.get(i);
                    // An id is assigned at first sight as size plus one and is never reused, so
                    // the same path keeps its id in later trees.
                    int id = nodeIds.computeIfAbsent(new NodeKey(node.getId(), step.method().getId(), step.line()), key -> nodeIds.size() + 1);
                    CallNode parent = node;
                    // The nodes of this tree are keyed by id. A path already seen reuses its node,
                    // and a new one goes under the current parent; parent is copied for the
                    // lambda.
                    node = nodes.computeIfAbsent(id, key -> {
                        CallNode child = new CallNode(key, step.method(), step.line());
                        parent.addChild(child);
                        return child;
                    });
                    node.addSample(interval, i == steps.size() - 1);
                }
            }
        }
        // Children are sorted by total time, largest first, only once all samples are in.
        sort(root);
        return root;
    }

    /**
     * The nodes of a sample's stack from the thread's entry on. A frame of a filtered class that
     * is called from a filtered class is left out; a class or package node takes in the frames
     * after it that have the same class or package. The longest filter prefix of a class name
     * decides whether the class is filtered (compact) or not (profiled); a class no filter names
     * is filtered when there are profiled filters.
     */
    List<Step> steps(List<StackSample.Frame> frames, InvocationTreeRequest request) {
        List<Step> steps = new ArrayList<>();
        boolean callerFiltered = false;
        // Frames come top first, so walking backwards starts at the thread's entry.
        for (int i = frames.size() - 1; i >= 0; i--) {
            StackSample.Frame frame = frames.get(i);
            int compact = longestPrefix(frame.className(), request.getFilters());
            int profiled = longestPrefix(frame.className(), request.getProfiledFilters());
            // For example, with filter java. and profiled filter java.util., java.util.List is
            // profiled (10 > 5) and java.io.File is filtered. A tie counts as filtered once
            // profiled filters exist.
            boolean filtered = compact > profiled || compact == profiled && !request.getProfiledFilters().isEmpty();
            // The first filtered frame below an unfiltered caller is kept as the call into
            // filtered code. Further filtered frames below it are dropped.
            if (!(filtered && callerFiltered)) {
                MethodInfo method = method(frame, request.getGrouping());
                if (request.getGrouping() == GroupingKind.METHOD) {
                    // The caller's frame, at i + 1, holds the calling line. The entry frame has no
                    // caller and gets -1.
                    int line = request.isLineNumbers() && i < frames.size() - 1 ? frames.get(i + 1).line() : -1;
                    steps.add(new Step(method, line));
                } else if (steps.isEmpty() || steps.getLast().method() != method) {
                    steps.add(new Step(method, -1));
                }
            }
            // This is set for every frame, kept or dropped, so the rule always looks at the direct
            // caller frame.
            callerFiltered = filtered;
        }
        return steps;
    }

    private static int longestPrefix(String className, List<String> prefixes) {
        // Gives -1 when no prefix matches, so any match wins over no match.
        return prefixes.stream().filter(className::startsWith).mapToInt(String::length).max().orElse(-1);
    }

    private MethodInfo method(StackSample.Frame frame, GroupingKind grouping) {
        String className = frame.className();
        return switch (grouping) {
            case METHOD -> methods.computeIfAbsent(className + "." + frame.methodName() + frame.descriptor(), key -> new MethodInfo(methods.size() + 1L, className, frame.methodName(), frame.descriptor()));
            case CLASS -> methods.computeIfAbsent(className, key -> new MethodInfo(methods.size() + 1L, className, null, null));
            case PACKAGE -> {
                // A name without a dot gets an empty package name. The ".*" suffix keeps package
                // keys apart from class keys.
                String packageName = className.contains(".") ? className.substring(0, className.lastIndexOf('.')) : "";
                yield methods.computeIfAbsent(packageName + ".*", key -> new MethodInfo(methods.size() + 1L, packageName, null, null));
            }
        };
    }

    /**
     * RUNNING is a runnable thread outside socket I/O, NET_IO a runnable thread in socket I/O,
     * WAITING a waiting or timed waiting thread.
     */
    static boolean isInState(StackSample sample, ExceptionalTimeType type) {
        String state = sample.threadState();
        return switch (type) {
            case ALL -> true;
            // A runnable thread whose top frame is in java.net. or sun.nio.ch. counts as NET_IO,
            // not RUNNING. Each runnable sample falls in exactly one of the two.
            case RUNNING -> state.equals("RUNNABLE") && !isNetIo(sample);
            case NET_IO -> state.equals("RUNNABLE") && isNetIo(sample);
            case WAITING -> state.equals("WAITING") || state.equals("TIMED_WAITING");
            case BLOCKED -> state.equals("BLOCKED");
        };
    }

    private static boolean isNetIo(StackSample sample) {
        // A sample without frames has no top frame, so it never counts as network I/O.
        if (sample.frames().isEmpty()) {
            return false;
        }
        String top = sample.frames().getFirst().className();
        return top.startsWith("java.net.") || top.startsWith("sun.nio.ch.");
    }

    private static void sort(CallNode node) {
        node.getChildren().sort(Comparator.comparingLong(CallNode::getTime).reversed());
        node.getChildren().forEach(CallTreeBuilder::sort);
    }
}
