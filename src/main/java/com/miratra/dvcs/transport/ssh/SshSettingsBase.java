/*
 * Lets subclasses keep passwords out of their own stored data. writePassword hands a store to the
 * provider to register under a key, and readPassword asks the provider for the store under that
 * key. resolvePassword supplies a fresh store from the provider when a setting has none.
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.PassphraseStoreProvider;
import norterex.PasswordStore;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;

/**
 * Base of the persisted connection settings whose passwords live in a password store; the
 * settings keep only a reference to each store entry, written and read through the provider.
 */
public abstract class SshSettingsBase {

    private final PassphraseStoreProvider storeProvider;

    protected SshSettingsBase(@NotNull PassphraseStoreProvider storeProvider) {
        this.storeProvider = storeProvider;
    }

    /**
     * The given store, or a new entry of the provider where there is none yet.
     */
    @NotNull
    protected final PasswordStore resolvePassword(@Nullable PasswordStore password) {
        return password != null ? password : this.storeProvider.getStore();
    }

    protected final void writePassword(@NotNull PreferenceWriter writer, @NotNull String key, @Nullable PasswordStore password) {
        // A null store writes nothing under the key; readPassword is declared nullable to match.
        if (password != null) {
            this.storeProvider.registerStore(writer, key, password);
        }
    }

    @Nullable
    protected final PasswordStore readPassword(@NotNull PreferenceReader reader, @NotNull String key) throws PreferenceException {
        return this.storeProvider.findStore(reader, key);
    }
}
