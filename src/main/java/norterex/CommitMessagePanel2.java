/*
 * Builds the commit message area: an editor labelled "Commit Message", a Select from Log button
 * and a styled text, laid out in a grid. It keeps two flags. messageEdited is set by any command
 * reaching a listener added through addListener, and it turns an empty message's placeholder from
 * an empty string into a hint. caretMoved is set when text is set in code and cleared by any caret
 * move. One of the create methods must run before the other public methods, since those use fields
 * that buildControl assigns.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class CommitMessagePanel2 {

    private final CommitMessageOptions options;

    private CommitMessageEditor messageField;
    private Button selectButton;

    /**
     * Package-private so EditedListenerWrapper can set it from outside.
     */
    boolean messageEdited;
    /**
     * Set by setText and cleared by CaretResetListener; SelectFromLogAction reads it to decide
     * whether to replace all text or insert at the caret.
     */
    boolean caretMoved;

    protected abstract boolean isSourceAvailable();

    protected abstract void attachAction(final CompletionHandler2 handler);

    protected CommitMessagePanel2(final @NotNull CommitMessageOptions options) {
        this.options = options;
    }

    /**
     * Null means non-blank text exists and CommitMessageValidator accepts it; otherwise the empty
     * string (before any edit) or the hint (after one) makes validation fail.
     */
    public String getPlaceholderText() {
        if(getText() != null)
            return null;

        return messageEdited ? "Enter a commit message describing (the reason for) the commit." : "";
    }

    /**
     * Only this variant registers CommitMessageValidator with the binder; it passes no word set
     * source and adds no margin row.
     */
    public final @NotNull Control createPanel(
            final @NotNull FieldBinder binder,
            final @NotNull Composite parent)
    {
        final Control result = buildControl(null, false, parent);
        binder.bind(messageField, new CommitMessageValidator(this));

        return result;
    }

    public final @NotNull Control createPanelWithHistory(
            final @NotNull FileSetProvider wordSetSource,
            final @NotNull Composite parent)
    {
        return buildControl(wordSetSource, true, parent);
    }

    public final void bindButton(final @NotNull AccountFilter accountFilter) {
        messageField.setFilter(accountFilter);
        accountFilter.add(selectButton);
    }

    public final void addListener(final @NotNull CommandListener listener) {
        messageField.addListener(new EditedListenerWrapper(this, listener));
    }

    public final void setEnabled(final boolean enabled) {
        selectButton.setEnabled(enabled);
        messageField.setEnabled(enabled);
    }

    /**
     * The message, or null where nothing but blanks was entered.
     */
    public String getText() {
        return Strings.nullIfBlank(messageField.getText());
    }

    public final void setText(final String message) {
        messageField.setText(message);
        // Set after the text change, so a caret event raised during setText would not leave the
        // flag false.
        caretMoved = true;
    }

    /**
     * Text made only of blanks counts as empty here, so it is replaced, and the editor then gets
     * focus.
     */
    public final void setTextIfEmpty(final @NotNull String message) {
        if(getText() != null)
            return;

        setText(message);
        focus();
    }

    protected void addCaretTracking(CommitMessageEditor editor) {
        editor.getStyledText().addCaretListener(new CaretResetListener(this));
    }

    public final void focus() {
        messageField.focus();
    }

    private Control buildControl(
            final FileSetProvider wordSetSource,
            final boolean addMargin,
            final @NotNull Composite parent)
    {
        final Composite container = WindowSupport.createComposite(parent);

        messageField = new CommitMessageEditor("Commit Message", true, 300, options, container);
        addCaretTracking(messageField);
        if(wordSetSource != null)
            messageField.setWordSetSource(wordSetSource);

        selectButton = MenuItemFactory.createButton(new SelectFromLogAction(this, messageField.getStyledText()), container);

        final GridLayoutHelper helper = GridLayoutHelper.create(container);
        helper.addSpacer();
        helper.setMinimumWidth(100);
        helper.addSpacer();

        // With addMargin, nextRow runs first, so the row value read next, and used for the editor
        // and button, is one further on.
        if(addMargin)
            helper.nextRow();
        final int textStartColumn = helper.getRow();

        helper.add(messageField.getControl(), textStartColumn, 0, 1, 1, false, true, true, true);
        helper.add(selectButton, textStartColumn, 2, 1, 1, false, true, false, true);

        // The styled text always goes on the row after the editor and button.
        helper.nextRow();
        helper.add(messageField.getStyledText(), helper.getRow(), 0, 1, 3);

        return container;
    }
}
