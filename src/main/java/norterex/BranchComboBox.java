/*
 * Builds an SWT panel with an optional label and a read-only drop-down, and keeps a list of items
 * beside it so that a combo index maps back to its item. setItems replaces both lists. Both the
 * user's selection and pick notify the registered listeners. saveSelection copies the current item
 * so it can still be read once the widget is disposed. The widget calls must run on the SWT
 * display thread, and setContext defers its focus request through asyncExec.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled read-only combo box over a list of items (branches, remotes, refs, ...). Subclasses
 * choose the text each item shows by overriding {@link #getText(Object)}; listeners are told when
 * the user picks another item.
 */
public class BranchComboBox<T> implements CommandEvent {

    private final Composite panel;
    private final Combo combo;
    /**
     * Holds the same entries, in the same order, as the combo after each setItems call;
     * getSelectedItem relies on this to turn an index into an item.
     */
    private final List<T> items = new ArrayList<T>();
    private final List<CommandListener> listeners = new ArrayList<CommandListener>();
    /**
     * Written only by saveSelection and read only once the combo is disposed; it stays null if
     * saveSelection was never called.
     */
    private T savedSelection;

    /**
     * @param label the label shown before the combo, or null for none
     */
    public BranchComboBox(@Nullable String label, @NotNull Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        // Two columns when a label is given, so the label and the combo sit on one row. A null
        // label gives one column holding only the combo.
        GridLayout layout = new GridLayout(label != null ? 2 : 1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        if (label != null) {
            Label text = new Label(panel, SWT.NONE);
            text.setText(label);
        }
        combo = new Combo(panel, SWT.READ_ONLY | SWT.DROP_DOWN);
        // The combo takes any extra horizontal space, while the label keeps its natural width.
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                fireChanged();
            }
        });
    }

    /** The text shown for item; the item's string form unless a subclass says otherwise. */
    protected String getText(T item) {
        return String.valueOf(item);
    }

    /** Replaces the items; nothing is selected until {@link #select(Object)} or the user picks one. */
    public void setItems(@NotNull Collection<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // getText is called once per item here, so a later change to an item's text is only
            // shown after setItems runs again.
            texts[i] = getText(items.get(i));
        }
        combo.setItems(texts);
    }

    @NotNull
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * The selected item, or null when nothing is selected; once the combo is disposed, the item
     * kept by {@link #saveSelection()}.
     */
    @Nullable
    public T getSelectedItem() {
        if (combo.isDisposed()) {
            return savedSelection;
        }
        int index = combo.getSelectionIndex();
        // The selection index is -1 when nothing is selected, and the bounds check turns that, or
        // any index past the items, into null.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Keeps the current selection, so that it can still be read after the dialog closed. */
    public void saveSelection() {
        savedSelection = getSelectedItem();
    }

    /** Selects item; an item that is not in the list clears the selection. */
    public void select(@Nullable T item) {
        // indexOf compares with equals and takes the first match, so an equal but distinct object
        // selects that entry. A null or absent item deselects all.
        int index = items.indexOf(item);
        if (index >= 0) {
            combo.select(index);
        } else {
            combo.deselectAll();
        }
    }

    /** Selects item as if the user had picked it, so that the listeners are told. */
    public void pick(@Nullable T item) {
        select(item);
        // SWT's select raises no selection event, so pick notifies the listeners itself; select
        // alone stays silent.
        fireChanged();
    }

    /** Adds a listener that is told each time the user selects an item. */
    public void addListener(@NotNull CommandListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        // Iterates over a copy, so a listener that adds another listener while being notified
        // causes no ConcurrentModificationException, and the new listener is first called on the
        // next change.
        for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
            listener.onCommand(this);
        }
    }

    /** The panel holding the label and the combo, to be placed by the caller's layout. */
    @NotNull
    public Control getControl() {
        return panel;
    }

    /** The label (if any) and the combo, in that order. */
    @NotNull
    public Control[] getControls() {
        // The panel's children, so the array has length 2 with a label and 1 without.
        return panel.getChildren();
    }

    public void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
    }

    /** Gives the combo's label a mnemonic in filter's group. */
    public void addFilter(@NotNull AccountFilter filter) {
        filter.register(combo);
    }

    public boolean isEnabled() {
        return combo.isEnabled();
    }

    public void setFocus() {
        combo.setFocus();
    }

    /**
     * Places the combo in context's window: it takes the keyboard focus once the window is open.
     */
    public void setContext(@NotNull ActionContext context) {
        // asyncExec runs the focus request after the current events are handled. The disposed
        // check covers a window closed before that happens.
        context.getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!combo.isDisposed()) {
                    combo.setFocus();
                }
            }
        });
    }
}
