/*
 * Strategy that decides for an ObjectSource whether it is changed and whether it is primary; the
 * constants are five shared instances without fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeMatcher2
  {
    ChangeMatcher2 ALWAYS = new AlwaysMatcher2();
    ChangeMatcher2 ATTRIBUTES_CHANGED = new AttributeChangeMatcher();
    ChangeMatcher2 CONTENT_CHANGED = new ContentChangeMatcher();
    ChangeMatcher2 PAIR_CHANGED = new PairChangeMatcher();
    ChangeMatcher2 DELEGATED = new DelegatingMatcher();

    boolean isChanged( @NotNull ObjectSource src );

    boolean isPrimary( @NotNull ObjectSource src );
  }
