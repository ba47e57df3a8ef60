/*
 * Gives a content source the edited text of a compare side; getText never returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a {@link ContentSource} writes back: the edited text of a compare side, with the line
 * endings it is to be saved with. The encoding is the source's own revision's.
 */
public interface WriteContext {

  @NotNull
  String getText();
}
