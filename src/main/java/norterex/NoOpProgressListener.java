/*
 * Progress listener whose callbacks do nothing: text updates are dropped, and onRun rejects a null
 * runnable but does not run a non-null one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpProgressListener implements TaskProgressListener {
    NoOpProgressListener() {
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onRun(@NotNull Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }
}
