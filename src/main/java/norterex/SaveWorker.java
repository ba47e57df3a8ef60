/*
 * Resolves a SaveFormat and delivers it through a callback rather than returning it, so the
 * failure case can show a dialog and run onFailure instead. A given source wins outright. Without
 * one, the first file's encoding is used, then the second file's, then
 * ConfigReader.DEFAULT_ENCODING.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out the format that the index editor saves in. An editor that saved before passes the
 * format it used; on the first save, the texts are written in the encoding that the files being
 * replaced were read with.
 */
final class SaveWorker
{
    private SaveWorker() {
    }

    /**
     * Hands the format to the callback. Where the encoding is one that can't be written, an error
     * is shown on the context's window and onFailure runs instead.
     *
     * @param source        the format of an earlier save, or null to take it from the encodings
     * @param firstFile     the encoding of a file whose content is replaced; null is skipped
     * @param secondFile    the encoding of the other file whose content is replaced
     * @param lineSeparator the separator to write; null keeps each file's own
     */
    static void save(@Nullable final SaveFormatSource source, @Nullable final TextFileEncoding firstFile, @Nullable final TextFileEncoding secondFile, @Nullable final String lineSeparator, @NotNull final ActionContext context, @NotNull final ResultCallback<SaveFormat> callback, @NotNull final Runnable onFailure) {
        // The earlier format is reused unchanged, separator included; on this path the
        // lineSeparator argument is ignored.
        if (source != null) {
            callback.onReceived(source.getFormat());
            return;
        }
        // The first file's encoding wins even when the second differs; for example, a null first
        // file and a labelled second file give the second file's label.
        final TextFileEncoding encoding = firstFile != null ? firstFile : secondFile;
        final String charset;
        try {
            // Charset.forName(...).name() turns an alias into the canonical name, for example
            // "utf8" into "UTF-8"; the default encoding is used without that lookup.
            charset = encoding != null ? Charset.forName(encoding.getLabel()).name() : ConfigReader.DEFAULT_ENCODING;
        }
        catch (IllegalCharsetNameException | UnsupportedCharsetException ex) {
            // Exactly one of callback and onFailure runs on each call.
            Dialogs.showError("Save", "The file's encoding can't be written.", ex.getMessage(), false, context);
            onFailure.run();
            return;
        }
        callback.onReceived(new SaveFormat(charset, lineSeparator));
    }
}
