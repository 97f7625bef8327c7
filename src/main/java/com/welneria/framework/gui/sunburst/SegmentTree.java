package com.welneria.framework.gui.sunburst;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of a sunburst laid out in rings: each node has its absolute angles, in degrees
 * counter-clockwise from three o'clock, and its ring, 1 for the innermost.
 */
public class SegmentTree {
    private final List<Node> nodes = new ArrayList<>();

    public static class Node {
        public final AngularSegment segment;
        public final int ring;
        public final double startAngle;
        public final double extentAngle;

        Node(AngularSegment segment, int ring, double startAngle, double extentAngle) {
            this.segment = segment;
            this.ring = ring;
            this.startAngle = startAngle;
            this.extentAngle = extentAngle;
        }

        boolean contains(double angle) {
            // The range is half-open, so two neighbouring segments never both claim their shared
            // edge.
            return angle >= startAngle && angle < startAngle + extentAngle;
        }
    }

    List<Node> getNodes() {
        return nodes;
    }

    /**
     * Adds the segments of a ring within the angles of their parent, and returns their nodes.
     */
    List<Node> addRing(List<? extends AngularSegment> segments, int ring, double parentStart, double parentExtent) {
        List<Node> added = new ArrayList<>();
        for (AngularSegment segment : segments) {
            // For example, a parent starting at 90 degrees and spanning 360, with start 0.25 and
            // extent 0.5, gives a node starting at 180 and spanning 180 degrees.
            Node node = new Node(segment, ring, parentStart + segment.getStart() * parentExtent, segment.getExtent() * parentExtent);
            nodes.add(node);
            added.add(node);
        }
        return added;
    }

    /**
     * The first node in insertion order wins. Gives null when no segment of the ring covers the
     * angle, such as outside the outermost ring.
     */
    Node find(int ring, double angle) {
        for (Node node : nodes) {
            if (node.ring == ring && node.contains(angle)) {
                return node;
            }
        }
        return null;
    }
}
