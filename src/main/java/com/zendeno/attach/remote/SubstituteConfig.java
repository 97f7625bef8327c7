package com.zendeno.attach.remote;

/**
 * Whether attach commands run as the current user or through su or sudo.
 */
public class SubstituteConfig {
    /**
     * Shared by all users; it can't change because its type field is final.
     */
    public static final SubstituteConfig DEFAULT = new SubstituteConfig(SubstituteType.NONE);

    private final SubstituteType type;

    public SubstituteConfig(SubstituteType type) {
        this.type = type;
    }

    public SubstituteType getType() {
        return type;
    }
}
