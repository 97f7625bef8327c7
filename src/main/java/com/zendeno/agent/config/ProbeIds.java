package com.zendeno.agent.config;

import com.zendeno.agent.triggers.nanoxml.XMLElement;

/**
 * Maps probe codes and element names of older config files to the ids of built-in probes.
 */
public class ProbeIds {
    private static final String BUILTIN_PREFIX = "builtin.";

    // probe codes with the probe names and the element names of older config files
    private static final int[] CODES = {-1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -40};
    /**
     * NAMES and ELEMENT_NAMES are indexed in step with CODES; all three must keep the same length
     * and order.
     */
    private static final String[] NAMES = {"JdbcProbe", "JpaProbe", "MongoDbProbe", "HttpServerProbe",
            "HttpClientProbe", "RmiProbe", "WebServiceProbe", "JmsProbe", "TrackingInterceptor", "FileProbe",
            "SocketProbe", "ProcessProbe", "ThreadPoolProbe"};
    private static final String[] ELEMENT_NAMES = {"jdbc", "jpa", "mongodb", "servlet", "httpClient", "rmi",
            "webService", "jms", "trackingInterceptor", "file", "socket", "process", "threadPool"};

    /**
     * The id of a built-in probe, for example "builtin.JdbcProbe" for -1; an unknown code gives
     * "builtin." followed by the code.
     */
    public static String idFromCode(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return BUILTIN_PREFIX + NAMES[i];
            }
        }
        // An unknown code still gives a distinct id, e.g. -13 gives "builtin.-13".
        return BUILTIN_PREFIX + code;
    }

    /**
     * The id of a built-in probe stored under its own element name in older config files, or null.
     */
    public static String idFromElementName(String elementName) {
        for (int i = 0; i < ELEMENT_NAMES.length; i++) {
            // Element names match case-sensitively.
            if (ELEMENT_NAMES[i].equals(elementName)) {
                return BUILTIN_PREFIX + NAMES[i];
            }
        }
        return null;
    }

    /** The first child element of the given name, or null. */
    public static XMLElement getChild(XMLElement element, String name) {
        for (XMLElement child : element.getChildren()) {
            // Calls equals on the argument, so a child without a name does not throw, but a null
            // name does.
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }
}
