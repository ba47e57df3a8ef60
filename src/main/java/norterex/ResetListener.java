package norterex;

import com.miratra.core.gui.GuiListener;

/**
 * Reset hook receiving the file mapper, with an enabled check and GUI listener registration.
 */
public interface ResetListener {

    void onReset(RepositoryFileMapper mapper);

    boolean isResetEnabled();

    void addListener(GuiListener listener);
}
