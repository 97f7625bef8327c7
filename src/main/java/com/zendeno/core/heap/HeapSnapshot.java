package com.zendeno.core.heap;

import com.zendeno.core.communication.CommandType;
import com.zendeno.core.communication.arguments.heap.ObjectArgument;
import com.zendeno.core.communication.results.SuccessorsResponse;
import com.zendeno.core.framework.container.ContainerObject;

import org.netbeans.lib.profiler.heap.ArrayItemValue;
import org.netbeans.lib.profiler.heap.FieldValue;
import org.netbeans.lib.profiler.heap.GCRoot;
import org.netbeans.lib.profiler.heap.Heap;
import org.netbeans.lib.profiler.heap.HeapFactory;
import org.netbeans.lib.profiler.heap.Instance;
import org.netbeans.lib.profiler.heap.JavaClass;
import org.netbeans.lib.profiler.heap.ObjectArrayInstance;
import org.netbeans.lib.profiler.heap.ObjectFieldValue;
import org.netbeans.lib.profiler.heap.Value;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A heap dump in the HPROF format. The NetBeans profiler's heap library reads it: objects, classes,
 * class loaders, references, sizes and GC roots. That library keeps its dominator tree to itself,
 * so the dominator tree is computed here over its object graph (Cooper, Harvey and Kennedy's
 * iterative algorithm, from a root above all GC roots), and with it the retained sizes. Requests
 * are answered on the snapshot's own thread.
 */
public class HeapSnapshot {
    public static final String CLASS_CLASS = "java.lang.Class";
    private static final String BOOTSTRAP_LOADER = "<bootstrap>";
    /**
     * Index of the artificial node whose successors are the GC roots; every other index is an
     * object.
     */
    private static final int ROOT = 0;
    /**
     * The framework containers that are found, by class, with the field of the
     * ConcurrentHashMap that holds the objects they manage.
     */
    private static final Map<String, String> CONTAINER_MAPS = Map.of(
            "org.springframework.beans.factory.support.DefaultSingletonBeanRegistry", "singletonObjects",
            "org.apache.catalina.session.StandardSession", "attributes");

    private final Instance[] objects;
    private final Map<Long, Integer> indexes = new HashMap<>();
    private final Map<Long, JavaClass> classes = new HashMap<>();
    /**
     * idom[i] is the index of i's immediate dominator; the root is its own.
     */
    private final int[] idom;
    /**
     * retained[ROOT] is the size of all objects.
     */
    private final long[] retained;
    /**
     * dominated[i] lists the objects whose immediate dominator is i.
     */
    private final int[][] dominated;
    /**
     * One daemon thread runs all requests in order and does not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "heap snapshot");
        thread.setDaemon(true);
        return thread;
    });

    private HeapSnapshot(Heap heap) {
        List<Instance> list = new ArrayList<>();
        // Slot 0 is the artificial root, which has no instance, so loops over objects start at 1.
        list.add(null);
        heap.getAllInstancesIterator().forEachRemaining(instance -> {
            // The index is the position the instance is about to take.
            indexes.put(((Instance)instance).getInstanceId(), list.size());
            list.add((Instance)instance);
        });
        // class objects are not among the instances; they hold the static fields
        for (Object type : heap.getAllClasses()) {
            // Class objects follow the instances; the classes map tells them apart by id.
            Instance classObject = heap.getInstanceByID(((JavaClass)type).getJavaClassId());
            if (classObject != null) {
                classes.put(classObject.getInstanceId(), (JavaClass)type);
                indexes.put(classObject.getInstanceId(), list.size());
                list.add(classObject);
            }
        }
        objects = list.toArray(new Instance[0]);
        int[][] successors = new int[objects.length][];
        for (int i = 1; i < objects.length; i++) {
            // Class objects refer to the values of their static fields; null and unknown
            // references are dropped.
            successors[i] = indexesOf(references(objects[i]));
        }
        List<Instance> roots = new ArrayList<>();
        for (Object root : heap.getGCRoots()) {
            roots.add(((GCRoot)root).getInstance());
        }
        // GC roots that are not objects of this snapshot are dropped here.
        successors[ROOT] = indexesOf(roots);
        // Also appends unreached objects to the root's successors, so this must run before
        // dominators builds the predecessors.
        int[] postOrder = postOrder(successors);
        idom = dominators(successors, postOrder);
        retained = new long[objects.length];
        // Post order puts every object before its immediate dominator, which is its ancestor in
        // the depth-first tree, so a retained size is complete before it is added upward. The root
        // comes last.
        for (int i : postOrder) {
            if (i != ROOT) {
                retained[i] += objects[i].getSize();
                retained[idom[i]] += retained[i];
            }
        }
        dominated = children(idom);
    }

    public static HeapSnapshot read(File file) throws IOException {
        return new HeapSnapshot(HeapFactory.createHeap(file));
    }

    /**
     * The size of all objects on the heap.
     */
    public long getTotalSize() {
        // Every object hangs below the root in the dominator tree, so this sums all shallow sizes.
        return retained[ROOT];
    }

    /**
     * The objects with the largest retained sizes, largest first.
     */
    public List<ObjectNode> getBiggestObjects(int count) {
        // Leaves out the root.
        Integer[] order = new Integer[objects.length - 1];
        Arrays.setAll(order, i -> i + 1);
        // Stable sort: objects of equal retained size keep their index order.
        Arrays.sort(order, Comparator.comparingLong((Integer i) -> retained[i]).reversed());
        List<ObjectNode> result = new ArrayList<>();
        // A count above the number of objects returns them all; zero or less returns none.
        for (int i = 0; i < Math.min(count, order.length); i++) {
            result.add(node(order[i]));
        }
        return result;
    }

    /**
     * The given objects grouped by class, largest group first.
     */
    public List<ReferenceNode> groupByClass(List<ObjectNode> nodes) {
        return group(nodes, ObjectNode::getClassName, false);
    }

    /**
     * The given objects grouped by the class loader of their class, or for class objects by the
     * loader that defined the class, largest group first.
     */
    public List<ReferenceNode> groupByClassLoader(List<ObjectNode> nodes) {
        return group(nodes, node -> {
            // For a class object the described class gives the defining loader; for others the
            // object's own class does.
            Instance loader = classes.getOrDefault(node.getId(), instance(node).getJavaClass()).getClassLoader();
            return loader == null ? BOOTSTRAP_LOADER : node(indexes.get(loader.getInstanceId())).getDisplayName(true);
        }, true);
    }

    /**
     * The framework containers on the heap, Spring bean factories and servlet sessions, each with
     * the objects it manages, largest first.
     */
    public List<ContainerObject> getContainers() {
        Map<JavaClass, String> mapFields = new HashMap<>();
        List<ContainerObject> containers = new ArrayList<>();
        for (int i = 1; i < objects.length; i++) {
            // Caches per class, including the empty result for other classes, so each class's
            // hierarchy is searched once.
            String field = mapFields.computeIfAbsent(objects[i].getJavaClass(), HeapSnapshot::containerMapField);
            // A container whose map field is null or not an object is skipped.
            if (!field.isEmpty() && objects[i].getValueOfField(field) instanceof Instance map) {
                List<ObjectNode> managed = new ArrayList<>();
                for (Instance value : mapValues(map)) {
                    managed.add(node(indexes.get(value.getInstanceId())));
                }
                // Shallow size sums the managed objects; retained size counts an object only once
                // even when another managed object dominates it.
                containers.add(new ContainerObject(node(i).getDisplayName(true), managed, managed.stream().mapToLong(ObjectNode::getShallowSize).sum(), retainedSize(managed)));
            }
        }
        containers.sort(Comparator.comparingLong(ObjectNode::getRetainedSize).reversed());
        return containers;
    }

    /**
     * The field with the managed objects of a container class, empty for other classes.
     */
    private static String containerMapField(JavaClass type) {
        // The nearest listed class up the hierarchy wins.
        for (JavaClass superClass = type; superClass != null; superClass = superClass.getSuperClass()) {
            String field = CONTAINER_MAPS.get(superClass.getName());
            if (field != null) {
                return field;
            }
        }
        return "";
    }

    /**
     * The values of a ConcurrentHashMap: those of the nodes in its table and in their chains.
     */
    private static List<Instance> mapValues(Instance map) {
        List<Instance> values = new ArrayList<>();
        // A map without a table yields no values.
        if (map.getValueOfField("table") instanceof ObjectArrayInstance table) {
            for (Object first : table.getValues()) {
                // Follows each bucket's chain of nodes through next until null.
                for (Instance node = (Instance)first; node != null; node = (Instance)node.getValueOfField("next")) {
                    if (node.getValueOfField("val") instanceof Instance value) {
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Runs a request on the snapshot's thread and hands the result to the consumer there.
     */
    public <T> void execute(CommandType command, Object argument, Class<T> resultClass, Consumer<T> consumer) {
        // The consumer runs on the snapshot's thread; the result is cast to the requested class.
        executor.execute(() -> consumer.accept(resultClass.cast(switch (command) {
            case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS -> successors(((ObjectArgument)argument).object());
        })));
    }

    /**
     * The objects an object dominates, each with the reference by which the object holds it,
     * or, for a group, the objects its members dominate grouped by class.
     */
    SuccessorsResponse successors(ObjectNode parent) {
        try {
            return findSuccessors(parent);
        } catch (RuntimeException e) {
            // Any failure becomes a response with no entries and the exception's text, instead of
            // being lost on the snapshot's thread.
            return new SuccessorsResponse(parent, List.of(), String.valueOf(e));
        }
    }

    private SuccessorsResponse findSuccessors(ObjectNode parent) {
        List<HeapEntry> entries = new ArrayList<>();
        if (parent instanceof ReferenceNode group) {
            List<ObjectNode> members = new ArrayList<>();
            for (ObjectNode member : group.getMembers()) {
                // Pools the objects that any member dominates.
                for (int child : dominated[indexes.get(member.getId())]) {
                    members.add(node(child));
                }
            }
            for (ReferenceNode classGroup : groupByClass(members)) {
                entries.add(new HeapEntry(classGroup, ReferenceType.CUMULATED, ""));
            }
            return new SuccessorsResponse(parent, entries, null);
        }
        Integer index = indexes.get(parent.getId());
        if (index == null) {
            // An unknown id is answered with an error text rather than an exception.
            return new SuccessorsResponse(parent, entries, "No object with the id " + parent.getId());
        }
        Map<Integer, HeapEntry> references = entries(objects[index]);
        // Largest retained size first.
        for (int child : sortedByRetained(dominated[index])) {
            HeapEntry entry = references.get(child);
            // A dominated object the parent does not refer to directly is reached only through
            // others, hence transitive.
            entries.add(entry != null ? entry : new HeapEntry(node(child), ReferenceType.TRANSITIVE, ""));
        }
        return new SuccessorsResponse(parent, entries, null);
    }

    /**
     * The objects that an object refers to, each with its reference.
     */
    public List<HeapEntry> getOutgoingReferences(ObjectNode object) {
        Instance instance = instance(object);
        Map<Integer, HeapEntry> references = entries(instance);
        List<HeapEntry> entries = new ArrayList<>();
        // Entries follow the order of array elements, then fields.
        for (int index : indexesOf(references(instance))) {
            entries.add(references.get(index));
        }
        return entries;
    }

    /**
     * The objects that refer to an object, each with its reference.
     */
    public List<HeapEntry> getIncomingReferences(ObjectNode object) {
        List<HeapEntry> entries = new ArrayList<>();
        for (Object value : instance(object).getReferences()) {
            Instance referrer = ((Value)value).getDefiningInstance();
            // References from instances this snapshot does not hold are skipped.
            Integer index = referrer == null ? null : indexes.get(referrer.getInstanceId());
            if (index == null) {
                continue;
            }
            // Anything that is not an array element is taken to be a field.
            if (value instanceof ArrayItemValue item) {
                entries.add(new HeapEntry(node(index), ReferenceType.ARRAY_ELEMENT, String.valueOf(item.getIndex())));
            } else {
                entries.add(new HeapEntry(node(index), ReferenceType.FIELD, ((FieldValue)value).getField().getName()));
            }
        }
        return entries;
    }

    /**
     * The chain of references from a GC root to an object, the root first.
     */
    public List<ObjectNode> getPathToGcRoot(ObjectNode object) {
        List<ObjectNode> path = new ArrayList<>();
        Instance instance = instance(object);
        // The size bound ends the walk even if the nearest-root pointers form a cycle; it also
        // stops at an object outside the snapshot.
        while (instance != null && indexes.containsKey(instance.getInstanceId()) && path.size() < indexes.size()) {
            path.addFirst(node(indexes.get(instance.getInstanceId())));
            // A GC root ends the path.
            instance = instance.isGCRoot() ? null : instance.getNearestGCRootPointer();
        }
        return path;
    }

    /**
     * The objects that an object refers to, by their index, each with the first array element or
     * field that holds it. The array's values are read once, whatever its length.
     */
    private Map<Integer, HeapEntry> entries(Instance parent) {
        Map<Integer, HeapEntry> entries = new HashMap<>();
        if (parent instanceof ObjectArrayInstance array) {
            List<?> values = array.getValues();
            for (int i = 0; i < values.size(); i++) {
                // The first index that holds an object wins.
                if (values.get(i) instanceof Instance value && indexes.get(value.getInstanceId()) instanceof Integer index) {
                    entries.putIfAbsent(index, new HeapEntry(node(index), ReferenceType.ARRAY_ELEMENT, String.valueOf(i)));
                }
            }
        }
        // For an object array there are no fields; for a class object these are its static fields.
        for (FieldValue value : fieldValues(parent)) {
            if (value instanceof ObjectFieldValue field && field.getInstance() != null && indexes.get(field.getInstance().getInstanceId()) instanceof Integer index) {
                entries.putIfAbsent(index, new HeapEntry(node(index), ReferenceType.FIELD, field.getField().getName()));
            }
        }
        return entries;
    }

    private List<ReferenceNode> group(List<ObjectNode> nodes, Function<ObjectNode, String> key, boolean classLoader) {
        // Keeps groups in the order their first member appears; the sort below is stable, so this
        // order remains between groups of equal retained size.
        Map<String, List<ObjectNode>> groups = new LinkedHashMap<>();
        for (ObjectNode node : nodes) {
            groups.computeIfAbsent(key.apply(node), k -> new ArrayList<>()).add(node);
        }
        List<ReferenceNode> result = new ArrayList<>();
        // Shallow size is a plain sum; retained size counts only the outermost members.
        groups.forEach((name, members) -> result.add(new ReferenceNode(name, members, members.stream().mapToLong(ObjectNode::getShallowSize).sum(), retainedSize(members), classLoader)));
        result.sort(Comparator.comparingLong(ObjectNode::getRetainedSize).reversed());
        return result;
    }

    /**
     * The size retained by a set of objects: members that another member dominates are counted
     * with that member only.
     */
    private long retainedSize(List<ObjectNode> members) {
        return getOutermost(members).stream().mapToLong(ObjectNode::getRetainedSize).sum();
    }

    /**
     * The objects of a list that no other object of the list dominates, in the list's order.
     */
    public List<ObjectNode> getOutermost(List<ObjectNode> objects) {
        // The members' indexes, to test dominators against.
        Set<Integer> set = new HashSet<>();
        for (ObjectNode object : objects) {
            set.add(indexes.get(object.getId()));
        }
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode object : objects) {
            // Starts from the immediate dominator, so an object never counts as dominated by
            // itself.
            int dominator = idom[indexes.get(object.getId())];
            // Climbs the dominator tree until the root or another member.
            while (dominator != ROOT && !set.contains(dominator)) {
                dominator = idom[dominator];
            }
            // Reaching the root means no member lies above it. Example: if a dominates b and both
            // are listed, only a is kept.
            if (dominator == ROOT) {
                result.add(object);
            }
        }
        return result;
    }

    private int[] sortedByRetained(int[] indexes) {
        return Arrays.stream(indexes).boxed().sorted(Comparator.comparingLong((Integer i) -> retained[i]).reversed()).mapToInt(Integer::intValue).toArray();
    }

    private Instance instance(ObjectNode node) {
        return objects[indexes.get(node.getId())];
    }

    private ObjectNode node(int index) {
        Instance instance = objects[index];
        String className = instance.getJavaClass().getName();
        JavaClass type = classes.get(instance.getInstanceId());
        // The class name stays java.lang.Class for class objects; only the display name shows the
        // described class.
        return new ObjectNode(instance.getInstanceId(), className, type != null ? "class " + type.getName() : className, instance.getSize(), retained[index]);
    }

    /**
     * The objects an object refers to: array elements and fields.
     */
    private List<Instance> references(Instance instance) {
        List<Instance> result = new ArrayList<>();
        if (instance instanceof ObjectArrayInstance array) {
            for (Object value : array.getValues()) {
                result.add((Instance)value);
            }
        }
        for (FieldValue value : fieldValues(instance)) {
            if (value instanceof ObjectFieldValue field) {
                result.add(field.getInstance());
            }
        }
        return result;
    }

    /**
     * The fields of an object; for a class object, its static fields, among them its class
     * loader.
     */
    @SuppressWarnings("unchecked")
    private List<FieldValue> fieldValues(Instance instance) {
        JavaClass type = classes.get(instance.getInstanceId());
        if (type != null) {
            return (List<FieldValue>)type.getStaticFieldValues();
        }
        // Object arrays have no fields of their own here.
        return instance instanceof ObjectArrayInstance ? List.of() : (List<FieldValue>)instance.getFieldValues();
    }

    private int[] indexesOf(List<Instance> instances) {
        // Drops null references and objects not in this snapshot.
        return instances.stream().filter(i -> i != null && indexes.containsKey(i.getInstanceId())).mapToInt(i -> indexes.get(i.getInstanceId())).toArray();
    }

    /**
     * The objects in depth-first post order from the root. Objects that no GC root reaches are
     * taken as roots too, so that every object is in the dominator tree.
     */
    private static int[] postOrder(int[][] successors) {
        int count = successors.length;
        boolean[] visited = new boolean[count];
        int[] order = new int[count];
        int size = 0;
        // next[n] is the position of n's next successor to visit; with the explicit stack it
        // replaces recursion, so long reference chains do not exhaust the thread's stack.
        int[] next = new int[count];
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        List<Integer> unreached = new ArrayList<>();
        // Starting from ROOT first gives every object a GC root reaches a post number before the
        // others.
        for (int start = 0; start < count; start++) {
            if (visited[start]) {
                continue;
            }
            // Only the start object is recorded; what it reaches is then found through it.
            if (start != ROOT) {
                unreached.add(start);
            }
            visited[start] = true;
            stack.push(start);
            while (!stack.isEmpty()) {
                int node = stack.peek();
                if (next[node] < successors[node].length) {
                    int successor = successors[node][next[node]++];
                    if (!visited[successor]) {
                        visited[successor] = true;
                        stack.push(successor);
                    }
                } else {
                    stack.pop();
                    // The root is not numbered here; it goes last, after the unreached objects, at
                    // the highest post number.
                    if (node != ROOT) {
                        order[size++] = node;
                    }
                }
            }
        }
        if (!unreached.isEmpty()) {
            // The unreached start objects become successors of the root, after the GC roots.
            int[] roots = Arrays.copyOf(successors[ROOT], successors[ROOT].length + unreached.size());
            for (int i = 0; i < unreached.size(); i++) {
                roots[successors[ROOT].length + i] = unreached.get(i);
            }
            successors[ROOT] = roots;
        }
        // Every other object was numbered once, so size is count minus one here.
        order[size] = ROOT;
        return order;
    }

    private static int[] dominators(int[][] successors, int[] postOrder) {
        int count = successors.length;
        int[] postNumber = new int[count];
        for (int i = 0; i < count; i++) {
            // postNumber inverts postOrder: the root has the highest number.
            postNumber[postOrder[i]] = i;
        }
        List<List<Integer>> predecessors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            predecessors.add(new ArrayList<>());
        }
        // Built from successors after postOrder added the unreached objects to the root.
        for (int i = 0; i < count; i++) {
            for (int successor : successors[i]) {
                predecessors.get(successor).add(i);
            }
        }
        int[] idom = new int[count];
        // -1 marks an object without a dominator yet; such predecessors are skipped.
        Arrays.fill(idom, -1);
        idom[ROOT] = ROOT;
        boolean changed = true;
        while (changed) {
            changed = false;
            // Reverse post order, so most predecessors are settled before an object; passes repeat
            // until nothing changes.
            for (int i = count - 1; i >= 0; i--) {
                int node = postOrder[i];
                if (node == ROOT) {
                    continue;
                }
                int dominator = -1;
                for (int predecessor : predecessors.get(node)) {
                    if (idom[predecessor] != -1) {
                        // The first settled predecessor seeds the dominator; each further one
                        // narrows it to their common dominator.
                        dominator = dominator == -1 ? predecessor : intersect(predecessor, dominator, idom, postNumber);
                    }
                }
                if (idom[node] != dominator) {
                    idom[node] = dominator;
                    changed = true;
                }
            }
        }
        return idom;
    }

    private static int intersect(int a, int b, int[] idom, int[] postNumber) {
        while (a != b) {
            // Climbs whichever side has the lower post number, which lies further from the root,
            // until both meet.
            while (postNumber[a] < postNumber[b]) {
                a = idom[a];
            }
            while (postNumber[b] < postNumber[a]) {
                b = idom[b];
            }
        }
        return a;
    }

    private static int[][] children(int[] idom) {
        int[] counts = new int[idom.length];
        // Starts at 1, as the root is its own dominator and no child.
        for (int i = 1; i < idom.length; i++) {
            counts[idom[i]]++;
        }
        int[][] children = new int[idom.length][];
        // Counts are reset to be reused as fill positions.
        for (int i = 0; i < idom.length; i++) {
            children[i] = new int[counts[i]];
            counts[i] = 0;
        }
        for (int i = 1; i < idom.length; i++) {
            children[idom[i]][counts[idom[i]]++] = i;
        }
        return children;
    }
}
