/*
 * Holds an immutable pair set at construction: a nullable repository location and a nullable owner
 * context. Either may be null; a null owner leaves whatever handles the request with no context to
 * prompt through. As a CredentialSource it always returns whatever CredentialSource.NONE returns.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A request for access to stored passwords, for an optional repository location. The owner is
 * the context through which the user may be asked; without one, no prompt may be shown.
 */
public final class AccessRequest implements CredentialSource {

  @Nullable
  private final RepositoryLocation location;
  @Nullable
  private final ActionContext owner;

  public AccessRequest(@Nullable RepositoryLocation location, @Nullable ActionContext owner) {
    this.location = location;
    this.owner = owner;
  }

  @Nullable
  public RepositoryLocation getLocation() {
    return location;
  }

  @Nullable
  public ActionContext getOwner() {
    return owner;
  }

  @Override
  public CredentialsHolder getCredential() {
    // A request carries no credential of its own; the store answers it.
    return CredentialSource.NONE.getCredential();
  }
}
