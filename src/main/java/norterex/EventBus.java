/*
 * Runs the update check from query to download. execute() queues a background task on a pool.
 * Service.runTask builds a query from the compared build and the extra arguments, loads the
 * properties answer, records its message labels and any newer build, and hands that build to
 * Dispatcher.onRelease. Depending on Settings.mode, the dispatcher either queues Service.download
 * on taskQueue at once or passes a download runnable to the listener's offer. State shared between
 * checks is held in concurrent maps and volatile fields, because checks run on the pool and
 * downloads run on taskQueue.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The update check. Asks the update server which build is published last, offers a newer one
 * through the update listener and downloads it, on request or at once in immediate mode, into the
 * pending-update folder that UpdateHelper installs from. The server answers in properties form with
 * the keys version, build, date (yyyy-MM-dd), stable, url, title, text and message.ID.
 */
public final class EventBus {
  /**
   * The kind of a check the user asked for: it runs even when no check is due.
   */
  static final boolean DIALOG_KIND = true;

  private static final Logger2 log = LoggerFactory.getLogger("sc.updateCheck");

  /**
   * The single Settings object; its mode and its set of handled ids are shared by every check and
   * every offer.
   */
  final Settings context;
  final Dispatcher dispatcher;
  final Service service;
  final Config2 taskQueue;
  /**
   * Link labels of the last answer, by event id.
   */
  final Map<String, String> messages = new ConcurrentHashMap<String, String>();
  /**
   * Sent as the version query value when no build was applied, and appended by detailsOf.
   */
  final String currentVersion;

  private final Listener listener;
  private final URL releaseUrl;
  private final BuildInfo2 buildInfo;
  private final boolean enabled;
  private final Date validUntil;
  private final String edition;
  private final Set<String> licenseNames;
  private final ConnectionFactory connections;
  private final String checkVerb;
  private final String latestUrl;
  /**
   * execute() replaces this map and never changes it in place, so a running check iterates a
   * stable copy.
   */
  private volatile Map<String, String> arguments = Collections.emptyMap();
  /**
   * Set by setPasswordStore, or by runTask from non-null credentials; it is used for both the
   * check request and the download.
   */
  private volatile HttpSettings passwordStore;

  public EventBus(@NotNull Listener listener, @NotNull URL releaseUrl, @NotNull BuildInfo2 buildInfo, boolean enabled,
                  @Nullable Date validUntil, @NotNull HgRepositoryContext updateContext, @Nullable String edition,
                  @NotNull Set<String> licenseNames, @NotNull HgSettings settings, @NotNull ConnectionFactory connections,
                  @NotNull String checkVerb, @NotNull Config2 taskQueue, @NotNull Pair keys, @NotNull String latestUrl) {
    this.listener = listener;
    this.releaseUrl = releaseUrl;
    this.buildInfo = buildInfo;
    this.enabled = enabled;
    this.validUntil = validUntil;
    this.edition = edition;
    this.licenseNames = licenseNames;
    this.connections = connections;
    this.checkVerb = checkVerb;
    this.taskQueue = taskQueue;
    this.latestUrl = latestUrl;
    this.currentVersion = buildInfo.getDisplayedVersion();
    this.context = new Settings(updateContext);
    this.dispatcher = new Dispatcher();
    this.service = new Service();
  }

  @NotNull
  public BuildInfo2 getBuildInfo() {
    return buildInfo;
  }

  /**
   * Only offers newer builds when set; else a newer build is downloaded as soon as it is found.
   */
  public void setCheckAvailabilityOnly(boolean availabilityOnly) {
    // onRelease reads the mode when a newer build arrives, so a change also affects checks that
    // are already running.
    context.mode = availabilityOnly ? Mode.NOTIFY : Mode.IMMEDIATE;
  }

  public void setPasswordStore(@Nullable HttpSettings passwordStore) {
    this.passwordStore = passwordStore;
  }

  /**
   * Runs a background check on the pool, with the given extra query arguments; nothing when
   * checking is disabled.
   */
  public void execute(@NotNull Config2 pool, @NotNull final HttpSettings credentials, @NotNull Map<String, String> arguments) {
    if (!enabled) {
      return;
    }
    this.arguments = new LinkedHashMap<String, String>(arguments);
    pool.execute(new Runnable() {
      @Override
      public void run() {
        // userAsked is false, so the task first asks listener.isDue and stops when no check is
        // due.
        service.runTask(false, context.getOwner(), credentials, dispatcher, null);
      }
    });
  }

  @Nullable
  static Build findBuild(@NotNull EventBus owner, @NotNull BeginEvent event) {
    // Null when no check has stored a build under the event's id.
    return owner.service.found.get(event.getId());
  }

  /**
   * The build number that an offer's id carries ("build-123"), or 0.
   */
  static int kindOf(@NotNull BeginEvent event) {
    final String id = event.getId();
    final int dash = id.lastIndexOf('-');
    try {
      // With no dash, lastIndexOf gives -1 and the whole id is parsed: "42" gives 42 and "survey"
      // gives 0.
      return Integer.parseInt(id.substring(dash + 1));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @NotNull
  static String titleOf(@NotNull EventBus owner, @NotNull BeginEvent event) {
    final Build build = findBuild(owner, event);
    return build != null ? AppInfo.getTitle() + " " + build.getVersion() + " is available" : AppInfo.getTitle() + " update";
  }

  @Nullable
  static String detailsOf(@NotNull EventBus owner, @Nullable String details) {
    // Blank details give null rather than a line holding only the installed version; e.g. " notes
    // " with version 5.1 gives "notes" followed by "(Installed: 5.1)".
    if (details == null || details.trim().isEmpty()) {
      return null;
    }
    return details.trim() + "\n(Installed: " + owner.currentVersion + ")";
  }

  /**
   * Whether the finished download holds a build newer than the running one.
   */
  static boolean canInstall(@NotNull EventBus owner, @NotNull FinishEvent event) {
    final Build build = event.getBuild();
    final Integer current = owner.buildInfo.getBuildNumber();
    // An unknown running build number accepts any build; e.g. with current build 100, build 101
    // can be installed and build 100 cannot.
    return build != null && (current == null || build.getBuildNumber() > current);
  }

  @NotNull
  static String messageFor(@NotNull Map<String, String> messages, @NotNull FinishEvent event, @NotNull Dispatcher dispatcher) {
    final String message = messages.get(event.getId());
    if (message != null) {
      return message;
    }
    // A label sent by the server wins; otherwise the label depends on whether the listener says a
    // check is due now.
    return dispatcher.accepts(new Date()) ? "Install now" : "Install later";
  }

  private File getPendingFolder() {
    // One folder per major version, inside the directory that InstanceLock.create returns; e.g.
    // "update-5" for major version 5.
    return new File(InstanceLock.create(AppInfo.getLabel(), AppInfo.getCopyright()), "update-" + buildInfo.getMajorVersion());
  }

  private URL buildQuery(@NotNull String base, @NotNull Build build) throws IOException {
    // Caller arguments come first and keep their order; the fixed keys follow and overwrite any
    // argument of the same name.
    final Map<String, String> query = new LinkedHashMap<String, String>(arguments);
    query.put("version", build.getVersion());
    query.put("build", String.valueOf(build.getBuildNumber()));
    query.put("verb", checkVerb);
    if (edition != null) {
      query.put("edition", edition);
    }
    if (validUntil != null) {
      // A new formatter is made on each call, because SimpleDateFormat keeps parse state and is
      // not meant to be shared.
      query.put("validUntil", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(validUntil));
    }
    if (!licenseNames.isEmpty()) {
      query.put("licenses", String.join(",", licenseNames));
    }
    final StringBuilder url = new StringBuilder(base);
    for (Map.Entry<String, String> entry : query.entrySet()) {
      // The first pair gets '?' unless base already holds one, and every later pair gets '&'; keys
      // and values are form-encoded as UTF-8, so a space becomes '+'.
      url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
    }
    return new URL(url.toString());
  }

  private static String encode(String text) throws UnsupportedEncodingException {
    return URLEncoder.encode(text, "UTF-8");
  }

  /**
   * Told what the check finds: offers to show, download progress, a finished download and
   * problems; also decides whether a background check is due.
   */
  interface Listener {
    /**
     * Gates background checks in runTask and picks the install label in messageFor.
     */
    boolean isDue(@NotNull Date date);

    void offerVersion(int build, @NotNull String title, @Nullable String text, @Nullable String url, @Nullable Runnable download, @NotNull UpdateOffer offer);

    void offerMajor(@NotNull String id, @NotNull String title, @NotNull String text, @NotNull String linkLabel, @Nullable String url, @NotNull UpdateOffer offer);

    void offerInfo(@NotNull String id, @NotNull String title, @NotNull String text, @Nullable String url, @NotNull UpdateOffer offer);

    void offerSurvey(@NotNull Survey survey, @NotNull UpdateOffer offer);

    void showDownloadStart(@NotNull String version, int build);

    void downloadAndApply(@NotNull String version, @NotNull String url, int build, boolean checkInstall);

    void downloadUpdate(@NotNull String version, @NotNull String url, int build);

    void reportProblem(@NotNull Problem problem, @NotNull String title, @NotNull String text);
  }

  /**
   * Update modes: offer newer builds, or download them at once.
   */
  enum Mode {
    NOTIFY,
    IMMEDIATE
  }

  /**
   * The check's mode and the update context it runs in; also answers the listener's offers, so an
   * accepted info or a skipped survey is not offered again.
   */
  final class Settings implements UpdateOffer {
    private final HgRepositoryContext owner;
    /**
     * Ids the user accepted or skipped. Only the post overloads read it, and nothing removes
     * entries, so a choice holds for the life of this object.
     */
    private final Set<String> done = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Stays NOTIFY until setCheckAvailabilityOnly is called.
     */
    volatile Mode mode = Mode.NOTIFY;

    Settings(@NotNull HgRepositoryContext owner) {
      this.owner = owner;
    }

    @NotNull
    Mode getMode() {
      return mode;
    }

    @NotNull
    HgRepositoryContext getOwner() {
      return owner;
    }

    @Override
    public void accept(@NotNull String info) {
      done.add(info);
    }

    @Override
    public void skip(@NotNull String surveyId) {
      done.add(surveyId);
    }
  }

  /**
   * Hands what a check finds to the update listener.
   */
  final class Dispatcher implements BuildCheckCallback {
    @Override
    public boolean accepts(@NotNull Date date) {
      return listener.isDue(date);
    }

    @Override
    public void onStatus(@NotNull String version, int build) {
      listener.showDownloadStart(version, build);
    }

    @Override
    public void onMessage(@NotNull String title, @NotNull String text, int progressMax, boolean buttons) {
      listener.downloadAndApply(title, text, progressMax, buttons);
    }

    @Override
    public void onRelease(@NotNull final BuildInfo release, @NotNull String title, @NotNull String text) {
      // A missing build number becomes 0.
      final Build build = new Build(release.getName(), release.getBuildNumber() == null ? 0 : release.getBuildNumber());
      // The runnable only queues the download, so whoever runs it returns at once; the network
      // work happens on taskQueue.
      final Runnable download = new Runnable() {
        @Override
        public void run() {
          taskQueue.execute(new Runnable() {
            @Override
            public void run() {
              service.download(build, release.getUrl(), Dispatcher.this);
            }
          });
        }
      };
      if (context.getMode() == Mode.IMMEDIATE) {
        // In immediate mode the offer is skipped, so the listener never receives offerVersion for
        // this build.
        download.run();
      } else {
        listener.offerVersion(build.getBuildNumber(), title, text, release.getUrl(), download, context);
      }
    }

    @Override
    public void onDetail(@NotNull String details, @NotNull String trimmed, int errors) {
      listener.downloadUpdate(details, trimmed, errors);
    }

    void post(@NotNull String id, int build, @NotNull String title, @Nullable String details, @Nullable Runnable onButton, @NotNull Settings offer) {
      // An offer whose id is already in done is dropped without any notice.
      if (!offer.done.contains(id)) {
        listener.offerVersion(build, title, details, null, onButton, offer);
      }
    }

    void post(@NotNull String id, @NotNull String title, @NotNull String text, @Nullable String details, @NotNull Settings offer) {
      if (!offer.done.contains(id)) {
        listener.offerInfo(id, title, text, details, offer);
      }
    }

    void post(@NotNull String id, @NotNull String title, @NotNull String text, @NotNull String message, @Nullable String details, @NotNull Settings offer) {
      if (!offer.done.contains(id)) {
        listener.offerMajor(id, title, text, message, details, offer);
      }
    }

    void postFailure(@NotNull FailureEvent event, @NotNull Settings offer) {
      listener.reportProblem(Problem.INSTALLATION_COULD_NOT_BE_UPDATED, event.getTitle(), event.getText());
    }
  }

  /**
   * Asks the server about the build set by apply, and downloads a newer one.
   */
  final class Service {
    /**
     * Builds found by checks, by offer id.
     */
    final Map<String, Build> found = new ConcurrentHashMap<String, Build>();
    private volatile Build build;

    /**
     * Sets the build that the next task compares with.
     */
    void apply(@NotNull Build build) {
      this.build = build;
    }

    /**
     * Asks the server for the published build; a newer one goes to the callback. Returns whether
     * one was found. A check not asked for by the user runs only when one is due.
     */
    boolean runTask(boolean userAsked, @NotNull HgRepositoryContext owner, @Nullable HttpSettings credentials,
                    @NotNull BuildCheckCallback callback, @Nullable ActionContext parent) {
      // A check the user asked for skips the due test.
      if (!userAsked && !callback.accepts(new Date())) {
        return false;
      }
      if (credentials != null) {
        passwordStore = credentials;
      }
      final Integer number = buildInfo.getBuildNumber();
      // A build set by apply() wins; otherwise the running build is used, with 0 when its number
      // is unknown.
      final Build base = build != null ? build : new Build(currentVersion, number == null ? 0 : number);
      final Properties answer = new Properties();
      try {
        // User-asked checks go to latestUrl and background checks to releaseUrl; both carry the
        // same query.
        final URLConnection connection = HttpConnections.openConnection(buildQuery(userAsked ? latestUrl : releaseUrl.toString(), base), connections, passwordStore);
        try (InputStream stream = connection.getInputStream()) {
          answer.load(stream);
        }
      } catch (IOException e) {
        log.warn("Update check failed", e);
        // Failures to connect or to read the answer are only logged, and the caller gets false.
        return false;
      }
      final String version = answer.getProperty("version", "").trim();
      final int published;
      try {
        // A missing build key reads as 0, which is never newer than a base of 0 or more.
        published = Integer.parseInt(answer.getProperty("build", "0").trim());
      } catch (NumberFormatException e) {
        log.warn("Bad update answer: build " + answer.getProperty("build"));
        return false;
      }
      // Labels are stored before the newer-build test, so they are kept even when nothing is
      // offered; entries under other ids from earlier answers stay.
      for (String name : answer.stringPropertyNames()) {
        if (name.startsWith("message.")) {
          messages.put(name.substring("message.".length()), answer.getProperty(name));
        }
      }
      // Equal numbers do not count as newer; e.g. base 120 with answer 120 gives false.
      if (version.isEmpty() || published <= base.getBuildNumber()) {
        return false;
      }
      final Build newer = new Build(version, published);
      // The key has the form that kindOf and findBuild expect, e.g. "build-121".
      found.put("build-" + published, newer);
      // stable is false only for the exact text false after trimming, and a missing key counts as
      // stable; a missing title or text gets a default naming the version or the build.
      callback.onRelease(new Release(newer, answer.getProperty("url"), parseDate(answer.getProperty("date")),
                                     !"false".equals(answer.getProperty("stable", "true").trim())),
                         answer.getProperty("title", AppInfo.getTitle() + " " + version + " is available"),
                         answer.getProperty("text", "Build " + published + " can be downloaded."));
      return true;
    }

    /**
     * Downloads the build from url into the pending-update folder, telling the listener that it
     * started; then the listener checks that it can be installed.
     */
    void download(@NotNull Build newer, @Nullable String url, @NotNull BuildCheckCallback callback) {
      // Without a url nothing is downloaded and nothing is reported.
      if (url == null) {
        return;
      }
      final File folder = getPendingFolder();
      // The file takes the url's last path segment; a url ending in '/' gives no name, so the file
      // is called update.
      final String name = url.substring(url.lastIndexOf('/') + 1);
      try {
        // An existing folder is reused, and a file with the same name is overwritten.
        if (!folder.isDirectory() && !folder.mkdirs()) {
          throw new IOException("Cannot create " + folder);
        }
        final URLConnection connection = HttpConnections.openConnection(new URL(url), connections, passwordStore);
        // The listener shows that the download of this version and build has started.
        callback.onStatus(newer.getVersion(), newer.getBuildNumber());
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(folder, name.isEmpty() ? "update" : name))) {
          // Copies until the end of the stream; both streams are closed even when copying fails.
          in.transferTo(out);
        }
        // Reached only after the file is complete; the version, url, build and true reach
        // downloadAndApply in that order.
        callback.onMessage(newer.getVersion(), url, newer.getBuildNumber(), true);
      } catch (IOException e) {
        log.warn("Update download failed", e);
        // The listener hears of the failure directly, not through the callback; a null exception
        // message is shown as "null".
        listener.reportProblem(Problem.INSTALLATION_COULD_NOT_BE_UPDATED, "The update could not be downloaded.", String.valueOf(e.getMessage()));
      }
    }
  }

  @Nullable
  private static Date parseDate(@Nullable String text) {
    // A missing or malformed date gives null, so the release has no date.
    if (text == null) {
      return null;
    }
    try {
      return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * A published build as the server describes it.
   */
  private static final class Release implements BuildInfo {
    private final Build build;
    private final String url;
    private final Date date;
    private final boolean stable;

    Release(@NotNull Build build, @Nullable String url, @Nullable Date date, boolean stable) {
      this.build = build;
      this.url = url;
      this.date = date;
      this.stable = stable;
    }

    @Override
    public String getName() {
      return build.getVersion();
    }

    @Override
    public Integer getBuildNumber() {
      // The int is boxed, so this never returns null.
      return build.getBuildNumber();
    }

    @Override
    public String getUrl() {
      return url;
    }

    @Override
    public Date getReleaseDate() {
      return date;
    }

    @Override
    public boolean isStable() {
      return stable;
    }
  }
}
