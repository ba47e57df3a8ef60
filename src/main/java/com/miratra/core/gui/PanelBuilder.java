package com.miratra.core.gui;

import norterex.PanelButton;
import norterex.PanelTextField;
import norterex.StatusLabel;
import norterex.ViewBinder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a panel: a root composite, which is what the caller returns as its control, with a
 * content composite inside it that the caller fills. Sections, buttons and text fields added here
 * go into the content, or into the section added last.
 */
public final class PanelBuilder {

  @NotNull
  private final Composite composite;
  @NotNull
  private final Composite content;
  @Nullable
  private Composite section;

  public PanelBuilder(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    content = new Composite(composite, SWT.NONE);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    content.setLayout(new FillLayout(SWT.VERTICAL));
  }

  @NotNull
  public static PanelBuilder create(@NotNull Composite parent) {
    return new PanelBuilder(parent);
  }

  /**
   * The composite to create the panel's content in.
   */
  @NotNull
  public Composite getContentParent() {
    return content;
  }

  /**
   * The root of the panel, to be returned as its control.
   */
  @NotNull
  public Composite getComposite() {
    return composite;
  }

  /**
   * Starts a titled section; the controls added next go into it. The returned binder writes into
   * the section's first row, a label across it, for binding a view to it.
   */
  @NotNull
  public ViewBinder addSection(@NotNull String title) {
    final Group group = new Group(content, SWT.NONE);
    group.setText(title);
    group.setLayout(new GridLayout(1, false));
    section = group;
    final StatusLabel label = new StatusLabel(group, "", null, null);
    ((GridData) label.getControl().getLayoutData()).grabExcessHorizontalSpace = true;
    return new ViewBinder(label);
  }

  @NotNull
  public PanelButton addButton(@NotNull String text, @NotNull Listener listener) {
    return new PanelButton(getTarget(), text, listener);
  }

  /**
   * Adds a text field showing the given text, if any.
   */
  @NotNull
  public PanelTextField addTextField(@Nullable String text) {
    final PanelTextField field = new PanelTextField(getTarget());
    if (text != null) {
      field.setText(text);
    }
    return field;
  }

  @NotNull
  private Composite getTarget() {
    return section != null ? section : content;
  }
}
