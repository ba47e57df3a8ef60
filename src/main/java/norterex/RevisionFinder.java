/*
 * Session factory that delegates to a finder function with fixed options. The plain createSession
 * asks at priority 0, while the prioritized form passes the caller's priority through.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RevisionFinder implements PrioritizedSessionFactory {
  private final RevisionFinderFunction finder;
  private final ActionContext options;

  public RevisionFinder(RevisionFinderFunction finder, ActionContext options) {
    this.finder = finder;
    this.options = options;
  }

  @Override
  public HgSession createSession(RepositoryFileMapper mapper) {
    if (mapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // May return null, unlike the prioritized form, which turns null into an
      // IllegalStateException.
      return finder.find(mapper, 0, options);
    }
  }

  @Override
  @NotNull
  public HgSession createPrioritizedSession(RepositoryFileMapper mapper, int priority) {
    if (mapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      HgSession session = finder.find(mapper, priority, options);
      if (session == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return session;
      }
    }
  }
}
