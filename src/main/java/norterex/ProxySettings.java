/*
 * Holds one proxy host, port and user in memory and mirrors them into a properties file and into
 * the JVM's http and https proxy properties. The constructor prefers the file. set writes the file
 * first and then calls apply, which sets or clears all six system properties together.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's HTTP proxy: host, port and user, kept in proxy.properties of the settings folder
 * and handed to the JVM's proxy properties, which the program's own connections and its proxy
 * authenticator read. Without a stored host, the proxy the JVM was started with stays in use.
 */
public final class ProxySettings {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.proxy");
	/**
	 * apply writes each setting once for every protocol listed here.
	 */
	private static final String[] PROTOCOLS = {"http", "https"};

	private final File file;
	private String host;
	private int port;
	private String user;

	public ProxySettings(@NotNull Listener2 context) {
		this.file = new File(context.getSettingsRoot(), "proxy.properties");
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				LOG.warn("Could not read " + file + ": " + e.getMessage());
			}
		}
		String storedHost = Strings.emptyToNull(properties.getProperty("host"));
		if (storedHost != null) {
			host = storedHost;
			port = parsePort(properties.getProperty("port"));
			user = Strings.emptyToNull(properties.getProperty("user"));
			apply();
		} else {
			// Values taken from the JVM are not applied again, so the JVM's own settings stay as
			// they are.
			host = Strings.emptyToNull(System.getProperty("http.proxyHost"));
			port = parsePort(System.getProperty("http.proxyPort"));
			user = Strings.emptyToNull(System.getProperty("http.proxyUser"));
		}
	}

	/** The proxy host, or null when no proxy is used. */
	@Nullable
	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Nullable
	public String getUser() {
		return user;
	}

	/**
	 * Takes a new proxy (a null host for none), stores it and hands it to the JVM.
	 */
	public void set(@Nullable String host, int port, @Nullable String user) throws IOException {
		this.host = Strings.emptyToNull(host);
		this.port = port;
		this.user = Strings.emptyToNull(user);
		Properties properties = new Properties();
		// With no host, the file is written empty, so the next start falls back to the JVM's
		// proxy.
		if (this.host != null) {
			properties.setProperty("host", this.host);
			properties.setProperty("port", String.valueOf(port));
			if (this.user != null) {
				properties.setProperty("user", this.user);
			}
		}
		// Creates the settings folder in case it is missing. If writing fails, the exception
		// propagates after the fields already hold the new values, and apply is skipped.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "proxy");
		}
		apply();
	}

	private void apply() {
		for (String protocol : PROTOCOLS) {
			setOrClear(protocol + ".proxyHost", host);
			// Port and user are cleared whenever there is no host, even if they hold values.
			setOrClear(protocol + ".proxyPort", host != null ? String.valueOf(port) : null);
			setOrClear(protocol + ".proxyUser", host != null ? user : null);
		}
	}

	private static void setOrClear(@NotNull String key, @Nullable String value) {
		if (value != null) {
			System.setProperty(key, value);
		} else {
			System.clearProperty(key);
		}
	}

	private static int parsePort(@Nullable String value) {
		try {
			// A missing or unparsable port becomes 8080: " 3128 " gives 3128, and "abc" gives
			// 8080.
			return value != null ? Integer.parseInt(value.trim()) : 8080;
		} catch (NumberFormatException e) {
			return 8080;
		}
	}
}
