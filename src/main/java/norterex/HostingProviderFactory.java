/*
 * Creates the empty HostingProviderRegistry that stored settings are read into, bound to the given
 * password store and dialog factory.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;

final class HostingProviderFactory implements ComponentFactory {
	final MasterPasswordStore settings;
	final DialogFactory display;

	HostingProviderFactory(MasterPasswordStore ps, DialogFactory df) {
		settings = ps;
		display = df;
	}

	@Override
	public Persistable create() {
		return new HostingProviderRegistry(settings, display, null);
	}
}
