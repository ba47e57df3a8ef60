/*
 * Static factory methods for the basic widgets of dialogs, pages and panels. Composites get a
 * single-column GridLayout without margins. Tab pages are built on such composites, so nested
 * content lines up with its parent. configure decides whether Tab in a StyledText types a tab or
 * moves the focus.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the plain widgets that dialogs, pages and panels place their controls in: content
 * composites, tool bars, labels, links, tabs and the split between two panes.
 */
public final class WindowSupport {

  private WindowSupport() {
  }

  /**
   * A composite in parent whose children stack in one column without margins until the caller
   * sets its own layout.
   */
  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    // One column, without forcing equal column widths.
    final GridLayout layout = new GridLayout(1, false);
    // Zero margins let a nested composite sit flush inside its parent's own margins.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    return composite;
  }

  /**
   * A split of parent into two panes; the first two children created in it are the panes.
   */
  @NotNull
  public static VerticalSplit createVerticalSplit(@NotNull Composite parent) {
    return new VerticalSplit(parent);
  }

  @NotNull
  public static ToolBar createToolBar(@NotNull Composite parent) {
    // RIGHT places each item's text to the right of its image instead of below it.
    return new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
  }

  @NotNull
  public static Label createLabel(@NotNull Composite parent) {
    // An empty label whose text can be set later.
    return createLabel("", SWT.NONE, parent);
  }

  @NotNull
  public static Label createLabel(@NotNull String text, @NotNull Composite parent) {
    return createLabel(text, SWT.NONE, parent);
  }

  @NotNull
  public static Label createLabel(@NotNull String text, int style, @NotNull Composite parent) {
    final Label label = new Label(parent, style);
    label.setText(text);
    return label;
  }

  /**
   * A label showing the image, such as a dialog's banner.
   */
  @NotNull
  public static Control createControl(@NotNull Image image, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    // The label does not dispose the image; whoever created it must.
    label.setImage(image);
    return label;
  }

  /**
   * A link whose text may hold {@code <a>} anchors; a click on one of them runs the listener.
   */
  @NotNull
  public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
    final Link link = new Link(parent, SWT.NONE);
    link.setText(text);
    // Selection fires for clicks on anchors; the event's text holds the anchor's href, or its text
    // when it has none.
    link.addListener(SWT.Selection, listener);
    return link;
  }

  @NotNull
  public static TabFolder createTabFolder(@NotNull Composite parent) {
    return new TabFolder(parent, SWT.TOP);
  }

  /**
   * Adds a tab with the title to the folder and returns the composite the tab shows.
   */
  @NotNull
  public static Composite createTab(@NotNull TabFolder folder, @NotNull String title) {
    final TabItem item = new TabItem(folder, SWT.NONE);
    item.setText(title);
    // The page is created as a child of the folder, as a TabItem's control must be.
    final Composite page = createComposite(folder);
    item.setControl(page);
    return page;
  }

  /**
   * With tabsInsert false, Tab and Shift+Tab move the focus to the next and previous control
   * instead of typing a tab into the text.
   */
  public static void configure(@NotNull StyledText text, boolean tabsInsert) {
    if (tabsInsert) {
      // With tabsInsert true the StyledText keeps its default handling, where Tab types a tab
      // character.
      return;
    }
    text.addListener(SWT.Traverse, event -> {
      // Other traversals, such as Escape or Return, keep their default behavior.
      if (event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
        // doit = true turns the Tab key into a focus move instead of letting the StyledText take
        // the key.
        event.doit = true;
      }
    });
  }
}
