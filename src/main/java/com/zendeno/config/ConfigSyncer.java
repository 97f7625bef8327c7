package com.zendeno.config;

/**
 * A session of the session list, kept in the program's config file.
 */
public class ConfigSyncer extends SessionConfig {
}
