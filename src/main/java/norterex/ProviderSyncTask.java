/*
 * Throttled update that copies the model's tooltip to the controller and keeps the animation
 * enabled while the model is fetching, retriggering itself until fetching ends.
 */
package norterex;

class ProviderSyncTask extends Throttle {

  final HostingProviderModel provider;

  final ProviderSyncController owner;

  ProviderSyncTask(ProviderSyncController owner, int delay, boolean repeat, HostingProviderModel provider) {
    super(delay, repeat);
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  protected void run() {
    owner.setDescription(provider.getTooltip());

    if (provider.isFetching()) {
      owner.statusItem.setEnabled(true);
      owner.refreshTimer.trigger();
    } else {
      owner.statusItem.setEnabled(false);
    }
  }
}
