package norterex;

import java.io.IOException;
import java.util.List;

/**
 * Lists the projects of a hosting provider account.
 */
public interface HostingProviderService<T extends RemoteConfig2> {
  /**
   * Shared logger for provider services.
   */
  Logger2 log = LoggerFactory.getLogger("norterex.hostingProvider");

  String getName();

  /**
   * Throws IOException or ProcessException when the provider cannot be reached.
   */
  List listProjects(T account, String password) throws IOException, ProcessException;
}
