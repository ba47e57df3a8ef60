/*
 * Builds a note by asking LabelFactory for a wrapped label composite of the given width, then
 * giving it and its direct children one background colour.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the explanatory notes of the panels: text wrapped at a width, on a background of its
 * own.
 */
public final class NoteFactory {

  private NoteFactory() {
  }

  /**
   * Returns the composite holding the note, which the caller lays out.
   */
  @NotNull
  public static Control create(@NotNull String text, @Nullable Color background, int width, @NotNull Composite parent) {
    final Control note = LabelFactory.createWrapped(text, null, width, parent);
    // A null colour gives the control its default background back.
    note.setBackground(background);
    // The cast relies on createWrapped returning a Composite; the children are coloured one by one
    // because SWT children do not take their parent's background by default.
    for (Control child : ((Composite) note).getChildren()) {
      child.setBackground(background);
    }
    return note;
  }
}
