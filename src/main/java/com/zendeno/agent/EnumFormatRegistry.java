package com.zendeno.agent;

import java.util.HashMap;
import java.util.Map;

public class EnumFormatRegistry {
    /**
     * Keyed by exact enum class. Registering the same class again replaces the earlier formatter.
     */
    private static Map<Class, EnumFormatter> formatters = new HashMap<Class, EnumFormatter>();

    public static <E extends Enum<E>> void register(Class<E> clazz, EnumFormatter<E> formatter) {
        formatters.put(clazz, formatter);
    }

    public static <E extends Enum<E>> String format(E e) {
        EnumFormatter<E> formatter = formatterFor(e);
        if (formatter != null)
            return formatter.toString(e);
        else
            return e.name();
    }

    private static <E extends Enum<E>> EnumFormatter<E> formatterFor(E e) {
        // Constants with their own body have an anonymous subclass as getClass(), so the enum is
        // found through the declaring class.
        return formatters.get(e.getDeclaringClass());
    }
}
