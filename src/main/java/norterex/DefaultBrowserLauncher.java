/*
 * Picks a browser command by platform. A configured browserCommand wins, Windows uses rundll32
 * with the url.dll handler, macOS uses /usr/bin/open, and other systems probe a fixed list of
 * candidates with which. Launches are handed to the output executor, so true means the command was
 * handed off, not that a browser appeared.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DefaultBrowserLauncher extends BrowserLauncher {
    /**
     * Read once when the class loads, so a later change to the setting has no effect.
     */
    private static final String customCommand = ConfigReader.get("browserCommand", null);
    private final Config2 output;

    public DefaultBrowserLauncher(@NotNull final Config2 output) {
        this.output = output;
    }

    @Override
    public boolean openUrl(@NotNull final String url) {
        if (customCommand != null) {
            launch(output, customCommand, url);
        } else if (Platform.isWindows()) {
            launch(output, "rundll32", "url.dll,FileProtocolHandler", url);
        } else if (Platform.isMac()) {
            launch(output, "/usr/bin/open", url);
        } else {
            final String[] executables = new String[]{"xdg-open", "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};

            // Use the first candidate that "which" can locate.
            String browser = null;
            for (final String executable : executables) {
                // Each which probe blocks until it exits; the list order sets priority, so
                // xdg-open is tried first.
                if (runCommand("which", executable)) {
                    browser = executable;
                    break;
                }
            }

            if (browser != null) {
                launch(output, browser, url);
            } else {
                log.error("Could not find web browser");
                // This is the only false result; every other branch returns true once the launch
                // is handed off.
                return false;
            }
        }

        return true;
    }
}
