/*
 * Keeps a window's pages in a LayoutRoot and moves them among the slot composites a PaneGroup
 * creates, keyed by page id. applyLayout parks the built panels on the shell, disposes the old
 * slots, creates new ones and puts each panel in its slot or hides it. The actions look slots up
 * when they run, walk parent chains to root to change SashForm maximize state, and find the
 * focused pane from the display's focus control.
 */
package com.miratra.core.gui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import norterex.ActionItem;
import norterex.LayoutRoot;
import norterex.PaneGroup;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A composite that arranges a window's named panes by a pane layout. Subclasses give the default
 * ("main") layout, which is applied first, and an alternative ("review") one; applying a layout
 * rebuilds the places of the panes. The window's menu gets its actions from here: switch the
 * layout, select a pane, hide the focused pane, maximize or restore the focused pane.
 */
public abstract class PaneLayoutComposite implements HeaderSource {

  @NotNull
  private final Composite root;
  /**
   * Maps each page id to its place in the current layout; it is replaced as a whole on every
   * applyLayout, so a slot read earlier may already be disposed.
   */
  @NotNull
  private Map<String, Composite> slots = new HashMap<>();
  /**
   * Maps each page id to the panel built for it, in the order pages were added; it outlives layout
   * changes, and a second page with the same id replaces the first entry.
   */
  @NotNull
  private final Map<String, Composite> pagePanels = new LinkedHashMap<>();

  protected PaneLayoutComposite(@NotNull Composite parent, @NotNull PaneLayoutOptions options) {
    this.root = new LayoutRoot(parent);
    // Subclasses give their layouts without state of their own, so the default can be applied here.
    applyLayout(createDefaultLayout());
  }

  @NotNull
  protected abstract PaneGroup createDefaultLayout();

  @NotNull
  protected abstract PaneGroup createAlternativeLayout();

  /**
   * Replaces the current arrangement with the given layout.
   */
  protected void applyLayout(@NotNull PaneGroup layout) {
    // The pages' panels are kept aside while the old places go, then move to their new places.
    for (Composite panel : pagePanels.values()) {
      // Disposing a composite disposes its children, so without this move the panels would be
      // disposed along with the old slots below.
      panel.setParent(root.getShell());
    }
    for (Control child : root.getChildren()) {
      child.dispose();
    }
    slots = layout.createSlots(root);
    for (Map.Entry<String, Composite> entry : pagePanels.entrySet()) {
      final Composite slot = slots.get(entry.getKey());
      // A layout with no place for an id hides that panel, which stays parked on the shell until a
      // later layout offers a place again.
      if (slot != null) {
        entry.getValue().setParent(slot);
        entry.getValue().setVisible(true);
      } else {
        entry.getValue().setVisible(false);
      }
    }
    root.layout(true, true);
  }

  /**
   * The composite holding the panes.
   */
  @NotNull
  @Override
  public Control getControl() {
    return root;
  }

  /**
   * Builds the page in the place its id has in the layout; a page the layout has no place for is
   * not shown.
   */
  public void addPage(@NotNull AbstractToolBarPanel page) {
    // A page with no slot is neither built nor stored, so a later layout switch will not bring it
    // back either.
    final Composite slot = slots.get(page.getId());
    if (slot != null) {
      pagePanels.put(page.getId(), page.createPanel(slot));
      slot.layout(true);
    }
  }

  /**
   * Removes all pages and their controls; the layout stays for pages added later.
   */
  public void clear() {
    // Panels parked on the shell because the layout had no place for them are disposed too.
    for (Composite panel : pagePanels.values()) {
      panel.dispose();
    }
    pagePanels.clear();
  }

  /**
   * The action that applies the layout of that name: "main" or "review".
   */
  @NotNull
  public ActionItem getLayoutAction(@NotNull final String name) {
    if (!name.equals("main") && !name.equals("review")) {
      throw new IllegalArgumentException("Unknown layout: " + name);
    }
    return new ActionItem() {
      @Override
      protected void execute() {
        applyLayout(name.equals("main") ? createDefaultLayout() : createAlternativeLayout());
      }
    };
  }

  /**
   * The action that selects the pane with the given id (the Window menu's "Select the view"):
   * shows it, restoring a pane maximized beside it, and focuses it.
   */
  @NotNull
  public ActionItem getWindowAction(@NotNull final String paneId) {
    return new ActionItem() {
      @Override
      protected void execute() {
        final Composite slot = slots.get(paneId);
        if (slot != null) {
          // Climbs from the slot to root and, at each SashForm that has maximized some other
          // child, clears the maximize so this branch shows. With pane B maximized, selecting A
          // clears it, while selecting B leaves it as is.
          for (Control child = slot; child != root; child = child.getParent()) {
            if (child.getParent() instanceof SashForm && ((SashForm) child.getParent()).getMaximizedControl() != child) {
              ((SashForm) child.getParent()).setMaximizedControl(null);
            }
          }
          setShown(slot, true);
          slot.setFocus();
        }
      }
    };
  }

  /**
   * The action that hides the pane holding the focus.
   */
  @NotNull
  public ActionItem getHideViewAction() {
    return new ActionItem() {
      @Override
      protected void execute() {
        final Composite slot = findFocusedSlot();
        if (slot != null) {
          setShown(slot, false);
        }
      }
    };
  }

  /**
   * The action that maximizes the pane holding the focus to the whole layout, or restores the
   * layout when a pane is maximized.
   */
  @NotNull
  public ActionItem getMaximizeRestoreAction() {
    return new ActionItem() {
      @Override
      protected void execute() {
        final Composite slot = findFocusedSlot();
        // No focused slot, or a slot already maximized in its own form, means restore; anything
        // else means maximize.
        final boolean restore = slot == null || isMaximized(slot);
        // Every SashForm on the way to root maximizes the child that holds the slot, so a pane in
        // a form nested inside another fills the whole layout; restoring clears each of them
        // instead.
        for (Control child = slot; child != null && child != root; child = child.getParent()) {
          if (child.getParent() instanceof SashForm) {
            ((SashForm) child.getParent()).setMaximizedControl(restore ? null : child);
          }
        }
        // Without a focused slot the path is unknown, so every SashForm under root is cleared.
        if (slot == null) {
          restoreAll(root);
        }
      }
    };
  }

  private static void setShown(@NotNull Composite slot, boolean shown) {
    slot.setVisible(shown);
    slot.getParent().layout(true);
  }

  private static boolean isMaximized(@NotNull Composite slot) {
    // Only the direct parent form counts, so a maximize set higher up on the path is not seen
    // here.
    return slot.getParent() instanceof SashForm && ((SashForm) slot.getParent()).getMaximizedControl() == slot;
  }

  private static void restoreAll(@NotNull Composite composite) {
    if (composite instanceof SashForm) {
      ((SashForm) composite).setMaximizedControl(null);
    }
    for (Control child : composite.getChildren()) {
      if (child instanceof Composite) {
        restoreAll((Composite) child);
      }
    }
  }

  @Nullable
  private Composite findFocusedSlot() {
    // Focus outside root climbs to its shell, whose parent is null, and so ends with null;
    // containsValue scans all slots at each step.
    Control control = root.getDisplay().getFocusControl();
    while (control != null && control != root) {
      if (slots.containsValue(control)) {
        return (Composite) control;
      }
      control = control.getParent();
    }
    return null;
  }
}
