/*
 * Tests message lookup against a real resource bundle named by the anonymous subclass: known keys
 * come from the bundle, an unknown key falls back to the key itself or to the given default text.
 */
package com.welneria.framework.i18n;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BaseMessagesTest {
    private final BaseMessages messages = new BaseMessages() {
        @Override
        protected String getBundleName() {
            return "com.zendeno.frontend.frames.messages.Frames";
        }
    };

    @Test
    void textsComeFromBundleOrDefaultAndCommentsArePlaceholders() {
        assertEquals("Window", messages.getStringInternal("window.menu"));
        assertEquals("missing.key", messages.getStringInternal("missing.key"));
        // A placeholder with a comment part works like a plain one: "{0,comment:a folder}" becomes
        // "a", and the comment text does not appear.
        assertEquals("in a b", messages.buildTextInternal("missing.key", "in {0,comment:a folder} {1}").format("a", "b"));
        // HTML building wraps the text in html tags, turns the newline into <br> and inserts the
        // argument as given, without escaping it.
        assertEquals("<html>x <b>1 &lt; 2</b><br>y</html>",
                messages.buildHtmlInternal("missing.key", "x {0}\ny").format("<b>1 &lt; 2</b>"));
    }
}
