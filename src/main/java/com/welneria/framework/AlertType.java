/*
 * Severities an alert can have, passed to AlertHandler.showAlert.
 */
package com.welneria.framework;

public enum AlertType {
    ERROR, WARNING, INFO
}
