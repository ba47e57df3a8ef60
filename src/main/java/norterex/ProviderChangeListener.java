/*
 * Forwards model refresh events to the sync controller by scheduling its refresh on the SWT
 * thread, so status changes made from a loading task still update the controller there.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;

class ProviderChangeListener implements ChangeListener<ResetListener> {

  final ProviderSyncController owner;

  ProviderChangeListener(ProviderSyncController owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh(ResetListener provider) {
    SwtThreads.runInSwtThread(new ProviderRefreshRunnable(this));
  }
}
