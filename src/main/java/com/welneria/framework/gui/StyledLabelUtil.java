package com.welneria.framework.gui;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Markup for the HTML texts of labels.
 */
public class StyledLabelUtil {
    private StyledLabelUtil() {
    }

    /**
     * The text is inserted as is; a <b> or </b> inside it splits it into further segments in
     * parseSegments.
     */
    public static String emphasize(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * A part of a styled text with its style, null for plain text.
     */
    public static class StyledSegment {
        private final String text;
        private final StyleRange styleRange;

        public StyledSegment(String text, StyleRange styleRange) {
            this.text = text;
            this.styleRange = styleRange;
        }

        public String getText() {
            return text;
        }

        public StyleRange getStyleRange() {
            return styleRange;
        }
    }

    /**
     * The font style of a range of characters.
     */
    public static class StyleRange {
        private final int start;
        private final int length;
        private final int fontStyle;

        public StyleRange(int start, int length, int fontStyle) {
            this.start = start;
            this.length = length;
            this.fontStyle = fontStyle;
        }

        public int getStart() {
            return start;
        }

        public int getLength() {
            return length;
        }

        /**
         * A java.awt.Font style.
         */
        public int getFontStyle() {
            return fontStyle;
        }
    }

    /**
     * The parts of a text marked up with {@link #emphasize}, in order.
     */
    public static List<StyledSegment> parseSegments(String styled) {
        List<StyledSegment> segments = new ArrayList<>();
        int position = 0;
        // Characters of output text so far, which is where the next bold range starts.
        int plainLength = 0;
        while (position < styled.length()) {
            int open = styled.indexOf("<b>", position);
            int close = open < 0 ? -1 : styled.indexOf("</b>", open);
            // Without a complete <b>...</b> pair, the rest is one plain segment with any tags
            // kept; empty input gives no segments.
            if (open < 0 || close < 0) {
                segments.add(new StyledSegment(styled.substring(position), null));
                break;
            }
            if (open > position) {
                segments.add(new StyledSegment(styled.substring(position, open), null));
                plainLength += open - position;
            }
            // 3 and 4 are the lengths of <b> and </b>. Example: "a<b>bc</b>d" gives plain "a",
            // bold "bc" starting at 1 with length 2, then plain "d".
            String bold = styled.substring(open + 3, close);
            segments.add(new StyledSegment(bold, new StyleRange(plainLength, bold.length(), Font.BOLD)));
            plainLength += bold.length();
            position = close + 4;
        }
        return segments;
    }

    /**
     * Drops the paired <b> and </b> markers; empty input gives an empty string.
     */
    public static String toPlainText(String styled) {
        StringBuilder text = new StringBuilder();
        for (StyledSegment segment : parseSegments(styled)) {
            text.append(segment.getText());
        }
        return text.toString();
    }

    /**
     * Escapes the characters of the styled label markup ("{text:style}") so that the text shows as
     * it is.
     */
    public static String escape(String text) {
        // Backslash goes first, so the backslashes added before braces and colons are not doubled
        // again. Example: "a:b" becomes "a\:b".
        return text.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace(":", "\\:");
    }
}
