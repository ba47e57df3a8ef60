/*
 * Persistent preferences for opening files: an editor list, an optional directory command and a
 * limit on files handled at once. confirmAndOpen uses the limit to choose between running the
 * request straight away, asking for confirmation, or refusing it. write and read store and load
 * these values through the preference reader and writer.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from the two factories, since the constructor is private.
 */
public final class FileOpenSettings implements Persistable {

    public static Persistable newInstance() {
        return new FileOpenSettings();
    }

    public static FileOpenSettings createDefault() {
        return new FileOpenSettings();
    }

    private final List editorList;

    private LaunchContext directoryCommand;

    private int maximumFilesAtOnce;

    private FileOpenSettings() {
        this.editorList = new ArrayList<>();
        // The default limit is 3 until a stored value is read or the setter is called.
        this.maximumFilesAtOnce = 3;
    }

    public List getEditorList() {
        return editorList;
    }

    public LaunchContext getDirectoryCommand() {
        return directoryCommand;
    }

    public int getMaximumFilesAtOnce() {
        return maximumFilesAtOnce;
    }

    /**
     * Every stored value passes through MathUtil.clamp with the bounds 1 and 99, the same 99 that
     * confirmAndOpen uses as its hard ceiling.
     */
    public void setMaximumFilesAtOnce(int maximumCount) {
        this.maximumFilesAtOnce = MathUtil.clamp(1, maximumCount, 99);
    }

    public void confirmAndOpen(int fileCount, String title, String verb, Runnable runnable, ActionContext context) {
        // The lower-cased verb goes into the dialog sentences, while the verb as given becomes the
        // confirm button text.
        confirmAndOpen(fileCount, title, verb.toLowerCase(), verb, runnable, context);
    }

    public void confirmAndOpen(int fileCount, String title, String verb, String confirmText, Runnable runnable, ActionContext context) {
        // more than 99 files are refused outright, regardless of the configured limit
        if (fileCount > 99) {
            MessageDialog.create(title, FileLimitTexts.getLimitExceededMessage(99, verb),
                    FileLimitTexts.getMemoryLimitNote(), false, null, context).show(DialogOption.OK);
            return;
        }
        // With the default limit of 3, two files run at once, five files raise a confirmation, and
        // 120 files are refused by the branch above.
        if (fileCount <= maximumFilesAtOnce) {
            runnable.run();
            return;
        }
        // The dialog runs the request only through the ContinueAction, so declining it leaves
        // nothing opened.
        new ConfirmDialog(
                title,
                FileLimitTexts.getConfirmBulkMessage(fileCount, verb),
                FileLimitTexts.getLimitWarning(maximumFilesAtOnce, verb),
                confirmText,
                false,
                null,
                context
        ).show(new ContinueAction(this, runnable));
    }

    @Override
    public void write(PreferenceWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.putInt("maximumNumberOfFilesToOpenAtOnce", maximumFilesAtOnce);
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The current value is the fallback when the key is absent, and the setter clamps whatever
        // is stored.
        setMaximumFilesAtOnce(reader.getInt("maximumNumberOfFilesToOpenAtOnce", maximumFilesAtOnce));
        reader.readList("editorList", editorList);
        // Without a stored entry the fallback is null, so the directory command can stay unset.
        directoryCommand = (LaunchContext) reader.getPersistable("directoryCommand", (Persistable) null);
    }
}
