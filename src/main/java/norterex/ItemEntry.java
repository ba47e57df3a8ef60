/*
 * Read-only view of one scan event item, pairing a node with its active state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of a scan event: the node it stands for, and whether it is still active.
 */
public interface ItemEntry {

  boolean isActive();

  @NotNull
  NodeData getNode();
}
