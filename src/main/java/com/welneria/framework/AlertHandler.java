/*
 * Callback that displays an alert with a title, text and severity.
 */
package com.welneria.framework;

public interface AlertHandler {
    void showAlert(String title, String content, AlertType type);
}
