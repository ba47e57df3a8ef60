/*
 * Holds every kind of connection credential in six lists and persists them as one XML document.
 * load builds a serializer with createSettings and reads the document back into a store through
 * read. It falls back to an empty store when the file is missing or unreadable. save takes the
 * reverse path through write, which first prunes entries that were never accepted or stored.
 * Lookups and updates synchronize on the store, and the item objects built by listIdentities edit
 * the lists directly while holding the same lock.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.Credentials;
import com.miratra.hgapp.file.state.transport.HttpTransportContext;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Document;

/**
 * Keeps the credentials of secure connections (HTTP passwords, SSH credentials,
 * private keys and SVN credentials) and persists them.
 */
public final class CredentialStore
	implements HttpTransportContext, CredentialStore2
	{

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.transport");

	/**
	 * These lists are package-visible so the item objects from listIdentities can remove entries;
	 * code touching them must hold the store's monitor, as those items do.
	 */
	final List privateKeys;
	final List sshCredentials;
	final List askedPasswords;
	final List svnRepositoryCredentials;
	final List svnSslClientCertificates;
	final List svnSslFingerprints;
	private final HostingProviderRegistry settings;
	private final PassphraseStoreProvider sshContext;

	/**
	 * The empty store created below is replaced only when the document reads successfully. On a
	 * preference, storage or missing-file error the exception goes to FileErrors.handle and the
	 * empty store is returned, so callers always get a usable store. The set is only forwarded to
	 * that handler. A null passwordStore is rejected by the constructor with
	 * IllegalArgumentException.
	 */
	public static CredentialStore load(File file, HostingProviderRegistry registry,
			MasterPasswordStore passwordStore, Set set)
	{
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (set == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		CredentialStore store = new CredentialStore(registry, passwordStore);
		try {
			Document document = DocumentIO.open(file);
			Settings serializer = createSettings(registry, passwordStore);
			// The serializer maps the "CredentialMappings" element to CredentialMappingsFactory,
			// as registered in createSettings.
			store = (CredentialStore)DocumentIO.read(document, serializer, StorageOptions.create());
			LOG.info(store.sshCredentials.size() + " SSH credentials read.");

		} catch (PreferenceException | StorageException e) {
			FileErrors.handle(e, file, LOG, set);
		} catch (FileNotFoundException e) {
			FileErrors.handle(e, file, LOG);
		}
		return store;

	}

	CredentialStore(HostingProviderRegistry registry, PassphraseStoreProvider passphraseStore)
	{
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (passphraseStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		privateKeys = new ArrayList();
		sshCredentials = new ArrayList();
		askedPasswords = new ArrayList();
		svnRepositoryCredentials = new ArrayList();
		svnSslClientCertificates = new ArrayList();
		svnSslFingerprints = new ArrayList();
		settings = registry;
		sshContext = passphraseStore;
	}

	/**
	 * Does a linear scan with matchesFile and returns the registered instance if one exists.
	 * Otherwise it creates a credential and adds it to privateKeys, so later calls for the same
	 * file get that same instance.
	 */
	@Override
	public synchronized KeyFileCredential open(File directory)
	{
		Iterator iterator = privateKeys.iterator();
		KeyFileCredential keyFilePrivateKey;
		do {
			if (!iterator.hasNext()) {
				KeyFileCredential created = KeyFileCredential.createForFile(sshContext, directory);
				privateKeys.add(created);
				return created;
			}
			keyFilePrivateKey = (KeyFileCredential)iterator.next();
		} while (!keyFilePrivateKey.matchesFile(directory));
		return keyFilePrivateKey;
	}

	@Override
	public PassphraseStoreProvider getAuthContext()
	{
		return sshContext;
	}

	/**
	 * Returns the first SSH credential whose host equals the given host and, when user is
	 * non-null, whose user equals it as well. A null user therefore matches any user on that host.
	 * Unlike open, nothing is created on a miss, and the result is null.
	 */
	@Override
	public synchronized Credentials createCredentials(String user,
			String host)
	{
		Iterator iterator = sshCredentials.iterator();
		Credentials credential;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			credential = (Credentials)iterator.next();
		} while ((user != null && !ObjectUtil.equal(user, credential.getUser()))
				|| !ObjectUtil.equal(host, credential.getHost()));
		return credential;
	}

	/**
	 * Replaces rather than duplicates: every entry with the same user and host is removed before
	 * the new one is appended. The list therefore keeps one entry per user/host pair as long as
	 * additions come through here.
	 */
	@Override
	public synchronized void storeCredentials(Credentials credential)
	{
		Iterator it = sshCredentials.iterator();
		while (it.hasNext()) {
			Credentials existing = (Credentials)it.next();
			if (ObjectUtil.equal(credential.getUser(), existing.getUser())
					&& ObjectUtil.equal(credential.getHost(), existing.getHost()))
				it.remove();

		}
		sshCredentials.add(credential);
	}

	/**
	 * Looks for a cached password by exact remote id. On a miss it tries to derive one from the
	 * hosting provider settings, and a derived password is marked persistent and cached so the
	 * next lookup returns the same instance. When no provider matches it returns null and caches
	 * nothing.
	 */
	@Override
	public synchronized SshCredentials2 findCredentials(String remoteId)
	{
		if (remoteId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		LOG.info("Get http password for '" + remoteId + "'.");
		if (LOG.isDebugEnabled()) {
			logKnownPasswords();
		}
		Iterator iterator = askedPasswords.iterator();
		SshCredentials2 sitePw;
		do {
			if (!iterator.hasNext()) {
				SshCredentials2 password = findHttpPasswordFor(remoteId, settings, sshContext);
				if (password != null) {
					password.setPersistent(true);
					askedPasswords.add(password);
				}
				return password;
			}
			sitePw = (SshCredentials2)iterator.next();
		} while (!ObjectUtil.equal(remoteId, sitePw.getRemoteId()));

		return sitePw;

	}

	/**
	 * If findCredentials already returns this very instance there is nothing to do.
	 */
	@Override
	public synchronized void saveCredentials(SshCredentials2 password)
	{
		if (password == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		String remoteId = password.getRemoteId();
		LOG.info("Add http password for '" + remoteId + "'.");
		SshCredentials2 sitePw = findCredentials(remoteId);
		if (sitePw == password) {
			LOG.info(" ... already known.");
			logKnownPasswords();
			return;
		}
		// This drops every entry for the remote id, including one that findCredentials may just
		// have derived from provider settings and cached, before the given password is appended.
		removeCredentials(remoteId);
		askedPasswords.add(password);
		logKnownPasswords();
	}

	@Override
	public synchronized void removeCredentials(String remoteId)
	{
		if (remoteId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		LOG.info("Remove http password for '" + remoteId + "'.");
		Iterator iterator = askedPasswords.iterator();
		while (iterator.hasNext()) {
			SshCredentials2 askedPassword = (SshCredentials2)iterator.next();
			if (ObjectUtil.equal(remoteId, askedPassword.getRemoteId()))
				iterator.remove();

		}
		logKnownPasswords();
	}

	@Override
	public synchronized SvnPasswordCredentials getCredential(String realm)
	{
		return (SvnPasswordCredentials)findByPath(realm, svnRepositoryCredentials);
	}

	@Override
	public synchronized void saveCredential(SvnPasswordCredentials credential)
	{
		addSorted(credential, svnRepositoryCredentials);
	}

	@Override
	public synchronized void removeCredential(String realm)
	{
		removeByUrl(realm, svnRepositoryCredentials);
	}

	@Override
	public synchronized SvnCertificateCredentials getEntry(String realm)
	{
		return (SvnCertificateCredentials)findByPath(realm, svnSslClientCertificates);
	}

	@Override
	public synchronized void saveEntry(SvnCertificateCredentials certificate)
	{
		addSorted(certificate, svnSslClientCertificates);
	}

	@Override
	public synchronized void removeEntry(String realm)
	{
		removeByUrl(realm, svnSslClientCertificates);
	}

	@Override
	public synchronized CertificateIdentity getCertificateIdentity(String realm)
	{
		return (CertificateIdentity)findByPath(realm, svnSslFingerprints);
	}

	@Override
	public synchronized void saveCertificateIdentity(CertificateIdentity identity)
	{
		addSorted(identity, svnSslFingerprints);
	}

	@Override
	public synchronized void removeCertificateIdentity(String realm)
	{
		removeByUrl(realm, svnSslFingerprints);
	}

	/**
	 * Builds one display item per SSH credential, then one per asked HTTP password, then one per
	 * SVN repository credential. Each SVN item gets every client certificate that has a private
	 * key, and every fingerprint, whose realm is a string prefix of the credential's realm. The
	 * two UserIndex maps are shared by all items and record each credential using a certificate or
	 * fingerprint. They are complete once the loop ends, which is when SvnCredentialItem.clear
	 * reads them to decide whether it is the last owner.
	 */
	@Override
	public synchronized List listIdentities(PathUtil pathConverter)
	{
		List list = new ArrayList();
		Iterator iterator = sshCredentials.iterator();

		Credentials credential;
		while (iterator.hasNext()) {
			credential = (Credentials)iterator.next();
			list.add(new SshCredentialItem(this, credential, pathConverter));
		}

		iterator = askedPasswords.iterator();

		SshCredentials2 password;
		while (iterator.hasNext()) {
			password = (SshCredentials2)iterator.next();
			list.add(new HttpPasswordItem(this, password));
		}

		UserIndex certificateOwners = UserIndex.create();
		UserIndex fingerprintOwners = UserIndex.create();
		iterator = svnRepositoryCredentials.iterator();

		SvnPasswordCredentials svnCredential;
		while (iterator.hasNext()) {
			svnCredential = (SvnPasswordCredentials)iterator.next();
			String strUrl = svnCredential.getRealm();
			// Example: user u with one matching certificate gives "user: u, client certificate:
			// <shortened key path>"; with no user the text starts at the certificate part.
			StringBuilder description = new StringBuilder();
			String user = svnCredential.getUsername();
			if (user != null) {
				description.append("user: ");
				description.append(user);
			}
			Set set = new HashSet();
			Iterator certificateIterator = svnSslClientCertificates.iterator();

			while (certificateIterator.hasNext()) {
				SvnCertificateCredentials certificate = (SvnCertificateCredentials)certificateIterator.next();
				KeyFileCredential root = certificate.getPrivateKey();
				if (root != null && strUrl.startsWith(certificate.getRealm())) {
					set.add(certificate);
					certificateOwners.put(certificate, svnCredential);
					if (description.length() > 0)
						description.append(", ");
					description.append("client certificate: ");
					description.append(pathConverter.shorten(root.getFile().getAbsolutePath()));

				}
			}

			Set fingerprints = new HashSet();
			Iterator fingerprintIterator = svnSslFingerprints.iterator();

			while (fingerprintIterator.hasNext()) {
				CertificateIdentity ssl = (CertificateIdentity)fingerprintIterator.next();
				if (strUrl.startsWith(ssl.getRealm())) {
					fingerprints.add(ssl);
					fingerprintOwners.put(ssl, svnCredential);
				}
			}

			list.add(new SvnCredentialItem(this, strUrl, description, svnCredential, set, certificateOwners,
					fingerprints, fingerprintOwners));
		}

		return list;
	}

	@Override
	public synchronized void clear()
	{
		privateKeys.clear();
		sshCredentials.clear();
		askedPasswords.clear();
		svnRepositoryCredentials.clear();
		svnSslClientCertificates.clear();
		svnSslFingerprints.clear();
	}

	/**
	 * Serialization goes through write, which prunes unaccepted entries first, so saving also
	 * removes them from this in-memory store. The root element name matches the one registered in
	 * createSettings, and the file is written as UTF-8.
	 */
	public synchronized void save(File file) throws IOException
	{
		try {
			Settings serializer = createSettings(settings, sshContext);
			Document document = DocumentIO.serialize(this, "CredentialMappings", serializer);
			DocumentIO.write(document, file, "UTF-8");
		} catch (PreferenceException e) {
			Preconditions.propagate(e);
		}
	}

	/**
	 * Runs from write before anything is serialized. Private keys are pruned last so that a key
	 * used only by a credential or certificate removed just above is dropped too. Asked passwords
	 * and fingerprints are not pruned here.
	 */
	private void pruneUnaccepted()
	{
		Iterator iterator = sshCredentials.iterator();
		while (iterator.hasNext()) {
			Credentials credential = (Credentials)iterator.next();
			if (!credential.isAccepted()) {
				LOG.info("Removing SSH credentials for " + credential.getHost()
						+ " (not accepted)");
				iterator.remove();
			}
		}

		iterator = svnRepositoryCredentials.iterator();
		while (iterator.hasNext()) {
			SvnPasswordCredentials svnCredential = (SvnPasswordCredentials)iterator.next();
			if (!svnCredential.isPasswordStored()) {
				LOG.info("Removing SVN credentials for " + svnCredential.getRealm()
						+ " (not accepted)");
				iterator.remove();
			}
		}

		iterator = svnSslClientCertificates.iterator();
		while (iterator.hasNext()) {
			SvnCertificateCredentials certificate = (SvnCertificateCredentials)iterator.next();
			if (!certificate.isStored()) {
				LOG.info("Removing SSL credentials for " + certificate.getRealm()
						+ " (not accepted)");
				iterator.remove();
			}
		}

		iterator = privateKeys.iterator();
		while (iterator.hasNext()) {
			KeyFileCredential root = (KeyFileCredential)iterator.next();
			if (!isKeyInUse(root)) {
				LOG.info("Removing SSL private key " + root.getFile()
						+ " (unused)");
				iterator.remove();
			}
		}

	}

	/**
	 * Compares by reference, so a key counts as used only when a credential or certificate holds
	 * this exact instance.
	 */
	boolean isKeyInUse(KeyFileCredential root)
	{
		Iterator it = sshCredentials.iterator();

		while (it.hasNext()) {
			Credentials credential = (Credentials)it.next();
			if (credential.getKeyFile() == root) {
				return true;
			}
		}

		it = svnSslClientCertificates.iterator();

		while (it.hasNext()) {
			SvnCertificateCredentials certificate = (SvnCertificateCredentials)it.next();
			if (certificate.getPrivateKey() == root) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The header line is always logged; the per-entry lines with user and password flags appear
	 * only when trace logging is enabled.
	 */
	private void logKnownPasswords()
	{
		LOG.info("Known http passwords:");
		if (LOG.isTraceEnabled()) {
			Iterator iterator = askedPasswords.iterator();
			while (iterator.hasNext()) {
				SshCredentials2 password = (SshCredentials2)iterator.next();
				LOG.info("  '" + password.getRemoteId() + "' user=" + password.getUserName() + " passwordKnown=" + password.getPassword().isEncrypted() + " passwordStored=" + password.getPassword().isMasterPasswordSet());
			}
		}
	}

	/**
	 * Scans the provider settings and considers only GitHubSettings. A provider without a root URL
	 * matches a remote on host github.com whose URL has no user, or has the provider's account as
	 * its user. A provider with a root URL matches when RemoteUrl.relativize(rootUrl, url) is
	 * non-null. The first match yields a persistent password for remoteId, and null means no
	 * provider matched.
	 */
	private static SshCredentials2 findHttpPasswordFor(String remoteId,
			HostingProviderRegistry registry, PassphraseStoreProvider passphraseStore)
	{
		if (remoteId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (passphraseStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		RemoteUrl url = RemoteUrl.parse(remoteId);
		Iterator it = registry.getProviderSettings().iterator();

		RemoteConfig2 provider;
		GitHubSettings gitHubSettings;
		RemoteUrl rootUrl;
		do {
			do {
				if (!it.hasNext()) {
					return null;
				}
				provider = (RemoteConfig2)it.next();
			} while (!(provider instanceof GitHubSettings));

			gitHubSettings = (GitHubSettings)provider;
			rootUrl = gitHubSettings.getRootUrl();
		} while ((rootUrl != null || !ObjectUtil.equal(url.getHost(), "github.com")
						|| url.getUser() != null && !ObjectUtil.equal(url.getUser(),
								((GitHubSettings)provider).getAccount()))
				&& (rootUrl == null || RemoteUrl.relativize(rootUrl, url) == null));

		// Account and password are copied only when the provider's password reports isEncrypted();
		// otherwise an entry with just the remote id is returned.
		SshCredentials2 askedPassword = SshCredentials2.createPersistent(remoteId, passphraseStore);
		PasswordStore password = gitHubSettings.getDecryptedPassword();
		if (password.isEncrypted()) {
			askedPassword.setUserName(gitHubSettings.getAccount());
			PasswordStore storedPassword = askedPassword.getPassword();
			storedPassword.setPassword(password.getPassword());
			if (password.isMasterPasswordSet()) {
				storedPassword.canAccess(CredentialSource.NONE);
			}
		}

		return askedPassword;
	}

	/**
	 * Maps each XML element name to a type and to the factory that creates empty instances while
	 * reading, so these names must stay in step with saved files. "UserServerCredential" is
	 * registered with a factory only and has no class.
	 */
	private static Settings createSettings(HostingProviderRegistry registry,
			PassphraseStoreProvider passphraseStore)
	{
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		SettingsBuilder builder = new SettingsBuilder();
		builder.setRootName("Passphrase");
		builder.register("CredentialMappings", CredentialStore.class, new CredentialMappingsFactory(registry, passphraseStore));
		builder.register("PrivateKeyCredential", KeyFileCredential.class, new PrivateKeyCredentialFactory(passphraseStore));
		builder.register("SshCredential", Credentials.class, new SshCredentialFactory(passphraseStore));
		builder.register("SgAskedPassword", SshCredentials2.class, new ProviderCredentialsSupplier(passphraseStore));
		builder.register("UserServerCredential", new SshClientCredentialsSupplier(passphraseStore));
		builder.register("SvnRepositoryCredential", SvnPasswordCredentials.class, new RepositoryCredentialsSupplier(passphraseStore));
		builder.register("SvnSslFingerprint", CertificateIdentity.class, new SvnSslFingerprintFactory());
		builder.register("SvnSslClientCertificate", SvnCertificateCredentials.class, new SvnSslClientCertificateFactory());
		if (builder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return builder;
	}

	private static boolean isPathPrefix(String path, String pathx)
	{
		String rootItems[] = path.split("/");
		String items[] = pathx.split("/");
		if (items.length < rootItems.length) {
			return false;
		}
		for (int i = 0; i < rootItems.length; i++) {
			if (!rootItems[i].equals(items[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Removes a certificate when a different certificate has a realm that is a string prefix of
	 * its realm and both private keys have equal files, which keeps the broader entry. The inner
	 * loop walks a fresh copy so the outer iterator can remove safely, and entries already removed
	 * no longer count. Example: of two entries with the same realm and key file, only the first is
	 * removed, since the second then finds no partner.
	 */
	private static void removeRedundantCertificates(List list)
	{
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			SvnCertificateCredentials certificate = (SvnCertificateCredentials)iterator.next();
			Iterator otherIterator = (new ArrayList(list)).iterator();

			while (otherIterator.hasNext()) {
				SvnCertificateCredentials other = (SvnCertificateCredentials)otherIterator.next();
				if (certificate != other && certificate.getRealm().startsWith(other.getRealm())
						&& certificate.getPrivateKey() != null
						&& other.getPrivateKey() != null
						&& certificate.getPrivateKey().getFile().equals(other.getPrivateKey().getFile())) {
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * Searches in RealmComparator order and returns the first entry whose realm is a path prefix of
	 * the given path. It returns null if none matches.
	 */
	private static RealmAware findByPath(String path,
			Collection collection)
	{
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (collection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		List list = CollectionSorter.sort(collection, RealmComparator.INSTANCE);
		Iterator iterator = CollectionSorter.toList(list).iterator();
		RealmAware entry;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			entry = (RealmAware)iterator.next();
		} while (!isPathPrefix(entry.getRealm(), path));

		return entry;
	}

	/**
	 * An entry with an equal realm is removed first, so saving replaces rather than duplicates.
	 * The list is then re-sorted with RealmComparator, the same order findByPath sorts by.
	 */
	private static void addSorted(RealmAware entry, List list)
	{
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (list == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		removeByUrl(entry.getRealm(), list);
		list.add(entry);
		Collections.sort(list, RealmComparator.INSTANCE);
	}

	/**
	 * Matches exact realm equality only, so entries for deeper or shallower realms stay.
	 */
	private static void removeByUrl(String realm, List list)
	{
		if (realm == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (list == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			RealmAware entry = (RealmAware)iterator.next();
			if (ObjectUtil.equal(entry.getRealm(), realm))
				iterator.remove();

		}
	}

	/**
	 * Because pruning runs first, unaccepted entries are never written. The key names here must
	 * match those used in read.
	 */
	@Override
	public void write(PreferenceWriter writer) throws PreferenceException
	{
		if (writer == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		pruneUnaccepted();
		writer.writeList("privateKeys", privateKeys);
		writer.writeList("sshCredentials", sshCredentials);
		writer.writeList("askedPasswords", askedPasswords);
		writer.writeList("svnRepositoryCredentials", svnRepositoryCredentials);
		writer.writeList("svnSslClientCertificates", svnSslClientCertificates);
		writer.writeList("svnSslFingerprints", svnSslFingerprints);
	}

	/**
	 * Each list is read into its field and then cleaned: null entries and entries failing their
	 * validity check are dropped, with a log line for the non-null ones. Survivors are marked
	 * stored or persistent. SSH credentials merge "userServerCredentials", which write never
	 * produces, with "sshCredentials", so after one save those entries live under the latter key.
	 */
	@Override
	public void read(PreferenceReader reader) throws PreferenceException
	{
		if (reader == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		reader.readList("privateKeys", privateKeys);
		Iterator iterator = privateKeys.iterator();

		KeyFileCredential root;
		while (iterator.hasNext()) {
			root = (KeyFileCredential)iterator.next();
			if (root == null || !root.hasFile()) {
				if (root != null) {
					LOG.info("Removing private key " + root.getFile()
							+ " (invalid)");
				}
				iterator.remove();
			}
		}

		// Cleared because both readList results are appended here rather than read in place.
		sshCredentials.clear();
		sshCredentials.addAll(reader.readList("userServerCredentials",
				new ArrayList()));
		sshCredentials.addAll(reader.readList("sshCredentials", new ArrayList()));

		iterator = sshCredentials.iterator();

		Credentials credential;
		while (iterator.hasNext()) {
			credential = (Credentials)iterator.next();
			if (credential == null || !credential.isValid()) {
				if (credential != null) {
					LOG.info("Removing SSH credentials for " + credential.getHost()
							+ " (invalid)");
				}
				iterator.remove();
			} else {
				credential.setStored(true);
			}
		}

		reader.readList("askedPasswords", askedPasswords);

		iterator = askedPasswords.iterator();
		SshCredentials2 password;
		while (iterator.hasNext()) {
			password = (SshCredentials2)iterator.next();
			if (password == null) {
				iterator.remove();
			} else {
				password.setPersistent(true);
			}
		}

		reader.readList("svnRepositoryCredentials", svnRepositoryCredentials);

		iterator = svnRepositoryCredentials.iterator();
		SvnPasswordCredentials svnCredential;
		while (iterator.hasNext()) {
			svnCredential = (SvnPasswordCredentials)iterator.next();
			if (svnCredential != null && svnCredential.hasRealm()) {
				// pruneUnaccepted keeps SVN credentials and certificates by their stored flags,
				// and those flags are set here for entries loaded from disk.
				svnCredential.setPasswordStored(true);
			} else {
				if (svnCredential != null) {
					LOG.info("Removing SVN credentials for " + svnCredential.getRealm()
							+ " (invalid)");
				}
				iterator.remove();
			}
		}

		reader.readList("svnSslClientCertificates", svnSslClientCertificates);

		iterator = svnSslClientCertificates.iterator();

		SvnCertificateCredentials certificate;
		while (iterator.hasNext()) {
			certificate = (SvnCertificateCredentials)iterator.next();
			if (certificate == null || !certificate.isComplete()) {
				if (certificate != null) {
					LOG.info("Removing SSL certificate for " + certificate.getRealm()
							+ " (invalid)");
				}
				iterator.remove();
			} else {
				certificate.setStored(true);
			}
		}

		removeRedundantCertificates(svnSslClientCertificates);
		reader.readList("svnSslFingerprints", svnSslFingerprints);

		for (iterator = svnSslFingerprints.iterator(); iterator.hasNext();) {
			CertificateIdentity ssl = (CertificateIdentity)iterator.next();
			if (ssl == null || !ssl.isComplete()) {
				if (ssl != null) {
					LOG.info("Removing SSL fingerprint for "
							+ ssl.getRealm() + " (invalid)");
				}
				iterator.remove();
			}
		}

	}

}
