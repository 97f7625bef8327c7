package com.zendeno.integrations.util

import java.awt.GraphicsEnvironment
import java.awt.Window
import java.io.File

// Bringing another program's window to the front needs the native window helper library, which
// loadLibrary loads once; it is not part of this build, so these do what Java can do alone.

/**
 * The IDE's window on Windows, by its process id: stays as it is without the helper.
 */
object WindowsHelper {
    /**
     * Never calls loadLibrary, and nothing changes on screen. Callers get no sign of whether the
     * window came forward.
     */
    fun activate(pid: Int, loadLibrary: () -> Boolean) {
    }

    /**
     * The IDE's window by its process id, for the program of the own process id: stays as it is
     * without the helper.
     */
    fun activateWindow(pid: Int, ownPid: Int) {
    }

    /**
     * The application's data directory in the user's roaming application data (APPDATA), or in
     * the home directory where there is none.
     */
    fun dataDir(appTitle: String): String = File(System.getenv("APPDATA") ?: System.getProperty("user.home"), appTitle).path
}

/**
 * The IDE's window on macOS, by its process id: stays as it is without the helper.
 */
object MacWindowHelper {
    /**
     * Never calls loadLibrary, and nothing changes on screen. Callers get no sign of whether the
     * window came forward.
     */
    fun activate(pid: Int, loadLibrary: () -> Boolean) {
    }

    /**
     * The IDE's window by its process id, for the program of the own process id: stays as it is
     * without the helper.
     */
    fun activateWindow(pid: Int, ownPid: Int) {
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
     * The IDE's window by its X window id, for the program of the own process id: stays as it is
     * without the helper.
     */
    fun setActive(windowId: Long, ownPid: Int) {
    }

    /**
     * The program's own window comes to the front.
     */
    fun setActive(window: Window, loadLibrary: () -> Boolean) {
        // Only a window of this program comes forward this way; loadLibrary is never called.
        window.toFront()
    }

    /**
     * The X window id of the window; only the helper knows it.
     */
    fun getWindowId(window: Window, loadLibrary: () -> Boolean): Long? = null
}

/**
 * Platform checks that work without the helper library.
 */
object DesktopUtils {
    /**
     * Whether the windows are on an X display.
     */
    fun isX11(): Boolean = !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().javaClass.name.contains("X11")
}
