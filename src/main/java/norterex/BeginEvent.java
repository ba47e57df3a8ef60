/*
 * Immutable value pairing a notification id with optional build information; the id is required,
 * while info may be null when there is nothing to show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A report that an update check found a build to offer, under the id of its notification, with
 * the information about the build that the notification shows.
 */
public final class BeginEvent {
  @NotNull
  private final String id;
  @Nullable
  private final String info;

  public BeginEvent(@NotNull String id, @Nullable String info) {
    this.id = id;
    this.info = info;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Nullable
  public String getInfo() {
    return info;
  }
}
