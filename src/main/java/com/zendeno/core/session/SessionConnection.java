package com.zendeno.core.session;

import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.comm.StackSample;
import com.zendeno.core.comm.listeners.MessageListener;
import com.zendeno.core.comm.listeners.MessageListeners;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.comm.messages.Message;
import com.zendeno.core.comm.requests.ExpandRequest;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.ThreadSearchRequest;
import com.zendeno.core.comm.results.ExpandResult;
import com.zendeno.core.comm.results.InvocationTreeResult;
import com.zendeno.core.comm.results.QuickInfoResult;
import com.zendeno.core.comm.results.ThreadSearchResult;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.ThreadSource;
import com.zendeno.core.util.NodeVisitor;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The backend of a session: it keeps the stack samples of the profiled JVM, received through the
 * agent connection, or of a snapshot, and answers the views' requests from them. Asynchronous
 * requests run one after the other on the session's backend thread, which also calls the result
 * consumers.
 */
public class SessionConnection implements Consumer<StackSample>, ThreadSource {
    private final long interval;
    private AgentConnection agent;
    private final List<StackSample> samples = new ArrayList<>();
    private final Map<Long, ThreadDescriptor> threads = new LinkedHashMap<>();
    private final CallTreeBuilder builder = new CallTreeBuilder();
    private final AllocationData allocations = new AllocationData();
    private final MessageListeners messageListeners = new MessageListeners();
    /**
     * A single thread runs requests strictly in submission order. It is a daemon, so it never
     * keeps the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "session backend");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * @param interval the sampling interval in nanoseconds
     */
    SessionConnection(long interval) {
        // Package-private so that SnapshotFile can build a connection from a file's interval.
        this.interval = interval;
    }

    /**
     * Connects to the agent listening on a loopback port of the profiled JVM.
     */
    public static SessionConnection connect(int port, int intervalMillis) throws IOException {
        return connect(InetAddress.getLoopbackAddress(), port, intervalMillis);
    }

    /**
     * Connects to the agent listening on a port of the host.
     */
    public static SessionConnection connect(InetAddress host, int port, int intervalMillis) throws IOException {
        // Milliseconds to nanoseconds in long arithmetic: 10 ms gives 10_000_000 ns, with no int
        // overflow for large intervals.
        SessionConnection connection = new SessionConnection(intervalMillis * 1_000_000L);
        // The agent is created after the connection because it takes the connection as its sample
        // consumer.
        connection.agent = new AgentConnection(host, port, connection);
        connection.agent.addReader(AllocationData.KIND, connection.allocations);
        connection.agent.addReader(GcMessage.KIND, in -> connection.messageListeners.fire(GcMessage.read(in)));
        return connection;
    }

    public static SessionConnection open(Path file) throws IOException {
        return SnapshotFile.read(file);
    }

    public void save(Path file) throws IOException {
        SnapshotFile.write(file, interval, getSamples(), allocations);
    }

    @Override
    public void accept(StackSample sample) {
        // samples and threads are both guarded by the samples lock. A repeated thread id keeps its
        // first position in the LinkedHashMap but takes the latest name.
        synchronized (samples) {
            samples.add(sample);
            threads.put(sample.threadId(), new ThreadDescriptor(sample.threadId(), sample.threadName()));
        }
    }

    private List<StackSample> getSamples() {
        synchronized (samples) {
            // Callers build trees from this copy, so they don't hold the lock while the agent
            // thread adds samples.
            return List.copyOf(samples);
        }
    }

    @Override
    public List<ThreadDescriptor> getThreads() {
        synchronized (samples) {
            return List.copyOf(threads.values());
        }
    }

    /**
     * Whether the samples come from a profiled JVM that is still connected.
     */
    public boolean isLive() {
        // A snapshot has no agent and is never live.
        return agent != null && agent.isConnected();
    }

    /**
     * The connection to the profiled JVM's agent, null for a snapshot.
     */
    public AgentConnection getAgent() {
        return agent;
    }

    public AllocationData getAllocations() {
        return allocations;
    }

    /**
     * The listener receives the agent's messages of the given class, on the agent connection's
     * thread.
     */
    public void addMessageListener(Class<? extends Message> messageClass, MessageListener listener) {
        messageListeners.add(messageClass, listener);
    }

    public void startCpuRecording() throws IOException {
        // Nanoseconds back to milliseconds: 10_000_000 ns gives 10.
        agent.startCpuRecording((int)(interval / 1_000_000L));
    }

    public void stopCpuRecording() throws IOException {
        agent.stopCpuRecording();
    }

    /**
     * Samples carry their thread, so call sites are resolved per thread.
     */
    public boolean isThreadResolved() {
        return true;
    }

    public void close() throws IOException {
        // shutdownNow interrupts a running request and drops queued ones; their consumers are
        // never called.
        executor.shutdownNow();
        if (agent != null) {
            agent.close();
        }
    }

    public <T> void execute(BackendCommand command, Object request, Class<T> resultClass, Consumer<T> consumer) {
        execute(command, request, null, resultClass, consumer);
    }

    /**
     * @param expectedView the view that follows the thread of a tree update's result, null for none
     */
    public <T> void execute(BackendCommand command, Object request, Object expectedView, Class<T> resultClass, Consumer<T> consumer) {
        // The consumer runs on the backend thread. If resultClass doesn't match the command's
        // result, the cast throws there.
        executor.execute(() -> consumer.accept(resultClass.cast(handle(command, request, expectedView != null))));
    }

    public <T> T executeSync(BackendCommand command, Object request, Class<T> resultClass) {
        // Runs on the caller's thread, outside the backend queue, and never lets a view change
        // thread.
        return resultClass.cast(handle(command, request, false));
    }

    private Object handle(BackendCommand command, Object request, boolean threadMayChange) {
        // A switch expression over the enum must cover every BackendCommand, so a new command
        // needs a case here.
        return switch (command) {
            case INVOCATION_TREE_UPDATE -> updateTree((InvocationTreeRequest)request, threadMayChange);
            case EXPAND_INVOCATION_NODE -> {
                List<CallNode> path = findNode((ExpandRequest)request);
                // If the node is no longer in the tree, the result has no children.
                yield new ExpandResult(path == null ? List.of() : path.getLast().getChildren());
            }
            case QUICK_INFO_INVOCATION_NODE -> new QuickInfoResult(quickInfo((ExpandRequest)request));
            case FIND_CALL_TREE_THREAD -> findThreads((ThreadSearchRequest)request);
        };
    }

    /**
     * A call site id or a method in the request asks for the call stack to the node with that id,
     * or to the first node of that method in pre-order. When one is found and a view follows the
     * result, the view changes to the thread of the tree.
     */
    private InvocationTreeResult updateTree(InvocationTreeRequest request, boolean threadMayChange) {
        // With no thread, the id is 0 and the tree is built over all threads.
        long threadId = request.getThread() == null ? 0L : request.getThread().getThreadId();
        CallNode root = build(request, request.getThread() == null ? null : threadId);
        // With neither a call site id nor a method, only the tree is returned, with no call stack.
        if (request.getCallSiteId() == 0 && request.getMethod() == null) {
            return new InvocationTreeResult(root, null, false, threadId);
        }
        // A method request never matches a node without a method. Otherwise nodes are matched by
        // call site id.
        Predicate<CallNode> target = request.getMethod() == null ? node -> node.getId() == request.getCallSiteId() : node -> node.getMethod() != null && node.getMethodId() == request.getMethod().getId();
        List<CallNode> path = findPath(root, target);
        // The thread only changes when a path was found and a view follows the result.
        return new InvocationTreeResult(root, path == null ? null : toCallStack(path), path != null && threadMayChange, threadId);
    }

    private CallNode build(InvocationTreeRequest request, Long threadId) {
        return builder.build(getSamples(), interval, request, threadId);
    }

    /**
     * The nodes from the root to the node of an expand request, null if it is no longer in the
     * tree.
     */
    private List<CallNode> findNode(ExpandRequest request) {
        ThreadDescriptor thread = request.getTree().getThread();
        // The node is looked up by id in a tree built fresh from the current samples.
        return findPath(build(request.getTree(), thread == null ? null : thread.getThreadId()), node -> node.getId() == request.getNode().getId());
    }

    private String quickInfo(ExpandRequest request) {
        List<CallNode> path = findNode(request);
        if (path == null) {
            return null;
        }
        CallNode node = path.getLast();
        // Percent of the root's time. The max guards an empty tree against division by zero: 250
        // ms of a 1000 ms root gives 25.0 %.
        double percent = 100.0 * node.getTime() / Math.max(1L, path.getFirst().getTime());
        // Nanoseconds are shown as whole milliseconds, truncated.
        return String.format("%s%ntime: %d ms (%.1f %%), self time: %d ms%ninvocations: %d", node, node.getTime() / 1_000_000, percent, node.getSelfTime() / 1_000_000, node.getCount());
    }

    private ThreadSearchResult findThreads(ThreadSearchRequest request) {
        Map<Long, List<StackSample>> samplesByThread = getSamples().stream().collect(Collectors.groupingBy(StackSample::threadId));
        List<ThreadDescriptor> found = new ArrayList<>();
        for (ThreadDescriptor thread : getThreads()) {
            CallNode node = builder.build(samplesByThread.get(thread.getThreadId()), interval, request.getTree(), null);
            // The stack is followed level by level, taking the first child with the same method id
            // and line. One miss leaves the node null, and the thread is not found.
            for (CallSite site : request.getCallStack()) {
                node = node == null ? null : node.getChildren().stream().filter(child -> child.getMethodId() == site.methodId() && child.getLineNumber() == site.lineNumber()).findFirst().orElse(null);
            }
            if (node != null) {
                found.add(thread);
            }
        }
        return new ThreadSearchResult(found);
    }

    /**
     * The nodes from the root to the first node in pre-order that matches, null if none.
     */
    private static List<CallNode> findPath(CallNode root, Predicate<CallNode> target) {
        // path mirrors the nodes from the root to the one being visited. found takes a copy at the
        // first match, after which preVisit returns false.
        List<CallNode> path = new ArrayList<>();
        List<CallNode> found = new ArrayList<>();
        root.accept(new NodeVisitor<>() {
            @Override
            public boolean preVisit(CallNode node) {
                path.add(node);
                if (found.isEmpty() && target.test(node)) {
                    found.addAll(path);
                }
                return found.isEmpty();
            }

            @Override
            public void postVisit(CallNode node) {
                path.removeLast();
            }
        });
        return found.isEmpty() ? null : found;
    }

    private static List<CallSite> toCallStack(List<CallNode> path) {
        // The root is left out, so the call stack starts at its children. A path of just the root
        // gives an empty stack.
        return path.subList(1, path.size()).stream().map(node -> new CallSite(node.getMethodId(), node.getLineNumber())).toList();
    }
}
