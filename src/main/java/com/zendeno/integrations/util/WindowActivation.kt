package com.zendeno.integrations.util

import java.awt.GraphicsEnvironment
import java.awt.Window

// Bringing another program's window to the front needs the native window helper library, which
// loadLibrary loads once; it is not part of this build, so these do what Java can do alone.

/**
 * The IDE's window on Windows, by its process id: stays as it is without the helper.
 */
object WindowsHelper {
    fun activate(pid: Int, loadLibrary: () -> Boolean) {
    }
}

/**
 * The IDE's window on macOS, by its process id: stays as it is without the helper.
 */
object MacWindowHelper {
    fun activate(pid: Int, loadLibrary: () -> Boolean) {
    }
}

/**
 * Windows of an X display.
 */
object XWindowActivation {
    /**
     * The IDE's window by its X window id: stays as it is without the helper.
     */
    fun setActive(windowId: Long, loadLibrary: () -> Boolean) {
    }

    /**
     * The program's own window comes to the front.
     */
    fun setActive(window: Window, loadLibrary: () -> Boolean) {
        window.toFront()
    }

    /**
     * The X window id of the window; only the helper knows it.
     */
    fun getWindowId(window: Window, loadLibrary: () -> Boolean): Long? = null
}

object DesktopUtils {
    /**
     * Whether the windows are on an X display.
     */
    fun isX11(): Boolean = !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().javaClass.name.contains("X11")
}
