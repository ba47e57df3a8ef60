/*
 * Animation hook that passes each frame's image to the controller; a null frame falls back to the
 * model's current status icon.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProviderSyncImageHandler extends ImageAnimation {

  @NotNull final HostingProviderModel provider;

  final ProviderSyncController owner;

  ProviderSyncImageHandler(ProviderSyncController owner, Control control, HostingProviderModel provider) {
    super(control);
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  protected void updateImage(@Nullable Image image) {
    if (image == null) {
      image = provider.getIcon();
    }
    owner.setImage(image);
  }
}
