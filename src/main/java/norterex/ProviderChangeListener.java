package norterex;

import com.miratra.common.gui.Listener;
import com.miratra.core.gui.SwtThreads;

/**
 * Bridges model refresh events onto the SWT thread.
 */
class ProviderChangeListener implements Listener<ResetListener> {

  final ProviderSyncController owner;

  ProviderChangeListener(ProviderSyncController owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(ResetListener provider) {
    SwtThreads.runInSwtThread(new ProviderRefreshRunnable(this));
  }
}
