/*
 * Predicate over property keys; true means the handler drops that cached entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the keys of cached property entries that a handler drops, e.g. the line-ending keys.
 */
interface KeyFilter {
    boolean isEolKey( @NotNull String key );
}
