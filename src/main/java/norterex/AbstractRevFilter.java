package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rejects entries for which {@link Ancestor#isBranch()} holds unless {@link #isTreeIncluded()} allows them,
 * and delegates all others to {@link #include(Ancestor)}.
 */
public abstract class AbstractRevFilter extends RevFilterBase {

  protected AbstractRevFilter(@NotNull Ancestor next) {
    super(next);
  }

  /**
   * Determines whether the given entry is accepted.
   *
   * @param c  the entry
   * @return <code>true</code> if the entry is accepted, <code>false</code> otherwise
   */
  protected abstract boolean include(@NotNull Ancestor c);

  @Override
  protected final boolean matchFiltered(@NotNull Ancestor c) {
    // Branch entries are rejected before include is consulted, unless a subclass overrides
    // isTreeIncluded.
    if (c.isBranch() && !isTreeIncluded()) {
      return false;
    }
    return include(c);
  }

  /**
   * Determines whether entries for which {@link Ancestor#isBranch()} holds may be accepted.
   *
   * @return <code>false</code> as default
   */
  protected boolean isTreeIncluded() {
    return false;
  }

  @Override
  protected boolean matchBridge(Object c) {
    // Casts without a check; only Ancestor values may reach this filter.
    return matchFiltered((Ancestor)c);
  }

}
