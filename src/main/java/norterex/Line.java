/*
 * Holds one line of a blame as it is traced through revisions. A line gets its revision either
 * directly through setRevision or by being linked to a line list's default line, whose revision it
 * then adopts; linking to any other line leaves the revision as it was. Annotations are kept in
 * the line's own map, keyed by any object.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line of a file in one revision of a blame: its text and annotations, the line of the other
 * revision it is linked to, whether an edit modified it, and the revision the blame gives it
 * (with the revision through which a side branch handed that on).
 */
public final class Line {
  @NotNull
  private final String text;
  @NotNull
  private final Map<Object, Annotation> annotations = new HashMap<>();
  @Nullable
  private Line linked;
  private boolean modified;
  @Nullable
  private Object revision;
  @Nullable
  private Revision origin;
  /** Whether this is a line list's default line, which stands for the list's revision. */
  private boolean standsForRevision;

  public Line(@NotNull String text, @Nullable Map<?, Annotation> annotations) {
    this.text = text;
    // The given map's entries are copied, so later changes to that map don't reach the line.
    if (annotations != null) {
      this.annotations.putAll(annotations);
    }
  }

  /** The default line of a list of the revision: a line linked to it is blamed on the revision. */
  @NotNull
  static Line forRevision(@NotNull Object revision) {
    final Line line = new Line("", null);
    line.revision = revision;
    line.standsForRevision = true;
    return line;
  }

  /** Lines match when their texts are equal. */
  public static boolean matches(@NotNull Line first, @NotNull Line second) {
    // Only the texts count; annotations, revision and link are ignored.
    return first.text.equals(second.text);
  }

  /** The annotation under the key; without one, the line's own text. */
  @NotNull
  public Annotation getAnnotation(@NotNull Object key) {
    final Annotation annotation = annotations.get(key);
    // Without a stored annotation, a new Annotation is built on each call and is not kept in the
    // map.
    return annotation != null ? annotation : new Annotation(text);
  }

  @Nullable
  public Line getLinked() {
    return linked;
  }

  public void setLinked(@Nullable Line linked) {
    this.linked = linked;
    // Only a default line passes its revision on; unlinking with null keeps the current revision.
    if (linked != null && linked.standsForRevision) {
      revision = linked.revision;
    }
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  @Nullable
  public Object getRevision() {
    return revision;
  }

  public void setRevision(@Nullable Object revision) {
    this.revision = revision;
  }

  public void setOrigin(@Nullable Revision origin) {
    this.origin = origin;
  }

  /** Forgets the line it is linked to; the revision the blame gave it stays. */
  public void reset() {
    linked = null;
  }

  @Override
  public String toString() {
    return "Line[" + text + (modified ? ", modified" : "") + (revision != null ? ", " + revision : "")
           + (origin != null ? " via " + origin : "") + "]";
  }
}
