/*
 * Receives what an update check produces: accepts decides by release date which releases count,
 * and the other methods only take the status, messages, offered release and error details.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Receives what an update check finds: which release dates count, status and messages while it
 * runs, the release it offers, and error details.
 */
public interface BuildCheckCallback {
    boolean accepts(@NotNull Date date);

    void onStatus(@NotNull String text, int percent);

    void onMessage(@NotNull String title, @NotNull String text, int progressMax, boolean buttons);

    void onRelease(@NotNull BuildInfo release, @NotNull String title, @NotNull String text);

    void onDetail(@NotNull String details, @NotNull String trimmed, int errors);
}
