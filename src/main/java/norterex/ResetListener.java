package norterex;

import com.miratra.core.gui.ChangeListener;

/**
 * Reset hook receiving the file mapper, with an enabled check and GUI listener registration.
 */
public interface ResetListener {

    void onReset(RepositoryFileMapper mapper);

    boolean isResetEnabled();

    void addListener(ChangeListener listener);
}
