/*
 * Read-only view of a build's name, number, URL, release date and stability.
 */
package norterex;

import java.util.Date;

public interface BuildInfo {
    String getName();

    Integer getBuildNumber();

    String getUrl();

    Date getReleaseDate();

    boolean isStable();
}
