/*
 * On a selection change in the branch panel, recomputes the model's state and, if it is configured
 * and has no queues for the current repository yet, starts a non-concurrent, non-forced
 * pull-request load. Must run on the SWT thread.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;
import com.miratra.core.gui.SwtThreads;

class ProviderConfigListener implements SelectionListener<BranchPanel> {

  final HostingProviderModel provider;

  ProviderConfigListener(HostingProviderModel provider) {
    this.provider = provider;
  }

  @Override
  public void onSelectionChanged(BranchPanel model) {
    SwtThreads.checkSwtThread();

    provider.updateState();

    BranchContext branchInfo = provider.getRepository();
    if (provider.isConfigured() && branchInfo != null && !provider.hasCache(branchInfo)) {
      provider.refreshFor(false, false);
    }
  }
}
