/*
 * Keeps at most one radio button selected, whether callers join their own buttons via add or
 * addItem creates them in the group's panel. buttons holds every joined button, while items holds
 * only those made for choice items. A change, from a click or from setSelected, ends in one
 * fireChanged call from the selected button's handler. fireChanged tells RadioGroupListeners first
 * and CommandListeners after.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import norterex.ActionContext;
import norterex.CommandEvent;
import norterex.CommandListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes radio buttons mutually exclusive, wherever they are placed, and tells its listeners when
 * another one is selected. Made by {@link #create(String, Composite)}, it is also a titled
 * panel of its own, with one radio button for each choice item added.
 */
public final class RadioGroup implements CommandEvent {

  private final List<Button> buttons = new ArrayList<Button>();
  private final Map<ChoiceItem, Button> items = new LinkedHashMap<ChoiceItem, Button>();
  private final List<RadioGroupListener> listeners = new ArrayList<RadioGroupListener>();
  private final List<CommandListener> commandListeners = new ArrayList<CommandListener>();
  @Nullable private Group panel;
  /**
   * Set only by applyChoice; getSelected returns it once the panel is gone.
   */
  @Nullable private ChoiceItem savedChoice;

  /** A titled panel in parent whose choices are added by {@link #addItem(ChoiceItem)}. */
  @NotNull
  public static RadioGroup create(@NotNull String title, @NotNull Composite parent) {
    RadioGroup group = new RadioGroup();
    group.panel = new Group(parent, SWT.NONE);
    group.panel.setText(title);
    group.panel.setLayout(new GridLayout(1, false));
    return group;
  }

  /**
   * Joins button to the group: selecting it clears the others and tells the listeners. The first
   * button joined starts selected, so the group always holds a choice.
   */
  public void add(@NotNull final Button button) {
    // True only while buttons is still empty. Joining A, B and C leaves A selected and forces B
    // and C off, even if they were set before.
    button.setSelection(buttons.isEmpty());
    buttons.add(button);
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // SWT also sends Selection to a radio button that loses its selection, so only the button
        // that became selected acts.
        if (button.getSelection()) {
          select(button);
          fireChanged();
        }
      }
    });
  }

  /**
   * Selects button and clears the other buttons of the group. Each button whose state changes gets
   * a selection event, as a click gives, so that whatever follows the buttons stays in step.
   */
  public void select(@NotNull Button button) {
    // A copy is walked so that a listener adding a button during the notifications does not break
    // the loop.
    for (Button other : new ArrayList<Button>(buttons)) {
      if (other != button && !other.isDisposed() && other.getSelection()) {
        other.setSelection(false);
        other.notifyListeners(SWT.Selection, new Event());
      }
    }
    // Selecting an unselected button raises its own Selection event, whose handler from add calls
    // select again, now with nothing to change, and then fireChanged. So setSelected fires the
    // listeners once, and selecting an already selected button fires nothing.
    if (!button.isDisposed() && !button.getSelection()) {
      button.setSelection(true);
      button.notifyListeners(SWT.Selection, new Event());
    }
  }

  /** Adds a radio button for item to the group's panel; only for a group made by create(). */
  public void addItem(@NotNull ChoiceItem item) {
    if (panel == null) {
      throw new IllegalStateException("Not a group made by create()");
    }
    Button button = new Button(panel, SWT.RADIO);
    button.setText(item.getText());
    // Stored in items before joining, so the button also ends up in buttons and the first item
    // added starts selected.
    items.put(item, button);
    add(button);
  }

  public void setEnabled(@NotNull ChoiceItem item, boolean enabled) {
    Button button = items.get(item);
    if (button != null) {
      button.setEnabled(enabled);
    }
  }

  public void setSelected(@NotNull ChoiceItem item) {
    Button button = items.get(item);
    if (button != null) {
      select(button);
    }
  }

  /**
   * The selected choice item, or null when none is selected; once the panel is disposed, the item
   * kept by {@link #applyChoice()}.
   */
  @Nullable
  public ChoiceItem getSelected() {
    // Also true for a group not made by create; such a group only ever returns savedChoice, which
    // is null if applyChoice never ran.
    if (panel == null || panel.isDisposed()) {
      return savedChoice;
    }
    // Buttons joined through add have no item, so a selection among them reads as null here.
    for (Map.Entry<ChoiceItem, Button> entry : items.entrySet()) {
      if (entry.getValue().getSelection()) {
        return entry.getKey();
      }
    }
    return null;
  }

  /** Keeps the selected choice item, so that it can still be read after the dialog closed. */
  public void applyChoice() {
    // Has to run while the panel still exists; called after disposal, it just keeps the earlier
    // saved value.
    savedChoice = getSelected();
  }

  /** The panel of a group made by create(), to be placed by the caller's layout. */
  @Override
  @NotNull
  public Control getControl() {
    if (panel == null) {
      throw new IllegalStateException("Not a group made by create()");
    }
    return panel;
  }

  /** Whether any of the group's buttons can be picked. */
  @Override
  public boolean isEnabled() {
    // False for an empty group, and when every button is disposed or disabled.
    for (Button button : buttons) {
      if (!button.isDisposed() && button.isEnabled()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gives the selected button the focus once the context's window has opened, as BranchComboBox
   * does for its combo.
   */
  public void setContext(@NotNull ActionContext context) {
    // asyncExec runs the loop after the current event is done, reading the selection as it then
    // stands; with no live selected button the focus stays where it is.
    context.getShell().getDisplay().asyncExec(() -> {
      for (Button button : buttons) {
        if (!button.isDisposed() && button.getSelection()) {
          button.setFocus();
          return;
        }
      }
    });
  }

  public void addListener(@NotNull RadioGroupListener listener) {
    listeners.add(listener);
  }

  public void addListener(@NotNull CommandListener listener) {
    commandListeners.add(listener);
  }

  private void fireChanged() {
    // Copies are walked so a listener may add listeners while being told; CommandListeners receive
    // the group itself.
    for (RadioGroupListener listener : new ArrayList<RadioGroupListener>(listeners)) {
      listener.selectionChanged();
    }
    for (CommandListener listener : new ArrayList<CommandListener>(commandListeners)) {
      listener.onCommand(this);
    }
  }
}
