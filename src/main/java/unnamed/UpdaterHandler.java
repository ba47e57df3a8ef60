/*
 * Fills in AbstractUpdater's hooks for this application: finding the lock file and sending an exit
 * request both go to CommandServer with the given listener, init registers icons through
 * IconRegistry, and getIcon returns the output-success icon.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import norterex.AbstractUpdater;
import norterex.CommandServer;
import norterex.DvcsIcons;
import norterex.IconRegistry;
import norterex.LicenseKey;
import norterex.Listener2;

final class UpdaterHandler extends AbstractUpdater {
	/**
	 * The license key is passed unchanged to AbstractUpdater.
	 */
	UpdaterHandler(LicenseKey licenseKey) {
		super(licenseKey);
	}

	@Override
	protected File getLockFile(Listener2 listener) {
		return CommandServer.getLockFile(listener);
	}

	@Override
	protected void sendExit(Listener2 listener) {
		CommandServer.sendExit(listener);
	}

	@Override
	protected void init() {
		IconRegistry.init();
	}

	@NotNull
	@Override
	public Image getIcon() {
		return DvcsIcons.getOutputSuccessIcon();
	}
}
