package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Renders the message column: the commit id as the description, its text written with links
 * through the view of the target's repository config.
 */
final class CommitDetailsLoader extends ItemRendererBase<OutgoingCommitEntry>
{
  private final ViewBinder viewBinder = new ViewBinder();
  private final CommitSelectionTracker provider;
  
  public CommitDetailsLoader(@NotNull final CommitSelectionTracker provider)
  {
    super(CommitColumnNames.message());
    this.provider = provider;
  }

  @Override
  protected String getItemText(@NotNull final OutgoingCommitEntry entry)
  {
    return entry.getId2();
  }

  @Override
  protected void renderCell(@NotNull final OutgoingCommitEntry entry, @NotNull final MarkdownWriter output)
  {
    output.setColor(provider.getViewFor(entry));
    // The output color is set before loading so every line the callback writes uses the commit's
    // color.
    viewBinder.getView(entry.getTarget().getRepoConfig()).handleLine(entry.getId2(), new DetailsCallback(this, output));
  }

}
