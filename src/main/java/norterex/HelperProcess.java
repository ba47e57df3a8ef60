/*
 * Base for a helper child process: it prepares the environment for the helper scripts and passes
 * lifecycle callbacks on to subclasses. applyEnvironment first lets the subclass add its own
 * entries under a random per-instance id. It then writes the Java home, temp dir, port, logging
 * flag and a classpath built from the locations of the classes listed in classpath. The temp dir,
 * port and logging keys match the ones HelperEnv reads. onExit hands the exit status to handle.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshTransport;
import com.trilead.ssh2.Connection;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;

public abstract class HelperProcess
    implements ScriptHandler
{
    public static String scriptName(String name)
    {
        // E.g. the name helper becomes helper.cmd on Windows and helper.sh elsewhere.
        return Platform.isWindows() ? name + ".cmd" : name + ".sh";
    }

    /**
     * Prepends the script directory to the {@code PATH} of {@code env}, unless it is already contained.
     *
     * @param env environment
     * @param installation installation
     */
    public static void addToPath(Map env, Listener2 installation)
    {
        String path = resolveScriptDir(installation);

        // On Windows, keys are matched ignoring case, so an existing Path entry is reused rather
        // than a second PATH key being added.
        String keyPath = findKeyIgnoreCase("PATH", env);
        String pathVal = (String)env.get(keyPath);
        Iterable paths = Strings.split(Strings.nullToEmpty(pathVal), File.pathSeparator);

        // Exact string comparison: a directory listed with a trailing separator or in different
        // case counts as missing and is prepended again.
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            String p = (String)iterator.next();
            if (ObjectUtil.equal(p, path))
                return;
        }
        // A missing PATH becomes just the script dir; otherwise, e.g., /opt/x/lib is followed by
        // :/usr/bin on Unix.
        env.put(keyPath, path + (pathVal != null ? File.pathSeparatorChar + pathVal : ""));
    }

    public static String classpath(Class mainClass)
    {
        // A set, so classes from the same location contribute one entry; HashSet iteration order,
        // and so the classpath order, is unspecified.
        Set matches = new HashSet();
        matches.add(ClassUtil.getLocation(Connection.class));
        matches.add(ClassUtil.getLocation(PropertyConfigurator.class));
        matches.add(ClassUtil.getLocation(SshTransport.class));
        matches.add(ClassUtil.getLocation(LoggerFactory.class));
        matches.add(ClassUtil.getLocation(CommandClient.class));
        matches.add(ClassUtil.getLocation(Protocol.class));
        matches.add(ClassUtil.getLocation(RemoteUrl.class));
        matches.add(ClassUtil.getLocation(Listener2.class));
        matches.add(ClassUtil.getLocation(CredentialsRequestHandler.class));
        matches.add(ClassUtil.getLocation(HelperEnv.class));
        matches.add(ClassUtil.getLocation(mainClass));

        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = matches.iterator(); iterator.hasNext(); ) {
            File match = (File)iterator.next();
            if (builder.length() > 0)
                builder.append(File.pathSeparatorChar);
            builder.append(match.getAbsolutePath());
        }

        return builder.toString();
    }

    private static final Random random = new SecureRandom();

    private final File tempDir;
    private final int port;
    private final Class mainClass;
    private final Listener2 installation;
    private final long id;

    protected HelperProcess(File tempDir, int port, Class mainClass, Listener2 installation)
    {
        if (mainClass == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

        this.tempDir = tempDir;
        this.port = port;
        this.mainClass = mainClass;
        this.installation = installation;

        // Locks the shared generator so constructors on different threads draw their ids one at a
        // time.
        synchronized (random) {
            id = Math.abs(random.nextLong());
        }
    }

    /**
     * Called first from applyEnvironment with the decimal id string, so keys that applyEnvironment
     * writes afterward override same-named keys set here.
     */
    protected abstract void configure(String id, Map environment);

    protected abstract void handle(ExitStatus exitStatus);

    protected final long getId()
    {
        return id;
    }

    protected final void addScriptToPath(Map env)
    {
        addToPath(env, installation);
    }

    /**
     * Only checks its arguments; subclasses may override it to react to the start.
     */
    @Override
    public void onStart(List args, File workingDir, Canceller canceller)
    {
        if (args == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (canceller == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onOutput()
    {
    }

    @Override
    public final void applyEnvironment(Map environment)
    {
        if (environment == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        String idStr = String.valueOf(id);
        configure(idStr, environment);

        environment.put("NORTEREX_JAVA_HOME", ConfigReader.getSystemProperty("java.home"));
        environment.put("norterex.tempDir", tempDir.getAbsolutePath());
        environment.put("norterex.port", String.valueOf(port));
        // Written as the string true or false, which is what HelperEnv.isLogging tests for.
        environment.put("norterex.logging", String.valueOf(LoggingFlags.enabled ? "true" : "false"));
        environment.put("NORTEREX_CLASSPATH", classpath(mainClass));
    }

    @Override
    public final void onExit(ExitStatus kind)
    {
        if (kind == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        handle(kind);
    }

    private static String resolveScriptDir(Listener2 installation)
    {
        // Lookup order: the scriptPath property, then Contents/Resources under the data directory,
        // then lib under the app root.
        String path = ConfigReader.getProperty("scriptPath");
        if (path != null)
            return path;
        File bundleDir = installation.getDataDirectory();
        if (bundleDir != null)
            return (new File(bundleDir, "Contents/Resources")).getAbsolutePath();
        File libDir = installation.getAppRoot();
        return (new File(libDir, "lib")).getAbsolutePath();
    }

    private static String findKeyIgnoreCase(String key, Map env)
    {
        // Elsewhere keys are case-sensitive and PATH is used as given.
        if (Platform.isWindows()) {
            for (Iterator iterator = env.keySet().iterator(); iterator.hasNext(); ) {
                String k = (String)iterator.next();
                if (key.equalsIgnoreCase(k))
                    return k;
            }
        }
        return key;
    }
}
