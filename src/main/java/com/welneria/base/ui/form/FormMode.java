package com.welneria.base.ui.form;

/**
 * How a form shows its fields: FULL gives each field its label.
 */
public enum FormMode {
    /**
     * The only mode, so every form gives each field its label.
     */
    FULL
}
