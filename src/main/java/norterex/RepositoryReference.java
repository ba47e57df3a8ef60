/*
 * Immutable selection of a GitHub repository: its id, a path prefix, its remote URL, an optional
 * head repository id and an optional ref name. getRepository returns the URL, while getLabel
 * returns owner/repo text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryReference implements RepositorySelection {
  @NotNull
  private final GitHubRepositoryId repository;
  @NotNull
  private final String path;
  @NotNull
  private final RemoteUrl url;
  @Nullable
  private final GitHubRepositoryId headRepository;
  @Nullable
  private final RefName data;

  /**
   * The repository, path and url must be non-null; the head repository and ref name may be null.
   */
  public RepositoryReference(@NotNull GitHubRepositoryId repository, @NotNull String path, @NotNull RemoteUrl url, @Nullable GitHubRepositoryId headRepository, @Nullable RefName data) {
    if(repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if(path == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if(url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    this.repository = repository;
    this.path = path;
    this.url = url;
    this.headRepository = headRepository;
    this.data = data;
  }

  @Override
  public String toString() {
    // For example, path work and id acme/tool give work/acme/tool.
    return this.path + "/" + this.repository;
  }

  @Override
  @NotNull
  public RemoteUrl getRepository() {
    RemoteUrl url = this.url;
    if(url == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return url;
  }

  @Override
  @NotNull
  public String getLabel() {
    // Uses the id's getUrl, which is plain owner/repo text.
    String label = this.repository.getUrl();
    if(label == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return label;
  }

  @NotNull
  public GitHubRepositoryId getRepositoryId() {
    GitHubRepositoryId repository = this.repository;
    if(repository == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return repository;
  }

  @Nullable
  public GitHubRepositoryId getHeadRepository() {
    return this.headRepository;
  }

  @Nullable
  public RefName getData() {
    return this.data;
  }
}
