package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The revision of a compare side's content: its encoding and label and, where the content was
 * produced from a stream of its own (such as a merge result), that stream's source.
 */
public interface ContentRevision extends Revision2 {

  /**
   * Where the content can be read again, or null where it has no source of its own.
   */
  @Nullable
  InputStreamSupplier getSource();
}
