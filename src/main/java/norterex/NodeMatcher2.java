package norterex;

import java.util.Collection;

/**
 * Decides whether a finish event matches, given two collections and a second event.
 */
public interface NodeMatcher2 {

  boolean matches(final FinishEvent first, final Collection log, final Collection diff1, final FinishEvent diff2);

}
