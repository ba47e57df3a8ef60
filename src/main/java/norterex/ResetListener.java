/*
 * Contract for repository-change notification, a configured check, and registering change
 * listeners on itself.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

public interface ResetListener {

    void onRepositoryChanged(RepositoryFileMapper mapper);

    boolean isConfigured();

    void addChangeListener(ChangeListener<ResetListener> listener);
}
