/*
 * Gives credentials a persistable form: write and read are final and go straight to writeTo and
 * readFrom, inherited from AbstractCredentials. Subclasses therefore change the stored form only
 * there and cannot bypass it by overriding the Persistable methods.
 */
package com.miratra.dvcs.transport.ssh;

import norterex.PassphraseStoreProvider;
import norterex.Persistable;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Base of credentials that are kept in the preferences as registered objects, with their
 * passphrase in a password store of the given provider.
 */
public abstract class PassphraseCredential extends AbstractCredentials implements Persistable {

	protected PassphraseCredential(@NotNull PassphraseStoreProvider storeProvider) {
		super(storeProvider);
	}

	@Override
	public final void write(@NotNull PreferenceWriter writer) throws PreferenceException {
		writeTo(writer);
	}

	@Override
	public final void read(@NotNull PreferenceReader reader) throws PreferenceException {
		readFrom(reader);
	}
}
