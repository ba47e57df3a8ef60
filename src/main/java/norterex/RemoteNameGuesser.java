/*
 * Proposes a remote name for a form with a repository URL field and a name field. If no remote is
 * named origin, it fills in origin once and attaches nothing. Otherwise it listens to the URL
 * field and derives a name on each event, drops names that are already taken, and leaves any name
 * the user typed in place.
 */
package norterex;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

final class RemoteNameGuesser {

    /**
     * Captures the last non-empty path segment and allows one trailing slash: "a/b/repo/" gives
     * group 1 "repo". A string without any slash does not match.
     */
    private static final Pattern urlPattern = Pattern.compile(".*/([^/]+?)/?");

    private final TextField repository;
    private final TextField remoteSettings;
    private final Set existingNames;
    /**
     * The last name this class wrote into the name field; isAcceptableName uses it to tell its own
     * text from the user's edits.
     */
    private String currentName;

    /**
     * The instance is not returned; once created, it stays reachable only through the listener it
     * may attach to the URL field.
     */
    public static void create(@NotNull TextField repository, @NotNull TextField remoteSettings, Set existingNames) {
        new RemoteNameGuesser(repository, remoteSettings, existingNames);
    }

    private RemoteNameGuesser(@NotNull TextField repository,
                              @NotNull TextField remoteSettings,
                              @NotNull Set existingNames) {

        this.repository = repository;
        this.remoteSettings = remoteSettings;
        this.existingNames = existingNames;

        initialize();
    }

    private void initialize() {
        // With origin free, the name is set once and no listener is attached, so later URL edits
        // never change it.
        if (!existingNames.contains("origin")) {
            setName("origin");
        } else {
            repository.reset();
            repository.addListener(new OriginNameListener(this));
        }
    }

    /**
     * True when the name field is empty, still holds the name last set here, or already equals the
     * candidate. Any other text is treated as user input and kept.
     */
    final boolean isAcceptableName(String name) {
        String text = remoteSettings.getTextOrNull();
        if (text == null) {
            return true;
        } else if (ObjectUtil.equal(currentName, text)) {
            return true;
        } else if (ObjectUtil.equal(text, name)) {
            return true;
        }
        return false;
    }

    final void setName(String value) {
        remoteSettings.setText(value);
        currentName = value;
    }

    // Derives a name from the URL's host, or else from the last path segment.
    final String guessName() {
        String url = repository.getText();
        RemoteUrl remoteUrl = RemoteUrl.parse(url);
        String host = remoteUrl.getHost();
        String result;
        if (host != null) {
            String name = host;
            if (name.startsWith("www.")) {
                name = name.substring("www.".length());
            }

            // Only the last dot suffix is removed; a name whose only dot is its first character is
            // kept whole, because dotPos must be above 0.
            int dotPos = name.lastIndexOf('.');
            if (dotPos > 0) {
                name = name.substring(0, dotPos);
            }

            // With no '@', startPos is -1, so the substring starts at index 0 and the colon search
            // starts at the beginning.
            int startPos = name.indexOf('@');
            int colonPos = name.indexOf(':', startPos);
            if (colonPos < 0) {
                colonPos = name.length();
            }
            result = name.substring(startPos + 1, colonPos);
        } else {
            // Backslashes become slashes so backslash-separated paths match the pattern too; no
            // match yields null.
            Matcher matcher = urlPattern.matcher(url.replace('\\', '/'));
            result = matcher.matches() ? matcher.group(1) : null;
        }

        // A name already used by an existing remote is not proposed.
        if (result == null || existingNames.contains(result)) {
            result = null;
        }
        return result;
    }

}
