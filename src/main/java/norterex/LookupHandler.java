/*
 * Writes cell text for a commit reference value. It runs the value through a line view chosen for
 * the current repository configuration and streams the view's output into the supplied
 * MarkdownWriter through a LookupCallback.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

class LookupHandler implements CellTextWriter {
  private final ViewBinder cache;

  final SelectionModel owner;

  LookupHandler(SelectionModel owner) {

    this.owner = owner;
    cache = new ViewBinder();
  }

  @Override
  public void writeText(String commitRefValue, MarkdownWriter markdownWriter) {
    if (commitRefValue == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (markdownWriter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // The owner's session mapper must be a BranchContext; any other type fails this cast with
    // ClassCastException.
    BranchContext context = (BranchContext)owner.session.getMapper();
    cache.getView(context.getRepoConfig()).handleLine(commitRefValue, new LookupCallback(this, markdownWriter));
  }
}
