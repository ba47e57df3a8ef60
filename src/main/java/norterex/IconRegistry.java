/*
 * Runs the GUI setup steps in a fixed order, then loads the symbol image and the sized window
 * icons once and keeps them in static fields. Both getters return null until init has run.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public final class IconRegistry extends DvcsIcons {
    private static Image symbolImage;
    private static Set iconSizes;
    public IconRegistry() {
	super();
    }

    public static void init() {
	final List icons = new ArrayList();
	FontSetup.init();
	ThemeSetup.init();
	ScreenInfo.init();
	DvcsIcons.initIcons();
	GitAppIcons.loadImages();
	HgPluginBase.init();
	ColorSetup.init();
	ImageCache.init();
	final Rectangle widest=org.eclipse.swt.widgets.Display.getDefault().getPrimaryMonitor().getBounds();
	final Rectangle highest=ScreenInfo.getPrimary().getBounds();
	Preconditions.checkSize(widest.width, highest.height);
	Preconditions.checkSize(widest.width, highest.height);
	symbolImage=loadIcon("symbol-48.png");
	icons.add(loadSizedIcon(16));
	icons.add(loadSizedIcon(24));
	icons.add(loadSizedIcon(32));
	icons.add(loadSizedIcon(64));
	icons.add(loadSizedIcon(128));
	// The set holds the loaded Image objects, not the integer sizes, and is read-only. The list
	// keeps the 16 to 128 order for Dialogs.
	iconSizes=Collections.unmodifiableSet(new HashSet(icons));
	Dialogs.registerIcons(icons);
    }

    public static Image getSymbolImage() {
	return symbolImage;
    }

    public static Set getIconSizes() {
	return iconSizes;
    }

    /**
     * Builds the file name from the size and adds -glass on macOS. For example, size 32 gives
     * icon-32-glass.png there and icon-32.png elsewhere, which loadIcon then looks up under
     * /images/smarthgit/.
     */
    private static Image loadSizedIcon(final int size) {
	final StringBuilder path = new StringBuilder();
	path.append("icon-");
	path.append(size);
	if (Platform.isMacOs()) {
	    path.append("-glass");
	}
	path.append(".png");
	return loadIcon(path.toString());
    }

    private static Image loadIcon(final String name) {
	return com.miratra.core.gui.SwtThreads.getResources().getImage("/images/smarthgit/" + name);
    }
}
