/*
 * Option of a radio group, which gives only the label of its button.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * One option of a {@link RadioGroup}: the text its radio button shows.
 */
public interface ChoiceItem {

  @NotNull
  String getText();
}
