package norterex;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * Works out the format that the index editor saves in. An editor that saved before passes the
 * format it used; on the first save, the files being replaced are read in the background: where
 * one of them holds UTF-8 text, UTF-8 is written, else the platform's encoding.
 */
final class SaveWorker
{
    private SaveWorker() {
    }

    /**
     * Hands the format to the callback in the UI thread. Where the files can't be read, an error
     * is shown on the context's window and onFailure runs instead.
     *
     * @param source        the format of an earlier save, or null to work it out from the files
     * @param firstFile     a file whose content is replaced; null or missing files are skipped
     * @param secondFile    the other file whose content is replaced
     * @param lineSeparator the separator to write; null keeps each file's own
     */
    static void save(@Nullable final SaveFormatSource source, @Nullable final FileSource firstFile, @Nullable final FileSource secondFile, @Nullable final String lineSeparator, @NotNull final ActionContext context, @NotNull final ResultCallback<SaveFormat> callback, @NotNull final Runnable onFailure) {
        if (source != null) {
            callback.onReceived(source.getFormat());
            return;
        }
        final Thread thread = new Thread(() -> {
            try {
                final String charset = isUtf8(firstFile) || isUtf8(secondFile) ? StandardCharsets.UTF_8.name() : ConfigReader.DEFAULT_ENCODING;
                final SaveFormat format = new SaveFormat(charset, lineSeparator);
                SwtThreads.runAsync(() -> callback.onReceived(format));
            }
            catch (IOException ex) {
                SwtThreads.runAsync(() -> {
                    Dialogs.showError("Save", "The file could not be read.", ex.getMessage(), false, context);
                    onFailure.run();
                });
            }
        }, "Index editor save");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean isUtf8(@Nullable final FileSource file) throws IOException {
        if (file == null) {
            return false;
        }
        try (InputStream stream = new BufferedInputStream(file.openStream())) {
            return TextDetector.isUtf8(stream);
        }
        catch (FileNotFoundException ex) {
            // A file that doesn't exist yet has no encoding to keep.
            return false;
        }
    }
}
