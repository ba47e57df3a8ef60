/*
 * Holds the accounts configured for the hosting providers and a map of string fingerprints, and
 * reads and writes both as one settings document. Providers join a static list through register,
 * which must run before load, read, createSettingsRoot or getVisibleProviders, since these walk
 * that list or call the feature checker. load and save both use the descriptor from
 * createSettingsRoot, so stored accounts are read back only for providers registered at that time.
 * Accounts are keyed by provider name, taken from each RemoteConfig2's getUrl value, and by
 * account name.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostingProviderRegistry implements Persistable, ValueHolder {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.hostingprovider");

	/**
	 * Shared by all instances and never cleared, so registering the same provider twice lists it
	 * twice.
	 */
	private static final List<FlowHost> providers = new ArrayList<>();

	private static Validatable featureChecker;
	/**
	 * Keeps its initial value until loadOrCreateUuid reads or creates one; a failed read leaves it
	 * unchanged.
	 */
	private static String uuid = "0";

	private final MasterPasswordStore settings;
	private final DialogFactory display;
	private final Set<RemoteConfig2> providerSettings;
	private final Map<String, String> fingerprints;
	
	public static String getUuid() {
		return uuid;
	}
	
	public static void loadOrCreateUuid(@NotNull File dir) {
		// The file sits in the parent directory of dir, not inside dir.
		File uuidFile = new File(dir.getParentFile(), "hostingProvidersUuid");
		if (uuidFile.isFile()) {
			try (InputStream in = new FileInputStream(uuidFile)) {
				uuid = new String(FileUtil.readBytes(in), StandardCharsets.UTF_8);
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		} else {
			// The new random value is kept in memory even if writing it fails, so the next start
			// would create another.
			uuid = UUID.randomUUID().toString();
			try (OutputStream os = new FileOutputStream(uuidFile)) {
				os.write(uuid.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	public static void register(Validatable featureChecker, @NotNull FlowHost... provider) {
		HostingProviderRegistry.featureChecker = featureChecker;
		Collections.addAll(providers, provider);
	}

	public static HostingProviderRegistry load(
			@NotNull File file,
			@NotNull MasterPasswordStore settings,
			@NotNull Set errors,
			@NotNull DialogFactory display
	) {
		// Returned when the file cannot be read: an empty registry. Parse and storage errors are
		// reported with the errors set, and a missing file is reported without it.
		HostingProviderRegistry registry = new HostingProviderRegistry(settings, display);

		try {
			registry = (HostingProviderRegistry) DocumentIO.read(
					DocumentIO.open(file),
					createSettingsRoot(settings, display),
					StorageOptions.defaults()
			);
		} catch (PreferenceException | StorageException e) {
			FileErrors.handle(e, file, log, errors);
		} catch (FileNotFoundException fe) {
			FileErrors.handle(fe, file, log);
		}

		return registry;
	}

	public static SettingsDescriptor createSettingsRoot(
			@NotNull MasterPasswordStore settings,
			@NotNull DialogFactory display
	) {
		final SettingsBuilder builder = new SettingsBuilder();

		builder.register(
				"HostingProviderSettings",
				HostingProviderRegistry.class,
				new HostingProviderFactory(settings, display)
		);

		for (final FlowHost p : providers)
			p.showDialog(builder, settings);

		return builder;
	}

	public static List getVisibleProviders() {
		final List list = new ArrayList();

		// With the check failing, a provider whose isEnabled is true is left out, while one
		// returning false is still listed; with the check passing, every provider is listed.
		final boolean allowListing = featureChecker.isValid();
		for (final FlowHost p : providers)
			if (allowListing || !p.isEnabled())
				list.add(p);

		return list;
	}

	/**
	 * @param providerId Name of provider
	 *  @return Registered HostingProvider
	 */
	@NotNull
	public static FlowHost findProvider(@NotNull String providerId) {
		// Names are matched exactly in registration order; the first match wins, and no match
		// throws ConfigurationException.
		for (final FlowHost p : providers) {
			if (p.getName().equals(providerId)) {
				return p;
			}
		}

		throw new ConfigurationException();
	}

	private HostingProviderRegistry(@NotNull MasterPasswordStore settings, @NotNull DialogFactory display) {
		providerSettings = new HashSet();
		fingerprints = new HashMap();

		this.settings = settings;
		this.display = display;
	}

	/**
	 * A working copy of the registry over the given password store: the same provider accounts and
	 * fingerprints, which the copy may change without touching the original.
	 */
	@NotNull
	public static HostingProviderRegistry createCopy(@NotNull MasterPasswordStore settings, @NotNull HostingProviderRegistry original) {
		final HostingProviderRegistry copy = new HostingProviderRegistry(settings, original.display);
		copy.providerSettings.addAll(original.providerSettings);
		copy.fingerprints.putAll(original.fingerprints);
		return copy;
	}

	// Constructor used by HostingProviderFactory.
	HostingProviderRegistry(MasterPasswordStore settings, DialogFactory display, HostingProviderFactory factory) {
		this(settings, display);
	}

	@Override
	public String getValue(@NotNull String id) {
		return (String) fingerprints.get(id);
	}

	@Override
	public void setValue(@NotNull String id, @NotNull String fingerprint) {
		fingerprints.put(id, fingerprint);
	}

	public MasterPasswordStore getSettings() {
		return settings;
	}

	public Set getProviderSettings() {
		// A copy, so callers may change the returned set without affecting the registry.
		return new HashSet(providerSettings);
	}

	public void setProviderSettings(@NotNull Set settings) {
		providerSettings.clear();
		providerSettings.addAll(settings);
	}

	@NotNull
	public DialogFactory getDisplay() {
		return display;
	}

	@NotNull
	public Set findSettings(@NotNull String provider, @Nullable Class type) {
		final Set list = new HashSet();

		for (final RemoteConfig2 p : providerSettings) {
			// An entry belongs to a provider when its getUrl value equals the provider name. When
			// a type is given, entries of another class are logged and left out.
			if (ObjectUtil.equal(provider, p.getUrl())) {
				if (type == null || type.isInstance(p))
					list.add(p);
				else
					log.warn("Settings object " + p + " for provider " + provider + " is of wrong class.");
			}
		}

		return list;
	}

	public void save(@NotNull File file) throws IOException {
		try {
			DocumentIO.write(
					DocumentIO.serialize(this, "HostingProviders", createSettingsRoot(settings, display)),
					file,
					"UTF-8"
			);
		} catch (PreferenceException t) {
			Preconditions.propagate(t);
		}
	}

	public void addSetting(RemoteConfig2 settings) {
		providerSettings.add(settings);
	}

	public void removeSetting(RemoteConfig2 settings) {
		providerSettings.remove(settings);
	}

	@Override
	public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
		final UserIndex index = UserIndex.create();
		final Set<RemoteConfig2> storedProviders = getProviderSettings();
		// store named providers
		for (final RemoteConfig2 provider : storedProviders) {
			// skip providers without names
			final String providerName = provider.getName();
			if (providerName != null) {
				index.put(provider.getUrl(), providerName);
			} else {
				log.warn("Settings object '" + provider + "' skipped because it has no name set.");
			}
		}
		// Keys are sorted so the written order is stable. For example, an entry with getUrl
		// "bitbucket" and name "work" puts "work" in the list "ids-bitbucket" and is written as
		// "bitbucket-work", the two keys read looks up.
		for (final String key : (List<String>) CollectionSorter.sorted(index.keys())) {
			writer.writeList("ids-" + key, index.get(key));
		}
		for (final RemoteConfig2 provider : storedProviders) {
			writer.writePersistable(provider.getUrl() + "-" + provider.getName(), provider);
		}

		// Fingerprints follow the accounts under a single key that read uses too.
		FingerprintSettings.write(fingerprints, writer, "fingerprintMapping");
	}

	@Override
	public void read(@NotNull PreferenceReader reader) throws PreferenceException {
		// Reading replaces the current accounts rather than merging with them.
		providerSettings.clear();

		// legacy providers
		final List<String> ids = new ArrayList<>();
		// Older documents list ids under a plain "ids" key, with each entry stored as "provider-"
		// plus its id. That id becomes both the provider id and the name of the entry.
		reader.readList("ids", ids);
		for (final String id : ids) {
			final Persistable p = reader.readPersistable("provider-" + id, null);
			if (p instanceof LegacyProviderSettings) {
				final LegacyProviderSettings s = (LegacyProviderSettings) p;

				// Legacy entries missing a host or an account are dropped.
				if (s.getHost() == null || s.getAccount() == null) {
					continue;
				}

				s.setProviderId(id);
				s.setName(id); // set name

				providerSettings.add(s);
			}
		}

		// Only currently registered providers are read, so entries stored under other provider
		// names are not loaded and are absent from the next save. Loaded entries that are equal
		// collapse into one in the set.
		for (final FlowHost provider : providers) {
			final List<String> accountIds = new ArrayList<>();
			final String providerName = provider.getName();
			reader.readList("ids-" + providerName, accountIds);
			for (final String accountId : accountIds) {
				final Persistable p = reader.readPersistable(providerName + "-" + accountId, null);
				if (p instanceof RemoteConfig2) {
					// LegacyProviderSettings read here take the provider name as their provider
					// id.
					if (p instanceof LegacyProviderSettings) {
						((LegacyProviderSettings) p).setProviderId(providerName);
					}
					providerSettings.add((RemoteConfig2) p);
				}
			}
		}

		FingerprintSettings.read(fingerprints, reader, "fingerprintMapping");
	}
}
