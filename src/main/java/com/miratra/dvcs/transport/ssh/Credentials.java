/*
 * Credentials for one user and host, kept as preference fields by writeTo and readFrom, with the
 * password handed to the store provider under the key "password" and the key file written as an
 * object under "privateKey". Whether a key file is set decides the login kind, and the password
 * store is created only on first use. Only the accepted flag is persisted; stored lives in memory
 * alone.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;

import norterex.KeyFileCredential;
import norterex.PassphraseStoreProvider;
import norterex.PasswordStore;
import norterex.PathUtil;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH credentials of a user on a host: either a private key file (with its own passphrase) or
 * a password. Accepted once a login with them succeeded; stored while they are kept in the
 * credential store. All state access is synchronized on the instance.
 */
public final class Credentials extends PassphraseCredential {
	private String user;
	private String host;
	@Nullable
	private KeyFileCredential keyFile;
	@Nullable
	private PasswordStore password;
	private boolean accepted;
	private boolean stored;

	/**
	 * Empty credentials, to be filled from the preferences.
	 */
	@NotNull
	public static Credentials create(@NotNull PassphraseStoreProvider storeProvider) {
		// User and host stay null until readFrom fills them, so isValid is false until then.
		return new Credentials(null, null, storeProvider);
	}

	@NotNull
	public static Credentials create(@NotNull String user, @NotNull String host, @NotNull PassphraseStoreProvider storeProvider) {
		return new Credentials(user, host, storeProvider);
	}

	private Credentials(@Nullable String user, @Nullable String host, @NotNull PassphraseStoreProvider storeProvider) {
		super(storeProvider);
		this.user = user;
		this.host = host;
	}

	public synchronized String getUser() {
		return user;
	}

	public synchronized String getHost() {
		return host;
	}

	@Nullable
	public synchronized KeyFileCredential getKeyFile() {
		return keyFile;
	}

	/**
	 * A key file means public-key login; null means password login.
	 */
	public synchronized void setKeyFile(@Nullable KeyFileCredential keyFile) {
		this.keyFile = keyFile;
	}

	/**
	 * The login password; the store is created on first use, so the result is never null.
	 */
	@NotNull
	public synchronized PasswordStore getPasswordStore() {
		// The created store is kept in the field, so later calls and writeTo use the same one.
		password = ensurePasswordStore(password);
		return password;
	}

	public synchronized boolean isAccepted() {
		return accepted;
	}

	public synchronized void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public synchronized boolean isStored() {
		return stored;
	}

	public synchronized void setStored(boolean stored) {
		this.stored = stored;
	}

	/**
	 * Valid with a user and a host, and, where a key file is used, one that names a file.
	 */
	public synchronized boolean isValid() {
		// For example, user and host set with a key-file credential whose hasFile is false give
		// false; with no key file, password login, the password itself is not checked.
		return user != null && host != null && (keyFile == null || keyFile.hasFile());
	}

	/**
	 * The key file as shortened by the given converter, or the login kind when a password is used.
	 */
	public synchronized String describe(@NotNull PathUtil pathConverter) {
		final File file = keyFile != null ? keyFile.getFile() : null;
		// Falls back to "password" also when a key-file credential names no file.
		return file != null ? "private key: " + pathConverter.shorten(file.getAbsolutePath()) : "password";
	}

	@Override
	public synchronized void writeTo(@NotNull PreferenceWriter writer) throws PreferenceException {
		// stored is not written, so after readFrom it keeps whatever value the instance already
		// had.
		writer.writeString("user", user);
		writer.writeString("host", host);
		writer.writeBoolean("accepted", accepted);
		writer.writeObject("privateKey", keyFile);
		// A password store never created is passed on as null.
		writePassword(writer, "password", password);
	}

	@Override
	public synchronized void readFrom(@NotNull PreferenceReader reader) throws PreferenceException {
		// Current values serve as defaults for missing entries, so reading into filled credentials
		// keeps fields the preferences lack.
		user = reader.readString("user", user);
		host = reader.readString("host", host);
		accepted = reader.readBoolean("accepted", accepted);
		keyFile = (KeyFileCredential)reader.readObject("privateKey", keyFile);
		// Unlike the other fields, the password has no default: whatever readPassword returns,
		// even null, replaces the current store, and a null one makes getPasswordStore create a
		// fresh store.
		password = readPassword(reader, "password");
	}
}
