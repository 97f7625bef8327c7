package com.welneria.framework.gui;

/**
 * The name and version of the product that an application shows.
 */
public class ProductInfo {
    /**
     * Both values are held as given, null included; nothing is checked.
     */
    private final String name;
    private final String version;

    public ProductInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
