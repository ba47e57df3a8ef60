/*
 * Selection entry for one remote repository. It holds an owner/name id, an optional scope, the
 * remote URL and an optional fallback id. getRepository returns the URL, getLabel returns the id's
 * "owner/name", and toString puts the scope in front. For example, scope "team" with id bob/tool
 * prints "team/bob/tool".
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteRepository2 implements RepositorySelection {

  public RemoteRepository2(@NotNull RepositoryId repository, String scope, @NotNull RemoteUrl url, @Nullable RepositoryId fallback) {
    this.repository = repository;
    this.scope = scope;
    this.url = url;
    this.fallback = fallback;
  }

  @Override
  public String toString() {
    // A null scope prints as "null/bob/tool".
    return this.scope + "/" + this.repository;
  }

  @NotNull
  @Override
  public RemoteUrl getRepository() {
    RemoteUrl url = this.url;
    if (url == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return url;
    }
  }

  @NotNull
  @Override
  public String getLabel() {
    String url = this.repository.getUrl();
    if (url == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return url;
    }
  }

  @NotNull
  public RepositoryId getRepositoryId() {
    RepositoryId repository = this.repository;
    if (repository == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return repository;
    }
  }

  /**
   * The scope the repository was found in (such as the owner's account); may be null.
   */
  public String getScope() {
    return this.scope;
  }

  /**
   * No null check here: a null fallback is returned as is.
   */
  public RepositoryId getFallback() {
    return this.fallback;
  }

  private final RepositoryId repository;
  private final String scope;
  private final RemoteUrl url;
  private final RepositoryId fallback;
}
