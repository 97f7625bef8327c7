/*
 * A two-way answer for confirmation dialogs, whose toString supplies the localized button text.
 */
package com.welneria.framework.agent;

import com.welneria.framework.gui.MessageBundle;

public enum ProceedChoice {

  /**
   * The labels are looked up once, when the enum is initialized.
   */
  YES_PROCEED(MessageBundle.get("yes.proceed.action")),
  NO_STAY(MessageBundle.get("no.stay.here.action"));

  private final String label;

  private ProceedChoice(String label) {
    this.label = label;
  }

  public boolean isProceed() {
    return this == YES_PROCEED;
  }

  @Override
  public String toString() {
    return label;
  }
}
