/*
 * Callback interface a radio group calls when the user picks another of its buttons.
 */
package com.miratra.core.gui;

/**
 * Told when the user selects another button of a {@link RadioGroup}.
 */
public interface RadioGroupListener {
  void selectionChanged();
}
