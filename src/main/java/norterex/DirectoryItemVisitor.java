/*
 * One callback per directory item during a walk; the collections are raw, so their element types
 * are fixed only by the caller.
 */
package norterex;

import java.util.Collection;

/**
 * Visits a directory item of the model with its files, its child directory items and its parent
 * item (null at the start of the walk); a false answer skips what lies below the item.
 */
public interface DirectoryItemVisitor<T> {

  boolean matches(final T item, final Collection files, final Collection children, final T parent);

}
