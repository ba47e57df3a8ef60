/*
 * Exposes the holder's current scheme, defaults and panel as text view settings, and keeps
 * registered listeners in step. The constructor subscribes a TextComponentSettingsListener to the
 * preferences key, and each change it reports makes notifyListeners push the holder's settings to
 * every listener and refresh it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

final class TextComponentSettings implements TextViewSettings {
	@Override
	public ColorScheme getColors() {
		return holder.getScheme();
	}

	/**
	 * The same scheme object serves as both the color scheme and the font scheme.
	 */
	@Override
	public FontScheme getFonts() {
		return holder.getScheme();
	}

	@Override
	public StyleScheme getStyles() {
		return holder.getScheme().getStyles();
	}

	@Override
	public int getSize() {
		return holder.getScheme().getSize();
	}

	@Override
	public HighlightSettings getDefaults() {
		final HighlightSettings $ = holder.getDefaults();
		if ($ == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}

	@Override
	public TextPanel createPanel(Display display) {
		return holder.getPanel().createFor(display);
	}

	@Override
	public void addListener(TextListener listener) {
		// A new listener gets the current settings before it is stored, so it starts in sync. A
		// listener added twice is notified twice.
		listener.apply(holder.getSettings());
		listeners.add(listener);
	}

	@Override
	public void removeListener(TextListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Config2 getConfig() {
		return config;
	}

	final void notifyListeners() {
		for (final TextListener $ : (List<TextListener>) listeners) {
			$.apply(holder.getSettings());
			$.refresh();
		}
	}

	public TextComponentSettings(Config2 config, TextHolder holder, EventSink registry) {
		super();
		this.config = config;
		this.holder = holder;
		registry.post("settings.preferences.textcomponents", new TextComponentSettingsListener(this));
	}

	private final List listeners = new ArrayList();
	private final TextHolder holder;
	private final Config2 config;
}
