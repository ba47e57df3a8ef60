/*
 * Bundles what repository operations share: a root name, a LicenseKey, the HgSettings, a
 * ConnectionFactory, an HTTP settings source and a Config2. The constructor rejects null for every
 * argument except the name. Each getter checks again before returning, so its result is non-null.
 * createConnection differs from the getters: it asks the settings source for a new adapter on each
 * call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class HgRepositoryContext
{
  private final String rootName;
  private final LicenseKey sessionProvider;
  private final HgSettings settings;
  private final ConnectionFactory repositoryStore;
  private final HttpSettingsSource connectionFactory;
  private final Config2 taskRunner;

  /**
   * Argument indices in the messages count from 0, so rootName, at index 0, is the only argument
   * allowed to be null.
   */
  public HgRepositoryContext(String rootName, @NotNull LicenseKey sessionProvider, @NotNull HgSettings settings, @NotNull ConnectionFactory repositoryStore, @NotNull HttpSettingsSource connectionFactory, @NotNull Config2 taskRunner)
  {
    if (sessionProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }

    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }

    if (repositoryStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    }

    if (connectionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }

    if (taskRunner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }

    this.rootName = rootName;
    this.sessionProvider = sessionProvider;
    this.settings = settings;
    this.repositoryStore = repositoryStore;
    this.connectionFactory = connectionFactory;
    this.taskRunner = taskRunner;
  }

  /**
   * May return null, since the constructor does not check rootName.
   */
  public String getName() {
    return this.rootName;
  }

  /**
   * This repeats the constructor's guard and throws IllegalStateException instead of ever
   * returning null; the other getters follow the same pattern.
   */
  @NotNull
  public LicenseKey getSessionProvider() {
    LicenseKey licenseKey = this.sessionProvider;
    if (licenseKey == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return licenseKey;
  }

  @NotNull
  public HgSettings getSettings()
  {
    HgSettings hgSettings = this.settings;
    if (hgSettings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return hgSettings;
  }

  @NotNull
  public ConnectionFactory getRepositoryStore() {
    ConnectionFactory store = this.repositoryStore;
    if (store == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return store;
  }

  @NotNull
  public HttpSettings createConnection(ActionContext ctx) {
    // Nothing is cached: every call passes ctx to createAdapter and returns the result, and a null
    // adapter raises IllegalStateException.
    HttpSettings connection = this.connectionFactory.createAdapter(ctx);
    if (connection == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return connection;
  }

  @NotNull
  public Config2 getTaskRunner() {
    Config2 config2 = this.taskRunner;
    if (config2 == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return config2;
  }
}
