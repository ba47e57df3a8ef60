/*
 * Base for label columns of outgoing commits whose text color is looked up per commit through the
 * shared CommitSelectionTracker's getViewFor.
 */
package norterex;

import com.miratra.core.gui.RgbColor;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class CommitViewProvider extends LabelColumn<OutgoingCommitEntry>
{
  protected final CommitSelectionTracker provider;
 
  protected CommitViewProvider(@NonNls final String name, final CommitSelectionTracker provider) 
  {
    super(name);
    this.provider = provider;
  }
  
  @Override
  protected RgbColor getColor(@NotNull final OutgoingCommitEntry commit) 
  {
    return provider.getViewFor(commit);
  }

}
