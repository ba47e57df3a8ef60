package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Set of remotes whose URLs resolve to a known repository and matching settings.
 */
public class BitbucketConfig extends RemoteList {

  @Nullable
  public static BitbucketConfig load(@NotNull RepositoryConfig2 config, @NotNull Set settings, boolean writeLog) {
    // Logging is done only when the caller asks for it and debug output is on.
    if (writeLog &&  logger.isDebugEnabled()) {
      logger.debug("Creating configuration ... ");
    }

    List items = new ArrayList();

    for (Object o : config.getRemotes()) {
      RemoteEntry3 remote = (RemoteEntry3) o;
      // Remotes that cannot be resolved are skipped without error.
      Pair temp = findRepository(remote.getUrl(), settings, writeLog);
      if (temp != null) {
        items.add(new RemoteEntry2(remote, (RemoteIdentity) temp.getFirst(), temp.getSecond()));
      }
    }
    // Returns null instead of an empty configuration when no remote matches.
    return items.size() > 0 ? new BitbucketConfig(items) : null;
  }

  private BitbucketConfig(@NotNull List remotes) {
    super(remotes);
  }

  @Nullable
  public static Pair findRepository(@NotNull RemoteUrl url, @NotNull Set settings, boolean writeLog) {
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" for " + url);
    }
    Pair temp = findSettings(url, settings, writeLog);
    if (temp == null) {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... null");
      }
      return null;
    } else {
      BitbucketConfig2 cfg = (BitbucketConfig2) temp.getSecond();
      String repositoryPath = ((FilePath) temp.getFirst()).toRelativeString();
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... settings=" + cfg);
        logger.debug(" ... relativeString=" + repositoryPath);
      }
      // A trailing ".git" is removed, so "owner/repo.git" and "owner/repo" give the same id.
      if (repositoryPath.endsWith(".git")) {
        repositoryPath = repositoryPath.substring(0, repositoryPath.length() - ".git".length());
      }
      // At least two path segments are needed; a single segment gives a null id.
      RepositoryId repository = toRepositoryId(FilePath.of(repositoryPath));
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... repositoryId=" + repository);
      }
      if (repository == null) {
        return null;
      } else {
        return new Pair(repository, cfg);
      }
    }
  }

  @NotNull
  public static RepositoryLocation2 createLocation(@NotNull BitbucketConfig2 settings) {
    // The host is always null, so the location name is null; only the transport depends on the
    // settings.
    RepositoryLocation2 temp = RepositoryLocation2.create((String) null, transportFor(settings.isUseSshUrl()));
    return temp;
  }

  /**
   * Picks settings for a service URL by priority: URL user equals account, then the path owner
   * segment equals account, then any settings.
   */
  @Nullable
  public static Pair findSettings(@NotNull RemoteUrl url, @NotNull Set settings, boolean writeLog) {
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" ... url = " + url);
    }
    String host = url.getHost();
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" ... urlHost = " + host);
    }
    if (host == null) {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... urlHost = null");
      }
      return null;
    } else if (isSameLocation(url, bitbucketUrl)) {
      String userName = url.getUser();
      List items1 = new ArrayList();
      List items2 = new ArrayList();
      List items3 = new ArrayList();
      // Within each priority group the first entry in the set's iteration order wins, so with
      // several candidates the result depends on the Set implementation.
      Iterator localIterator = settings.iterator();
      while (localIterator.hasNext()) {
        BitbucketConfig2 setting = (BitbucketConfig2) localIterator.next();
        if (writeLog && logger.isDebugEnabled()) {
          logger.debug(" ... settings " + setting + " found.");
        }
        FilePath path = url.toPathNode();
        FilePath parent = path.getParent();
        Pair temp = new Pair(path, setting);
        // A URL with no parent path can only match at the lowest priority.
        if (parent != null) {
          String account = setting.getAccount();
          if (ObjectUtil.equal(userName, account)) {
            items1.add(temp);
          } else if (ObjectUtil.equal(parent.getName(), account)) {
            items2.add(temp);
          } else {
            items3.add(temp);
          }
        } else {
          items3.add(temp);
        }
      }
      if (items1.size() > 0) {
        return (Pair) items1.get(0);
      }
      if (items2.size() > 0) {
        return (Pair) items2.get(0);
      }
      if (items3.size() > 0) {
        return (Pair) items3.get(0);
      }
      return null;
    } else {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... no settings found.");
      }
      return null;
    }
  }

  @Nullable
  private static RepositoryId toRepositoryId(@NotNull FilePath path) {
    FilePath temp = path.getParentPath();
    return temp == null ? null : new RepositoryId(temp.getName(), path.getName());
  }

  public static final RemoteUrl bitbucketUrl = RemoteUrl.parse("http://bitbucket.org");
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.bitbucket.config");

}
