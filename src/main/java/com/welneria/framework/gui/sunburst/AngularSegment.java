package com.welneria.framework.gui.sunburst;

import com.welneria.framework.gui.StyledLabelUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

/**
 * A segment of a sunburst ring: where it starts and how far it extends, as fractions of its
 * parent's angle, and its colour.
 */
public abstract class AngularSegment {
    /**
     * start and extent are fractions of the parent's angle. For example, start 0.25 and extent 0.5
     * of a full circle give an offset of 90 degrees and a width of 180 degrees.
     */
    private final float start;
    private final float extent;
    private final Color color;

    protected AngularSegment(float start, float extent, Color color) {
        this.start = start;
        this.extent = extent;
        this.color = color;
    }

    public float getStart() {
        return start;
    }

    public float getExtent() {
        return extent;
    }

    public Color getColor() {
        return color;
    }

    public abstract String getDisplayText();

    public abstract Description getDescription();

    /**
     * A segment's description as its tool tip shows it: lines of text with bold parts.
     */
    public static class Description {
        private final String text;
        private final List<StyledLabelUtil.StyledSegment> boldSegments;

        public Description(String text, List<StyledLabelUtil.StyledSegment> boldSegments) {
            this.text = text;
            this.boldSegments = boldSegments;
        }

        /**
         * Appends a bold part to the text and records where it is.
         */
        public static void appendBold(String s, List<StyledLabelUtil.StyledSegment> boldSegments, StringBuilder sb) {
            // The range starts at the builder's current length, so it must be recorded before the
            // text is appended.
            boldSegments.add(new StyledLabelUtil.StyledSegment(s, new StyledLabelUtil.StyleRange(sb.length(), s.length(), Font.BOLD)));
            sb.append(s);
        }

        public String toHtml() {
            StringBuilder html = new StringBuilder("<html>");
            int position = 0;
            for (StyledLabelUtil.StyledSegment segment : boldSegments) {
                StyledLabelUtil.StyleRange range = segment.getStyleRange();
                // Expects bold segments in ascending, non-overlapping order, as appendBold adds
                // them. Every piece is escaped, so markup characters in the text show as written.
                html.append(escape(text.substring(position, range.getStart()))).append("<b>");
                html.append(escape(text.substring(range.getStart(), range.getStart() + range.getLength()))).append("</b>");
                position = range.getStart() + range.getLength();
            }
            return html.append(escape(text.substring(position))).append("</html>").toString();
        }

        private static String escape(String text) {
            // The ampersand is replaced first, or the ampersands of the later entities would be
            // escaped again. Newlines become br tags.
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        }
    }
}
