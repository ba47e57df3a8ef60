/*
 * Hands out the accounts of a hosting providers panel as a fresh HashSet on every call. Callers
 * can change the returned set without touching the shared AccountSet.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

class AccountSetProvider implements ExistingAccountsSupplier {

    final AccountSet accounts;
    final HostingProvidersPanel owner;

    AccountSetProvider(final HostingProvidersPanel panel, final AccountSet accounts) {
        owner = panel;
        this.accounts = accounts;
    }

    @Override
    public Set getExistingAccounts() {
        // The set is copied on each call, so each result reflects the set's contents at that
        // moment.
        return new HashSet(accounts);
    }
}
