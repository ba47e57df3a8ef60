/*
 * Exposes a non-null ref, a collection of refs and items, and a dirty flag.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface RefSource2 {
    @NotNull
    TimestampedItem getRef();

    Collection getRefs();

    boolean isDirty();

    Collection getItems();
}
