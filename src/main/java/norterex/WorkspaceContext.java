/*
 * Holds an application context, a directory and a settings path, all fixed at construction since
 * the fields are final; each getter returns its value unchanged.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class WorkspaceContext
{
  private final @NotNull ApplicationContext context;
  private final @NotNull File directory;
  private final @NotNull FilePath settings;

  public WorkspaceContext( final @NotNull ApplicationContext context, final @NotNull File directory, final @NotNull FilePath settings )
  {
    this.context = context;
    this.directory = directory;
    this.settings = settings;
  }

  public @NotNull ApplicationContext getContext()
  {
    return context;
  }

  public @NotNull File getDirectory()
  {
    return directory;
  }

  public @NotNull FilePath getSettings()
  {
    return settings;
  }
}
