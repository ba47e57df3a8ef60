package norterex;

import com.miratra.core.gui.RgbColor;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Label column whose color for each commit is taken from the shared color provider.
 */
public abstract class CommitViewProvider extends LabelColumn
{
  protected final CommitColorProvider provider;
 
  protected CommitViewProvider(@NonNls final String name, final CommitColorProvider provider) 
  {
    super(name);
    this.provider = provider;
  }
  
  @Override
  protected RgbColor viewFor(@NotNull final CommitEntry2 commit) 
  {
    return provider.getColor(commit);
  }

}
