/*
 * Supplies the dialog with a fresh copy of the registry's accounts on each call.
 */
package norterex;

import java.util.Set;

class ProviderSetSource implements ExistingAccountsSupplier {
	final ProviderLoadTask owner;

	ProviderSetSource(ProviderLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public Set getExistingAccounts() {
		return owner.provider.provider.getProviderSettings();
	}
}
