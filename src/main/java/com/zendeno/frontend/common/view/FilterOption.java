package com.zendeno.frontend.common.view;

/**
 * A choice of a view's filter; its string is the label shown for it.
 */
public interface FilterOption {
}
