/*
 * Walks a UTF-8 JSON stream token by token with Gson's JsonReader and reports each event to a
 * JsonVisitor along with the current path, so callers pick out values without building a tree. The
 * path is a stack of JsonPathNode with the innermost node first. Each container pushes a node
 * after its start event and pops it before its end event. A NAME token stores the key in the top
 * node, and every value advances the top node's index. pathMatches compares such a stack with a
 * list of keys written innermost first, where null stands for an array element.
 */
package com.zendeno.attach.remote;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class JsonStreamer {
    /**
     * Loops until END_DOCUMENT. Start events see the path without the new node and end events see
     * it after the pop, so both describe a container by its slot in its parent.
     */
    public static void parseJson(InputStream in, JsonVisitor visitor) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        ArrayDeque<JsonPathNode> path = new ArrayDeque<>();
        for(;;) {
            switch(reader.peek()) {
            case BEGIN_ARRAY:
            {
                reader.beginArray();
                // An array is a value in its parent too, like an object.
                markValueSeen(path);
                visitor.startArray(path);
                // Pushed after startArray; the new node has no name and index -1 and counts the
                // array's elements.
                path.push(new JsonPathNode());
            }
            break;
            case END_ARRAY:
            {
                reader.endArray();
                // Popped before endArray, so the visitor sees the same path it saw at startArray.
                path.pop();
                visitor.endArray(path);
            }
            break;
            case BEGIN_OBJECT:
            {
                reader.beginObject();
                markValueSeen(path);
                visitor.startObject(path);
                path.push(new JsonPathNode());
            }
            break;
            case END_OBJECT:
            {
                reader.endObject();
                path.pop();
                visitor.endObject(path);
            }
            break;
            case NAME:
            {
                // The key goes into the enclosing object's node and stays there until the next
                // key, so the following value is reported under it.
                path.peek().name = reader.nextName();
            }
            break;
            case STRING:
            {
                String s = reader.nextString();
                markValueSeen(path);
                visitor.consumeString(path, s);
            }
            break;
            case NUMBER:
            {
                // The number is read as text and turned into BigDecimal, so no precision is lost
                // to a double conversion.
                String s = reader.nextString();
                markValueSeen(path);
                visitor.consumeNumber(path, new BigDecimal(s));
            }
            break;
            case BOOLEAN:
            {
                boolean b = reader.nextBoolean();
                markValueSeen(path);
                visitor.consumeBoolean(path, b);
            }
            break;
            case NULL:
                reader.nextNull();
                markValueSeen(path);
                visitor.consumeNull(path);
                break;
            case END_DOCUMENT:
                return;
            default:
                break;
            }
        }
    }

    /**
     * At top level there is no node, so the root value is not counted; inside a container the
     * first value moves the index from -1 to 0.
     */
    private static void markValueSeen(ArrayDeque<JsonPathNode> path) {
        if (!path.isEmpty()) {
            path.peek().index++;
        }
    }

    /**
     * Checks sizes first, then walks the deque from the innermost node outward against names in
     * order. A null entry needs an unnamed node and ignores its index. For example, [name,
     * metadata, null, items] matches a string at items[3].metadata.name.
     */
    public static boolean pathMatches(Deque<JsonPathNode> path, List<String> names) {
        if (path.size() != names.size()) {
            return false;
        }
        int i = 0;
        for (JsonPathNode x : path) {
            String expected = names.get(i++);
            if (expected == null) {
                if (!x.isArrayIndex()) {
                    return false;
                }
            } else if(!Objects.equals(expected, x.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every callback defaults to a no-op, so a visitor overrides only the events it needs.
     */
    public interface JsonVisitor {
        default void startObject(Deque<JsonPathNode> path) {
        }
        default void startArray(Deque<JsonPathNode> path) {
        }
        default void endObject(Deque<JsonPathNode> path) {
        }
        default void endArray(Deque<JsonPathNode> path) {
        }
        default void consumeString(Deque<JsonPathNode> path, String v) {
        }
        default void consumeNumber(Deque<JsonPathNode> path, BigDecimal number) {
        }
        default void consumeBoolean(Deque<JsonPathNode> path, boolean b) {
        }
        default void consumeNull(Deque<JsonPathNode> path) {
        }
    }

    /**
     * name stays null for an array, and for an object until its first key; index starts at -1 and
     * reaches 0 at the first value.
     */
    public static class JsonPathNode {
        private String name;
        private int index = -1;
        public boolean isArrayIndex() {
            return name == null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return isArrayIndex() ? String.valueOf(index) : name;
        }
    }
}
