/*
 * Loads BuildData from a classpath properties resource and turns every missing, unreadable or
 * malformed value into an IllegalStateException whose message names the resource, so a bad
 * resource fails at once.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads the build data from a properties resource with the keys {@code version}, {@code build}
 * (the build number, may be empty) and {@code date} ({@code yyyy-MM-dd}).
 */
public final class BuildLoader {
    private BuildLoader() {
    }

    public static BuildData load(String resource) {
        final Properties properties = new Properties();
        // Class.getResourceAsStream resolves the name relative to this package unless it starts
        // with a slash; try-with-resources closes the stream and accepts a null stream.
        try (InputStream stream = BuildLoader.class.getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IllegalStateException("Missing build data " + resource);
            }
            properties.load(stream);
            // A missing version becomes "0", while a missing date becomes "" and fails parsing
            // below, so the date key is required.
            final String version = properties.getProperty("version", "0").trim();
            final String number = properties.getProperty("build", "").trim();
            // Locale.US fixes the parsing rules so that the default locale doesn't affect them.
            final Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(properties.getProperty("date", "").trim());
            // Example: build "42" gives 42, build "" gives null, and build "x" throws
            // NumberFormatException, which the catch below wraps.
            return new BuildData(version, number.isEmpty() ? null : Integer.valueOf(number), date);
        } catch (IOException | ParseException | NumberFormatException e) {
            throw new IllegalStateException("Bad build data " + resource, e);
        }
    }
}
