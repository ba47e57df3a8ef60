package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the links from commits to their continuous-integration reports. The application builds
 * one at start-up and hands it to the project-wide services and to those of the Mercurial pages;
 * it keeps the program's background runner, the CI settings element of settings.xml and the
 * settings registry it is built with. No caller asks it for links yet.
 */
public final class CiReportLinksCreator {

    private final Config2 runner;
    private final Persistable settings;
    private final EventSink registry;

    public CiReportLinksCreator(@NotNull Config2 runner, @NotNull Persistable settings, @NotNull EventSink registry) {
        this.runner = runner;
        this.settings = settings;
        this.registry = registry;
    }
}
