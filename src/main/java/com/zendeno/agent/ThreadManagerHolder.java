/*
 * getThreadManager asks the current provider on every call, so a provider installed with
 * setProvider applies to all later calls. Until then the default provider returns the shared
 * manager from its static accessor.
 */
package com.zendeno.agent;

/**
 * Holds a replaceable source of the ProbeThreadManager. The default returns the ZendeNo thread
 * manager.
 */
public class ThreadManagerHolder {

    private static ThreadManagerProvider provider = new DefaultThreadManagerProvider();

    public interface ThreadManagerProvider {
        ProbeThreadManager getThreadManager();
    }

    public static void setProvider(ThreadManagerProvider threadManagerProvider) {
        provider = threadManagerProvider;
    }

    public static ProbeThreadManager getThreadManager() {
        return provider.getThreadManager();
    }

    public static class DefaultThreadManagerProvider implements ThreadManagerProvider {
        @Override
        public ProbeThreadManager getThreadManager() {
            return ZendeNoThreadManager.getZendeNoThreadManager();
        }
    }
}
