/*
 * The constructor hooks KeyDown on the input control. onKeyDown calls show at once for the
 * configured key combination, or after the character is typed for a trigger character. show first
 * closes any open popup, asks the provider for items at the caret, and then either applies a lone
 * item or builds a shell with a table under the caret. The popup field holds the one open shell,
 * and close disposes and forgets it.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Completion popup of a text field: the trigger key stroke (or a trigger character) asks the
 * provider for items at the caret and lists them below it; Enter or a double-click applies the
 * chosen item, Escape or leaving the popup closes it.
 */
abstract class CompletionPopup {

    private static final int VISIBLE_ROWS = 10;

    private final TextAccess input;
    private final CompletionProvider completer;
    /**
     * Modifier bits ORed with a key code, compared whole against each key press. For example,
     * SWT.MOD1 | ' ' matches MOD1+Space but not the same key with extra modifiers held.
     */
    private final int events;
    private Shell popup;

    protected CompletionPopup(TextAccess input, CompletionProvider completer, int events) {
        this.input = input;
        this.completer = completer;
        this.events = events;
        input.getControl().addListener(SWT.KeyDown, this::onKeyDown);
    }

    /** Inserts the chosen item into the text. */
    protected abstract void apply(CompletionItem item);

    /** Whether typing this character opens the popup. */
    protected abstract boolean isTriggerChar(char c);

    /** Whether a single item is applied at once instead of being listed. */
    protected abstract boolean isAutoInsert();

    private void onKeyDown(Event event) {
        // Masking with SWT.MODIFIER_MASK drops mouse-button bits from the state, so only modifiers
        // and the key code count.
        if (((event.stateMask & SWT.MODIFIER_MASK) | event.keyCode) == events) {
            // Setting doit to false keeps the key stroke, such as the space, out of the text.
            event.doit = false;
            show();
        } else if (event.character != 0 && isTriggerChar(event.character)) {
            // Runs after the character has gone into the text.
            event.display.asyncExec(() -> {
                if (!input.getControl().isDisposed()) {
                    show();
                }
            });
        }
    }

    private void show() {
        close();
        // The provider receives the whole text and the caret offset; finding the prefix is left to
        // it.
        final List items = completer.complete(input.getText(), input.getCaretOffset());
        if (items.isEmpty()) {
            return;
        }
        // With exactly one item and auto-insert on, the item is applied and no shell is opened.
        if (items.size() == 1 && isAutoInsert()) {
            apply((CompletionItem) items.get(0));
            return;
        }

        final Control control = input.getControl();
        // The popup is a child of the field's shell, so it is disposed along with that shell.
        popup = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.RESIZE);
        popup.setLayout(new FillLayout());
        final Table table = new Table(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
        for (Object item : items) {
            final TableItem row = new TableItem(table, SWT.NONE);
            row.setText(((CompletionItem) item).getDescription());
            row.setData(item);
        }
        // The first item starts selected, so Enter applies it straight away.
        table.select(0);
        table.addListener(SWT.DefaultSelection, e -> applySelected(table));
        table.addListener(SWT.Traverse, e -> {
            if (e.detail == SWT.TRAVERSE_ESCAPE) {
                e.doit = false;
                close();
            }
        });
        // The close is deferred with asyncExec, so it happens after the deactivate event finishes
        // rather than while the shell is dispatching it.
        popup.addListener(SWT.Deactivate, e -> control.getDisplay().asyncExec(this::close));

        final Rectangle caret = input.getCaretBounds();
        final Point location = control.toDisplay(caret.x, caret.y + caret.height);
        final Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The height fits at most 10 rows plus the shell trim. For example, 25 items with 18-pixel
        // rows give 180 pixels plus trim, and the table scrolls.
        final int height = Math.min(items.size(), VISIBLE_ROWS) * table.getItemHeight() + popup.computeTrim(0, 0, 0, 0).height;
        // The width is the table's preferred width plus 20, but never below 200 pixels.
        popup.setBounds(location.x, location.y, Math.max(size.x + 20, 200), height);
        popup.open();
        // Focus moves to the table so that arrow keys, Enter and Escape reach it.
        table.setFocus();
    }

    private void applySelected(Table table) {
        final TableItem[] selection = table.getSelection();
        // The item is read before close, because closing disposes the table and its items.
        final CompletionItem item = selection.length > 0 ? (CompletionItem) selection[0].getData() : null;
        close();
        if (item != null) {
            // Focus goes back to the field first, since the popup that held it is gone.
            input.getControl().setFocus();
            apply(item);
        }
    }

    private void close() {
        if (popup != null && !popup.isDisposed()) {
            popup.dispose();
        }
        // The field is cleared even when the shell was already disposed, so a later close does
        // nothing.
        popup = null;
    }
}
