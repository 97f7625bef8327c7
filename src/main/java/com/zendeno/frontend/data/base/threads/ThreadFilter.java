/*
 * One constant, ALL, taken by ThreadSelection's filter constructor.
 */
package com.zendeno.frontend.data.base.threads;

public enum ThreadFilter {
    ALL
}
