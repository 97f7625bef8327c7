/*
 * Joins strings into an English list.
 */
package com.welneria.framework.text;

import java.util.List;

/**
 * Writes lists as text: "a, b and c".
 */
public class ListFormatter {
    public enum Conjunction {
        AND(" and ");

        private final String text;

        Conjunction(String text) {
            this.text = text;
        }
    }

    public static void appendList(List<String> items, Conjunction conjunction, StringBuilder sb) {
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                // Only the gap before the last item takes the conjunction: [a, b, c] gives "a, b
                // and c", [a] gives "a" and an empty list appends nothing.
                sb.append(i == items.size() - 1 ? conjunction.text : ", ");
            }
            sb.append(items.get(i));
        }
    }
}
