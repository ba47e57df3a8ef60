/*
 * Routes the mouse and menu events of one styled text to a link handler, finding the link under
 * the pointer from the style range at that character. Two fields carry state between events: the
 * hovered link, which sets the cursor and tooltip, and the link pressed with the left button,
 * which a release on the same link turns into a click. A controller works only between install and
 * dispose, which add and remove the same listeners.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the links of a styled text work: a link is a style range whose data is its target. Over a
 * link the cursor is a hand and the handler's tooltip shows; a click opens it, and the context
 * menu holds the handler's entries for it.
 */
public final class LinkController implements Listener {
  /**
   * One list serves both install and dispose, so every listener added is removed again.
   */
  private static final int[] EVENTS = {SWT.MouseMove, SWT.MouseExit, SWT.MouseDown, SWT.MouseUp, SWT.MenuDetect};

  private final StyledText text;
  private final LinkHandler handler;
  /**
   * Cached so that the cursor and tooltip are set only when the pointer moves onto another link or
   * off one.
   */
  @Nullable
  private String hoveredLink;
  /**
   * Set on a left-button press and cleared on every release; null when the press was not on a
   * link.
   */
  @Nullable
  private String pressedLink;

  private LinkController(@NotNull StyledText text, @NotNull LinkHandler handler) {
    this.text = text;
    this.handler = handler;
  }

  @NotNull
  public static LinkController install(@NotNull StyledText text, @NotNull LinkHandler handler) {
    final LinkController controller = new LinkController(text, handler);
    for (int event : EVENTS) {
      text.addListener(event, controller);
    }
    return controller;
  }

  /**
   * Removes the listeners from the text and resets its cursor and tooltip.
   */
  public void dispose() {
    if (text.isDisposed()) {
      return;
    }
    for (int event : EVENTS) {
      text.removeListener(event, this);
    }
    setHoveredLink(null);
  }

  @Override
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.MouseMove:
        setHoveredLink(linkAt(event.x, event.y));
        break;
      case SWT.MouseExit:
        setHoveredLink(null);
        break;
      case SWT.MouseDown:
        // Other buttons clear the pressed link, so a right press followed by a left release opens
        // nothing.
        pressedLink = event.button == 1 ? linkAt(event.x, event.y) : null;
        break;
      case SWT.MouseUp: {
        final String link = event.button == 1 ? linkAt(event.x, event.y) : null;
        // A click opens the link only when it was pressed on the same link and no text was
        // selected in between.
        if (link != null && link.equals(pressedLink) && text.getSelectionCount() == 0) {
          handler.open(link);
        }
        pressedLink = null;
        break;
      }
      case SWT.MenuDetect:
        showMenu(event);
        break;
      default:
        break;
    }
  }

  private void showMenu(@NotNull Event event) {
    // MenuDetect reports display coordinates, while linkAt needs coordinates relative to the text.
    final Point location = text.toControl(event.x, event.y);
    final String link = linkAt(location.x, location.y);
    if (link == null) {
      return;
    }
    final LinkMenu linkMenu = new LinkMenu();
    handler.fillMenu(link, linkMenu, text);
    if (linkMenu.isEmpty()) {
      return;
    }
    // Only a non-empty link menu suppresses the text's own context menu; off a link, or with no
    // entries, the default menu shows.
    event.doit = false;
    final Menu menu = linkMenu.build(text.getShell());
    menu.setLocation(event.x, event.y);
    menu.setVisible(true);
  }

  private void setHoveredLink(@Nullable String link) {
    // Null-safe equality: moving within one link, or across plain text, changes nothing.
    if (link == null ? hoveredLink == null : link.equals(hoveredLink)) {
      return;
    }
    hoveredLink = link;
    text.setCursor(link != null ? text.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
    text.setToolTipText(link != null ? handler.getTooltip(link) : null);
  }

  @Nullable
  private String linkAt(int x, int y) {
    final int offset = text.getOffsetAtPoint(new Point(x, y));
    // getOffsetAtPoint gives -1 off the text, and an offset equal to the character count lies past
    // the end.
    if (offset < 0 || offset >= text.getCharCount()) {
      return null;
    }
    final StyleRange range = text.getStyleRangeAtOffset(offset);
    // Only ranges whose data is a String are links; other styled ranges give null.
    return range != null && range.data instanceof String ? (String) range.data : null;
  }
}
