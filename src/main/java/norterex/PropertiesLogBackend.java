/*
 * Holds a URL and hands it to log4j's PropertyConfigurator when configure is called. Nothing is
 * read before then.
 */
package norterex;

import java.net.URL;

import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

/**
 * A logging backend that sets up log4j from a properties file.
 */
final class PropertiesLogBackend implements LoggerFactory.Backend {
  private final URL url;

  private PropertiesLogBackend(@NotNull URL url) {
    this.url = url;
  }

  @NotNull
  static PropertiesLogBackend fromUrl(@NotNull URL url) {
    return new PropertiesLogBackend(url);
  }

  @Override
  public void configure() {
    // Each call reads the properties at the URL again and applies them.
    PropertyConfigurator.configure(url);
  }
}
