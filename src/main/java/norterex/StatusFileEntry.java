/*
 * Pairs a repository file entry with the status type given at construction; the getter returns
 * that same value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file entry that also carries its working-tree status type.
 */
public final class StatusFileEntry extends RepositoryFileEntry {
  private final FileStatusType status;

  public StatusFileEntry(@NotNull RepositoryFile path, @NotNull FileStatusType type) {
    super(path);
    this.status = type;
  }

  @NotNull
  public FileStatusType getStatus() {
    return this.status;
  }
}
