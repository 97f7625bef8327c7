package com.welneria.framework.config;

import com.welneria.framework.model.CodedEnum;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.jdom2.Element;

/**
 * Base of the beans that are kept as XML elements. Attributes equal to their defaults are not
 * written, except while the state is exported, where everything is written so that importing it
 * into an existing bean replaces all of its values.
 * <p>
 * writeXml calls save, which calls write; readXml calls load, which calls read. Subclasses
 * override one level of each chain.
 */
public class LicenseBase {
    /**
     * Per thread, so an export on one thread never forces full writing on another; starts false.
     */
    private static final ThreadLocal<Boolean> FORCE_SAVE = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final String STATE_ELEMENT = "state";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void writeXml(Element element) {
        save(element);
    }

    public void save(Element element) {
        write(element);
    }

    public void write(Element element) {
    }

    public void readXml(Element element) {
        load(element);
    }

    public void load(Element element) {
        read(element);
    }

    public void read(Element element) {
    }

    /**
     * Whether default values and empty elements are written as well.
     */
    public static boolean isForceSave() {
        return FORCE_SAVE.get();
    }

    /**
     * Returns the complete state as an element that importState accepts.
     */
    public Element exportState() {
        Element state = new Element(STATE_ELEMENT);
        // The outer value is restored afterwards rather than reset to false, so an export nested
        // inside another keeps forcing until the outer one ends.
        boolean outer = isForceSave();
        FORCE_SAVE.set(Boolean.TRUE);
        try {
            // Goes through save and write, so an override at any of the three levels takes part.
            writeXml(state);
        } finally {
            FORCE_SAVE.set(outer);
        }
        return state;
    }

    public void importState(Element state) {
        readXml(state);
    }

    /**
     * Creates a new bean of the same class through its no-arg constructor and imports this bean's
     * state into it.
     */
    public LicenseBase copyBean() {
        try {
            // Needs an accessible no-arg constructor; without one this ends in an
            // IllegalStateException that holds the cause.
            LicenseBase copy = getClass().getDeclaredConstructor().newInstance();
            // Copies through a full export, so defaults are written too and the copy gets every
            // value.
            copy.importState(exportState());
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + getClass().getName(), e);
        }
    }

    /**
     * Runs the operation, passing on its result; a checked exception is rethrown unchecked.
     */
    public <T> T perform(Callable<T> operation) {
        try {
            // Runtime exceptions and errors pass unchanged; only checked exceptions are wrapped.
            return operation.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void addElement(Element child, Element parent) {
        parent.addContent(child);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        // Only a missing attribute gives the default; an empty one gives "".
        return value != null ? value : defaultValue;
    }

    protected boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        // Anything but "true" in any case reads as false, for example "yes".
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * An unparsable value gives the default.
     */
    protected int readInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            try {
                // Trimmed, so " 42 " reads as 42; "4.2" or an overflowing value gives the default.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // keep the default
            }
        }
        return defaultValue;
    }

    /**
     * Looks the stored value up among the constants of the default's enum; an unknown value gives
     * the default.
     */
    protected Enum readEnum(Element element, String name, Enum defaultValue) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            // The default must not be null; its enum class supplies the constants. Values are
            // compared through toXmlValue, so keys, codes and names read back as written,
            // case-sensitively.
            for (Object constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                if (toXmlValue(constant).equals(value)) {
                    return (Enum) constant;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Fills the array from a comma separated list; a missing attribute leaves it unchanged.
     */
    protected void readBooleans(Element element, String name, boolean[] values) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            // Example: "true, false" into an array of 3 sets the first two and keeps the third.
            // Parts beyond the array are ignored.
            String[] parts = value.split(",");
            for (int i = 0; i < values.length && i < parts.length; i++) {
                values[i] = Boolean.parseBoolean(parts[i].trim());
            }
        }
    }

    protected void writeAttribute(Element element, String name, String value) {
        // Always written, whatever the default.
        element.setAttribute(name, value);
    }

    protected void writeAttribute(Element element, String name, String value, String defaultValue) {
        writeOptionalAttribute(element, name, value, defaultValue);
    }

    protected void writeAttribute(Element element, String name, boolean value, boolean defaultValue) {
        writeOptionalAttribute(element, name, value, defaultValue);
    }

    protected void writeAttribute(Element element, String name, int value, int defaultValue) {
        writeOptionalAttribute(element, name, value, defaultValue);
    }

    protected void writeAttribute(Element element, String name, Enum value, Enum defaultValue) {
        writeOptionalAttribute(element, name, value, defaultValue);
    }

    /**
     * Writes the value unless it equals the default.
     */
    protected void writeOptionalAttribute(Element element, String name, Object value, Object defaultValue) {
        // During an export everything is written. Objects.equals lets a null value equal a null
        // default.
        if (isForceSave() || !Objects.equals(value, defaultValue)) {
            element.setAttribute(name, toXmlValue(value));
        }
    }

    protected void writeString(Element element, String name, String value) {
        writeAttribute(element, name, value);
    }

    protected void writeString(Element element, String name, String value, String defaultValue) {
        writeAttribute(element, name, value, defaultValue);
    }

    protected void writeBoolean(Element element, String name, boolean value, boolean defaultValue) {
        writeAttribute(element, name, value, defaultValue);
    }

    protected void writeInt(Element element, String name, int value) {
        // Always written, as there is no default to compare with.
        writeAttribute(element, name, String.valueOf(value));
    }

    protected void writeInt(Element element, String name, int value, int defaultValue) {
        writeAttribute(element, name, value, defaultValue);
    }

    protected void writeEnum(Element element, String name, KeyedEnum value) {
        // Always written by its key.
        writeAttribute(element, name, value.getKey());
    }

    protected void writeEnum(Element element, String name, Enum value, Enum defaultValue) {
        writeAttribute(element, name, value, defaultValue);
    }

    protected void writeBooleans(Element element, String name, boolean[] values, boolean[] defaultValues) {
        // A null array writes nothing, even during an export. Example: [true, false, true] gives
        // "true,false,true"; an empty array gives "".
        if (values != null && (isForceSave() || !Arrays.equals(values, defaultValues))) {
            StringBuilder value = new StringBuilder();
            for (boolean flag : values) {
                if (value.length() > 0) {
                    value.append(',');
                }
                value.append(flag);
            }
            element.setAttribute(name, value.toString());
        }
    }

    /**
     * The checks go in this order, so an enum that is both keyed and coded is written by its key.
     * readEnum uses the same mapping, so written values read back. Null becomes "null".
     */
    private static String toXmlValue(Object value) {
        if (value instanceof KeyedEnum) {
            return ((KeyedEnum) value).getKey();
        } else if (value instanceof CodedEnum) {
            return ((CodedEnum) value).getCode();
        } else if (value instanceof Enum) {
            return ((Enum) value).name();
        } else {
            return String.valueOf(value);
        }
    }
}
