/*
 * Holds the provider that owns password stores and routes subclass password handling through it. A
 * subclass writes and reads its own fields in writeTo and readFrom, and passes its store to
 * writePassword and readPassword under a key of its choosing, so where the secret itself is kept
 * is up to the provider.
 */
package com.miratra.dvcs.transport.ssh;

import norterex.PassphraseStoreProvider;
import norterex.PasswordStore;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of credentials whose passwords live in a password store of the given provider; subclasses
 * persist their own fields and hand the password through the provider.
 */
public abstract class AbstractCredentials {
	private final PassphraseStoreProvider storeProvider;

	protected AbstractCredentials(@NotNull PassphraseStoreProvider storeProvider) {
		this.storeProvider = storeProvider;
	}

	@NotNull
	public final PassphraseStoreProvider getStoreProvider() {
		return storeProvider;
	}

	public abstract void writeTo(@NotNull PreferenceWriter writer) throws PreferenceException;

	public abstract void readFrom(@NotNull PreferenceReader reader) throws PreferenceException;

	/**
	 * Returns the given store, or a new one from the provider when there is none yet.
	 */
	@NotNull
	protected final PasswordStore ensurePasswordStore(@Nullable PasswordStore store) {
		// A subclass keeps the returned store in its own field, so the provider is asked for a new
		// store only while that field is still null.
		return store != null ? store : storeProvider.getStore();
	}

	protected final void writePassword(@NotNull PreferenceWriter writer, @NotNull String key, @Nullable PasswordStore store) {
		storeProvider.registerStore(writer, key, store);
	}

	@Nullable
	protected final PasswordStore readPassword(@NotNull PreferenceReader reader, @NotNull String key) throws PreferenceException {
		return storeProvider.findStore(reader, key);
	}
}
