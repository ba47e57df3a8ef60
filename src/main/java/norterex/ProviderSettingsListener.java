/*
 * Reacts to hosting-provider preference changes by recomputing the model's state, then forces a
 * refresh load when, for any handler, the configured flag differs from the model's accepts result.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ProviderSettingsListener implements PathsChangeListener {

  final List providers;

  final HostingProviderModel provider;

  ProviderSettingsListener(HostingProviderModel provider, List providers) {
    this.provider = provider;
    this.providers = providers;
  }

  @Override
  public void onChanged(@NotNull Set changedPrefixes) {
    provider.updateState();

    boolean configChanged = false;
    for (Iterator it = providers.iterator(); it.hasNext(); ) {
      PullRequestHandler handler = (PullRequestHandler)it.next();
      // Example: configured true and one handler not accepted gives true, so a refresh load runs.
      configChanged |= provider.isConfigured() != provider.accepts(handler);
    }
    if (configChanged) {
      provider.refreshFor(false, true);
    }
  }
}
