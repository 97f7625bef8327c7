/*
 * Holds three immutable grouping flags and turns them into a localized label built from message
 * strings. The label is built once in init and returned by toString. getNoneLabel builds a second
 * variant on each call, with no prefix and a different text for the empty case. Both go through
 * buildLabel.
 */
package com.zendeno.frontend.dominator.legend

import com.welneria.framework.text.ListFormatter
import com.zendeno.frontend.Messages
import com.zendeno.frontend.views.heapwalker.LegendMessages

/**
 * Describes how objects are grouped.
 */
data class GroupBy(
    @get:JvmName("isClassLoaderGrouped") val isGroupByClassLoader: Boolean,
    @get:JvmName("isClassGrouped") val isGroupByClass: Boolean,
    @get:JvmName("isContainerGrouped") val isGroupByContainer: Boolean = false
) {
    /**
     * Cached because the flags never change; init assigns it before toString can be called.
     */
    private val label: String

    init {
        val prefix = Messages.getString("group.by.label") + " "
        val none = Messages.getString("no.grouping.label")
        label = buildLabel(prefix, none)
    }

    fun isUngrouped(): Boolean {
        return !isGroupByClass && !isGroupByClassLoader && !isGroupByContainer
    }

    override fun toString(): String {
        return label
    }

    fun getNoneLabel(): String {
        val none = Messages.getString("none.group.label")
        return buildLabel("", none)
    }

    /**
     * Names are collected in the order class loader, class, container and joined by ListFormatter
     * with an AND conjunction. For example, class loader plus class gives the prefix followed by
     * those two names. With no flag set, the prefix is dropped and only the none text is used. In
     * both cases the first character is then upper-cased.
     */
    private fun buildLabel(prefix: String, none: String): String {
        val sb = StringBuilder()
        val types = mutableListOf<String>()
        if (isGroupByClassLoader) {
            types.add(Messages.getString("class.loader.group.label"))
        }
        if (isGroupByClass) {
            types.add(Messages.getString("class.group.label"))
        }
        if (isGroupByContainer) {
            types.add(LegendMessages.getString("container.group.label"))
        }
        if (types.isEmpty()) {
            sb.append(none)
        } else {
            sb.append(prefix)
            ListFormatter.appendList(types, ListFormatter.Conjunction.AND, sb)
        }
        return sb.toString()
            .replaceFirstChar { it.uppercase() }
    }

    companion object {
        /**
         * DEFAULT groups by class loader and class; NONE leaves all three flags off, so its
         * isUngrouped is true.
         */
        val DEFAULT = GroupBy(true, true)
        @JvmField val NONE = GroupBy(false, false)
    }
}
