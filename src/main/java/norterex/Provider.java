/*
 * Source of filter settings; get never returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the filter settings that a repository's log view shows its commits with.
 */
public interface Provider {
  @NotNull
  FilterSettings get();
}
