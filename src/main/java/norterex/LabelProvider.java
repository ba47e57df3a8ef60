/*
 * Two-method contract: a description text for a commit, and filling a change listener.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

public interface LabelProvider {
    String describe(RevisionId commit);

    void populate(ChangeListener table);
}
