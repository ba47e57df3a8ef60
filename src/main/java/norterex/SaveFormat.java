/*
 * An immutable pair of a charset name and an optional line separator. The constructor is
 * package-private, so instances come from package code such as SaveWorker.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the index editor writes its texts: the charset, and the line separator, or none where each
 * file keeps the one it already has.
 */
public final class SaveFormat
{
    /**
     * A charset name, such as the canonical name SaveWorker gets from Charset.forName.
     */
    @NotNull
    private final String charset;
    @Nullable
    private final String lineSeparator;

    SaveFormat(@NotNull final String charset, @Nullable final String lineSeparator) {
        this.charset = charset;
        this.lineSeparator = lineSeparator;
    }

    @NotNull
    public String getCharset() {
        return this.charset;
    }

    /**
     * The separator that ends each written line, or null to keep the original file's.
     */
    @Nullable
    public String getLineSeparator() {
        return this.lineSeparator;
    }
}
