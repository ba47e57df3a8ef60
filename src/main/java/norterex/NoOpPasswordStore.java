/*
 * A PasswordStore that keeps nothing and never blocks: it reports no master password and no
 * encryption, returns an empty password, discards new ones, and grants every access request at
 * once. The callbacks passed to authorize and requestAccess run synchronously on the calling
 * thread, before those methods return.
 */
package norterex;

public final class NoOpPasswordStore implements PasswordStore {

  /**
   * Shared singleton; the private constructor keeps it the only instance.
   */
  public final static PasswordStore NONE = new NoOpPasswordStore();

  private NoOpPasswordStore() {
  }

  @Override
  public boolean isMasterPasswordSet() {
    return false;
  }

  @Override
  public boolean isEncrypted() {
    return false;
  }

  @Override
  public String getPassword() {
    // Always the empty string, whatever setPassword was given.
    final String result = "";
    if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return result;
  }

  @Override
  public void setPassword( final String newPassword ) {
    // noop
  }

  @Override
  public void authorize(final CredentialSource source, final AccessCallback callback) {
    // Both arguments are checked even though the source is otherwise unused, so a null argument
    // fails here instead of being accepted.
    if (source == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (callback == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    callback.proceed();
  }

  @Override
  public boolean canAccess(final CredentialSource source) {
    if (source == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    // Every non-null source is granted access.
    return true;
  }

  @Override
  public void requestAccess(final CredentialSource source, final AccessCallback callback) {
    if (source == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (callback == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    callback.proceed();
  }

  @Override
  public boolean hasAccess( final CredentialSource source ) {
    if (source == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    return true;
  }

}
