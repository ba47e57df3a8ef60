/*
 * Contract for an event that exposes a numeric id together with the CommitInfo record behind it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface DetailedEvent {

  long getId();

  @NotNull
  CommitInfo getDetails();
}
