/*
 * Builds a header row with an arrow button and a text label that toggle the visibility of a
 * content control set later. The content does not need to be a child of the section. Each toggle
 * shows or hides it, excludes it from its GridData layout and lays out the whole shell again.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A header line with an arrow and a text; clicking either shows or hides the section's content.
 * The section starts collapsed.
 */
public final class CollapsibleSection {
  private final Composite control;
  private final Button arrow;
  private final Label label;
  @Nullable
  private Control content;
  /**
   * False by default, so a section shows collapsed until clicked.
   */
  private boolean expanded;

  public CollapsibleSection(@NotNull String text, @NotNull Composite parent) {
    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);
    arrow = new Button(control, SWT.ARROW | SWT.RIGHT);
    // Both the arrow's selection and a mouse-up on the label flip the state, so the text works as
    // part of the header.
    arrow.addListener(SWT.Selection, event -> setExpanded(!expanded));
    label = new Label(control, SWT.NONE);
    label.setText(text);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    label.addListener(SWT.MouseUp, event -> setExpanded(!expanded));
  }

  @NotNull
  public Control getControl() {
    return control;
  }

  public void setText(@NotNull String text) {
    label.setText(text);
    // Laid out again because a longer or shorter text changes the label's size.
    control.layout(true);
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Sets the control that the section shows and hides; it stays where its own parent lays it out.
   */
  public void setContent(@NotNull Control content) {
    this.content = content;
    // Applies the current state at once, so content set on a collapsed section is hidden right
    // away.
    update();
  }

  private void setExpanded(boolean expanded) {
    this.expanded = expanded;
    // The arrow points down when expanded and right when collapsed.
    arrow.setAlignment(expanded ? SWT.DOWN : SWT.RIGHT);
    update();
  }

  private void update() {
    // Does nothing before content is set or after it is disposed, since a disposed control cannot
    // be changed.
    if (content == null || content.isDisposed()) {
      return;
    }
    content.setVisible(expanded);
    // With exclude set, GridLayout leaves no empty space for hidden content. Other layout data are
    // left as they are.
    if (content.getLayoutData() instanceof GridData) {
      ((GridData)content.getLayoutData()).exclude = !expanded;
    }
    // The whole shell is laid out with all its descendants, because the content may sit in a
    // different parent than the header.
    content.getShell().layout(true, true);
  }
}
