/*
 * Immutable carrier of one progress report, in one of two shapes chosen by the public constructor.
 * The notification shape has an id, title, text and optional details. The refresh shape has a
 * repository event and the changes found so far. Both constructors go through the private one,
 * which leaves the other shape's fields null.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A report of work in progress. A running download or update check reports it under its id with
 * a title, a text and details for its notification; a running refresh reports the repository
 * event it works on and the changes it has found so far.
 */
public final class ProgressEvent {
  @Nullable
  private final String id;
  @Nullable
  private final String title;
  @Nullable
  private final String text;
  @Nullable
  private final String details;
  @Nullable
  private final RepositoryEvent event;
  @NotNull
  private final List changes;

  public ProgressEvent(@NotNull String id, @NotNull String title, @NotNull String text, @Nullable String details) {
    // Notification reports get an empty change list, so getChanges never returns null for them.
    this(id, title, text, details, null, Collections.emptyList());
  }

  public ProgressEvent(@NotNull RepositoryEvent event, @NotNull List changes) {
    // The refresh shape leaves id, title, text and details null, so their getters return null for
    // it.
    this(null, null, null, null, event, changes);
  }

  private ProgressEvent(@Nullable String id, @Nullable String title, @Nullable String text, @Nullable String details,
                        @Nullable RepositoryEvent event, @NotNull List changes) {
    this.id = id;
    this.title = title;
    this.text = text;
    this.details = details;
    this.event = event;
    // The list is stored as passed, without copying, so later edits by the caller show through
    // getChanges.
    this.changes = changes;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  public String getDetails() {
    return details;
  }

  public RepositoryEvent getEvent() {
    return event;
  }

  /**
   * The changes found so far, as {@link ChangeItem}s.
   */
  @NotNull
  public List getChanges() {
    return changes;
  }
}
