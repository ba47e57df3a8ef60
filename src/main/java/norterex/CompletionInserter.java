/*
 * Completion popup that applies a chosen item by replacing the text from the item's offset up to
 * the caret, then selecting a trailing file extension so the user can type over it.
 */
package norterex;

final class CompletionInserter extends CompletionPopup {

    final TextAccess view;

    CompletionInserter(TextAccess input, CompletionProvider completer, int events, TextAccess view) {
        super(input, completer, events);
        this.view = view;
    }

    @Override
    protected void apply(CompletionItem item) {
        if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        int start = item.getOffset();
        String text = item.getText();
        // Selecting the range from the item offset to the caret first makes insertText replace the
        // typed prefix instead of adding to it.
        view.setSelection(start, view.getCaretOffset());
        view.insertText(text);
        int dotIndex = text.lastIndexOf('.');
        int slash = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
        // Select the extension when the last path segment has a non-leading dot
        if (dotIndex > 0 && dotIndex > slash + 1) {
            // Example: "dir/a.txt" applied at offset 10 has its dot at 5 and its slash at 3, so
            // 15..19 (".txt") ends up selected.
            view.setSelection(start + dotIndex, start + text.length());
        }
    }

    @Override
    protected boolean isTriggerChar(char c) {
        return false;
    }

    @Override
    protected boolean isAutoInsert() {
        return false;
    }
}
