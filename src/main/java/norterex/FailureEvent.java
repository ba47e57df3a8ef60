/*
 * Immutable value that holds the four parts of a failure notification; they are set once in the
 * constructor and read through getters, and only the details may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A report that a download or update check failed, under the id of its notification, with a title,
 * a text and details for that notification.
 */
public final class FailureEvent {
  @NotNull
  private final String id;
  @NotNull
  private final String title;
  @NotNull
  private final String text;
  /**
   * Null when the failure has no details to show.
   */
  @Nullable
  private final String details;

  public FailureEvent(@NotNull String id, @NotNull String title, @NotNull String text, @Nullable String details) {
    this.id = id;
    this.title = title;
    this.text = text;
    this.details = details;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public String getText() {
    return text;
  }

  @Nullable
  public String getDetails() {
    return details;
  }
}
