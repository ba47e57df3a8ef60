package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Ranks the nodes of the commit graph for its layout, for example by the kind of their branches.
 */
public interface LayoutConfig {
  /** The node's rank, or null when it has none. */
  @Nullable
  Integer rank(Object node);
}
