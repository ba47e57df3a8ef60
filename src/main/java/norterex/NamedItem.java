/*
 * Pairs a placeholder key with its display label: value gives the text form a command holds, and
 * addArgument stores a value under the key in one or two maps.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A named placeholder of a tool's command line: the key under which its value is passed, and the
 * label shown for it. In a command it is written as ${key}.
 */
public final class NamedItem {
    private final String key;
    private final String label;

    public NamedItem(@NotNull String key, @NotNull String label) {
        this.key = key;
        this.label = label;
    }

    @NotNull
    public String getKey() {
        return key;
    }

    /** The placeholder as a command's arguments hold it. */
    @NotNull
    public String value() {
        // For example, the key "file" gives "${file}".
        return "${" + key + "}";
    }

    /** Puts the value into the arguments under this placeholder's key. */
    public void addArgument(String value, @NotNull Map arguments) {
        // Map.put replaces any value already stored under the key.
        arguments.put(key, value);
    }

    /** Puts the value into both the arguments and their display form. */
    public void addArgument(String value, @NotNull Map arguments, @NotNull Map displayArguments) {
        addArgument(value, arguments);
        addArgument(value, displayArguments);
    }

    @Override
    public String toString() {
        // Wherever the item is turned into text, the label shows, not the key.
        return label;
    }
}
