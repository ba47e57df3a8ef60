/*
 * findRootSettings may return null for a mapper, while getKeys returns a raw, non-null Set.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies settings keys and builds RootSettings for a manager; create may return null.
 */
public interface RootSettingsFinder
{
  @NotNull
  public Set getKeys(  );

  @Nullable
  public RootSettings findRootSettings( @NotNull RepositoryFileMapper mapper );
}
