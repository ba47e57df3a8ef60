/*
 * Toolbar action that shows the model's icon and tooltip and, when run, forces a concurrent
 * pull-request refresh. On each model refresh event it is enabled only while the model is
 * configured, and it retriggers a throttle that updates the tooltip and the fetch animation.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class ProviderSyncController extends ActionItem {

  @NotNull private final HostingProviderModel provider;
  @NotNull final ImageAnimation statusItem;
  @NotNull final Throttle refreshTimer;

  public ProviderSyncController(@NotNull HostingProviderModel provider, @NotNull Control control) {
    super();

    this.provider = provider;

    statusItem = new ProviderSyncImageHandler(this, control, provider);
    refreshTimer = new ProviderSyncTask(this, 100, false, provider);

    this.provider.addRefreshListener(new ProviderChangeListener(this));

    // Called only after the image handler, timer and listener exist, because refresh triggers the
    // timer.
    refresh();

    Image icon = provider.getIcon();
    setImage(icon);
    setDescription(provider.getTooltip());
    // "Sync" text is only set when the provider has no icon.
    if (icon == null) {
      setText("Sync");
    }
  }

  @Override
  protected void execute() {
    provider.refreshFor(true, true);
  }

  public void refresh() {
    setEnabled(provider.isConfigured());
    update();
    refreshTimer.trigger();
  }
}
