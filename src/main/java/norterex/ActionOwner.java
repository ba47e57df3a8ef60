/*
 * Single-method interface: its owner runs the repository tasks that are handed to it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an action belongs to and runs its repository tasks through.
 */
interface ActionOwner {
  void runTask(@NotNull AbstractRepositoryOperation task);
}
