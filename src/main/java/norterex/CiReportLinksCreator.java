/*
 * Pairs one TextEditorScheme, built from the editor settings, with a TextComponentSettings that
 * receives this object as its holder. The TextHolder queries all return that single scheme object,
 * whether asked for as the scheme, the defaults or the panel, and getSettings returns this object
 * itself. Every TextViewSettings query, listener registration and panel creation is passed on to
 * the TextComponentSettings, so callers see its values through this object.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of the text components, as the application builds them at start-up and hands them
 * to the project-wide services and to those of the Mercurial pages: built with the program's
 * background runner, the text editors' font settings of settings.xml and the settings registry,
 * the same things {@link TextComponentSettings} is built with. It holds the current preferences
 * for those settings and answers every query through them, so the listeners are given these
 * settings again whenever the text component preferences change.
 */
public final class CiReportLinksCreator implements TextViewSettings, TextHolder {

    private final TextEditorScheme scheme;
    private final TextComponentSettings settings;

    public CiReportLinksCreator(@NotNull Config2 runner, @NotNull TextEditorSettings settings, @NotNull EventSink registry) {
        this.scheme = new TextEditorScheme(settings);
        // Passes this before the constructor has finished. The scheme field is already assigned at
        // that point, so a call back from TextComponentSettings during construction finds it,
        // while settings stays null until this line completes.
        this.settings = new TextComponentSettings(runner, this, registry);
    }

    @NotNull
    @Override
    public Scheme getScheme() {
        return scheme;
    }

    @Nullable
    @Override
    public HighlightSettings getDefaults() {
        return scheme;
    }

    @NotNull
    @Override
    public TextPanel getPanel() {
        return scheme;
    }

    @NotNull
    @Override
    public TextViewSettings getSettings() {
        return this;
    }

    @Override
    public ColorScheme getColors() {
        return settings.getColors();
    }

    @Override
    public FontScheme getFonts() {
        return settings.getFonts();
    }

    @Override
    public StyleScheme getStyles() {
        return settings.getStyles();
    }

    @Override
    public int getSize() {
        return settings.getSize();
    }

    @Override
    public TextPanel createPanel(Display display) {
        return settings.createPanel(display);
    }

    @Override
    public void addListener(TextListener listener) {
        settings.addListener(listener);
    }

    @Override
    public void removeListener(TextListener listener) {
        settings.removeListener(listener);
    }

    @Override
    public Config2 getConfig() {
        return settings.getConfig();
    }
}
