/*
 * Holds the named remote paths from a repository's paths config section, plus the entries chosen
 * as default and default-push. load builds an instance from the repository state, empty gives one
 * with no entries or defaults, and findEntry looks an entry up by name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathConfig {
    private final List entries;
    private final NamedRemotePath defaultPath;
    private final NamedRemotePath defaultPushPath;

    /**
     * Walks the paths keys in the order getKeys gives, skipping null values and parsing each URL.
     * The default entry is the one whose key equals the value of paths.default: with
     * default=upstream and upstream=<url>, the upstream entry is chosen, and when no key matches
     * the default stays null. default-push is matched the same way.
     */
    @NotNull
    public static PathConfig load(Repository5 repository) {
        Config3 config = repository.getState();
        String defaultPath = config.get("paths", "default");
        String defaultPushPath = config.get("paths", "default-push");
        List entries = new ArrayList();
        NamedRemotePath defaultEntry = null;
        NamedRemotePath defaultPushEntry = null;
        Iterator iterator = config.getKeys("paths").iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String path = config.get("paths", key);
            if (path != null) {
                NamedRemotePath entry = new NamedRemotePath(key, RemoteUrl.parse(path));
                entries.add(entry);
                if (key.equals(defaultPath)) {
                    defaultEntry = entry;
                }

                if (key.equals(defaultPushPath)) {
                    defaultPushEntry = entry;
                }
            }
        }

        PathConfig pathConfig = new PathConfig(entries, defaultEntry, defaultPushEntry);
        if (pathConfig == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return pathConfig;
        }
    }

    @NotNull
    public static PathConfig empty() {
        return new PathConfig(Collections.emptyList(), (NamedRemotePath) null, (NamedRemotePath) null);
    }

    /**
     * Keeps the list passed in rather than a copy; entries must not be null, but either default
     * may be.
     */
    public PathConfig(@NotNull List entries, NamedRemotePath defaultPath, NamedRemotePath defaultPushPath) {
        if (entries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.entries = entries;
            this.defaultPath = defaultPath;
            this.defaultPushPath = defaultPushPath;
        }
    }

    @NotNull
    public List getEntries() {
        List entries = this.entries;
        if (entries == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return entries;
        }
    }

    public NamedRemotePath getDefault() {
        return this.defaultPath;
    }

    public NamedRemotePath getDefaultPush() {
        return this.defaultPushPath;
    }

    /**
     * Linear scan that returns the first entry with an equal name, or null when none matches.
     */
    public NamedRemotePath findEntry(String name) {
        Iterator iterator = this.entries.iterator();

        NamedRemotePath entry;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            entry = (NamedRemotePath) iterator.next();
        } while (!entry.getName().equals(name));

        return entry;
    }
}
