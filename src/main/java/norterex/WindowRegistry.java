/*
 * One-method view of the open windows as task owners; WindowList implements it.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the windows that are open, each as the owner of the tasks it starts.
 */
interface WindowRegistry {
	@NotNull
	Collection<TaskOwner> getOwners();
}
