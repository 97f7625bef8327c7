package com.welneria.framework.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the message classes: texts come from the properties bundle that a subclass names, or from
 * the defaults in the code, and are filled in with MessageFormat. A placeholder may carry a note for
 * the translator as {0,comment:note}.
 */
public abstract class BaseMessages {

    protected abstract String getBundleName();

    private String lookup(String key, String defaultValue) {
        try {
            return ResourceBundle.getBundle(getBundleName()).getString(key);
        } catch (MissingResourceException e) {
            return defaultValue != null ? defaultValue : key;
        }
    }

    static String format(String pattern, Object... arguments) {
        return new MessageFormat(pattern.replaceAll("\\{(\\d+),comment:[^}]*}", "{$1}")).format(arguments);
    }

    private static Object[] bold(Object... arguments) {
        Object[] bold = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            bold[i] = "<b>" + escape(String.valueOf(arguments[i])) + "</b>";
        }
        return bold;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String toHtml(String text) {
        return "<html>" + text.replace("\n", "<br>") + "</html>";
    }

    protected String getStringInternal(String key, Object... arguments) {
        String text = lookup(key, null);
        return arguments.length == 0 ? text : format(text, arguments);
    }

    protected String getBoldArgumentsHtmlStringInternal(String key, Object... arguments) {
        return toHtml(getBoldArgumentsFormatStringInternal(key, arguments));
    }

    protected String getBoldArgumentsFormatStringInternal(String key, Object... arguments) {
        return format(lookup(key, null), bold(arguments));
    }

    protected String htmlInternal(String key, String defaultValue) {
        return toHtml(lookup(key, defaultValue));
    }

    protected HtmlBuilder buildHtmlInternal(String key, String defaultValue) {
        return new HtmlBuilder(lookup(key, defaultValue));
    }

    protected String textInternal(String key, String defaultValue) {
        return lookup(key, defaultValue);
    }

    protected TextBuilder buildTextInternal(String key, String defaultValue) {
        return new TextBuilder(lookup(key, defaultValue));
    }

    public static class TextBuilder {
        private final String pattern;

        TextBuilder(String pattern) {
            this.pattern = pattern;
        }

        public String format(Object... arguments) {
            return BaseMessages.format(pattern, arguments);
        }
    }

    public static class HtmlBuilder {
        private final String pattern;

        HtmlBuilder(String pattern) {
            this.pattern = pattern;
        }

        public String format(Object... arguments) {
            return toHtml(BaseMessages.format(pattern, arguments));
        }
    }
}
