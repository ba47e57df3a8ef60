/*
 * Immutable value object carrying the results of a finished download or update check. Listeners
 * read its id, title, text, details and build through getters only; details and build may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A report that a download or update check finished, under the id of its notification, with a
 * title, a text and details for that notification and the build that is ready to install, if any.
 */
public class FinishEvent {
  @NotNull
  private final String id;
  @NotNull
  private final String title;
  @NotNull
  private final String text;
  @Nullable
  private final String details;
  @Nullable
  private final Build build;

  public FinishEvent(@NotNull String id, @NotNull String title, @NotNull String text, @Nullable String details, @Nullable Build build) {
    this.id = id;
    this.title = title;
    this.text = text;
    this.details = details;
    this.build = build;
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

  @Nullable
  public Build getBuild() {
    return build;
  }
}
