/*
 * Immutable radio group option that holds only its label text.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A radio group option that is only its text; options are told apart by identity.
 */
public final class LabelChoice implements ChoiceItem {

  @NotNull
  private final String text;

  public LabelChoice(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  @Override
  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    // Returns the text, so the option shows as its label wherever its string form is used.
    return text;
  }
}
