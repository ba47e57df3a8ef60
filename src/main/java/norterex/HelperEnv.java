/*
 * Reads the helper's settings from environment variables and sets up logging. Every lookup goes
 * through getEnv, so a missing variable ends the process. A temp dir that is not a directory, or a
 * number that fails to parse, also ends it. In each case a message is printed to standard error
 * and the process exits with status -1 instead of returning.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class HelperEnv
{
    public static String getRemoteId()
    {
        return getEnv("norterex.remoteId");
    }

    public static File getTempDir()
    {
        String path = getEnv("norterex.tempDir");
        File dir = new File(path);
        if (!dir.isDirectory()) {
            System.err.println("specified temp dir is invalid (" + path + ")");
            System.exit(-1);
        }
        return dir;
    }

    public static long getLongProperty(String key)
    {
        String idStr = getEnv(key);
        try {
            return Long.parseLong(idStr);
        } catch (NumberFormatException e) {
            System.err.println("invalid id property " + idStr);
            System.exit(-1);
            // This line is unreachable in practice because System.exit does not return, but Java
            // still requires a return value on this path.
            return 0L;
        }
    }

    public static boolean isLogging()
    {
        // Only the exact lowercase string true enables logging; TRUE or 1 count as off.
        return "true".equals(getEnv("norterex.logging"));
    }

    public static int getPort()
    {
        String port = getEnv("norterex.port");
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException e) {
            System.err.println("invalid port property " + port);
            System.exit(-1);
            return 0;
        }
    }

    public static void configureLogging(File tempDir)
        throws IOException
    {
        if (!isLogging()) {
            LoggerFactory.setBackend(new NullLogBackend());
        } else {
            File tmpFile = File.createTempFile("norterex-injector.", ".log", tempDir);
            System.setProperty("log4j.file", tmpFile.getAbsolutePath());
            URL mainUrl = ClassUtil.getResource(norterex.HelperEnv.class, "/norterex/injector.log4j.properties");
            // If the properties resource is not found, logging falls back to the null backend,
            // even though a log file was already created and its path set.
            LoggerFactory.setBackend(mainUrl != null ? PropertiesLogBackend.fromUrl(mainUrl) : new NullLogBackend());
        }
    }

    private static String getEnv(String key)
    {
        String env = System.getenv(key);
        if (env == null) {
            System.err.println("Environment variable " + key + " undefined");
            System.exit(-1);
        }
        return env;
    }
}
