/*
 * Caches fonts, images, gray image variants and colors for one display, so each is created once
 * and disposed together. SwtThreads.createDisplay builds the instance it keeps, and DisplayCleanup
 * calls disposeAll when that display is disposed. The getters check that they run on the UI
 * thread, create a resource on first use and return the same object afterwards, so callers must
 * not dispose what they receive. The derived default and small fonts both start from the display's
 * system font.
 */
package com.miratra.core.gui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import norterex.ConfigReader;
import norterex.ConfigurationException;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.MathUtil;
import norterex.Platform;
import norterex.ClassUtil;

public final class ResourceCache {
    //~ Instance fields ..................................................................................................................................

    private final Collection disposables;// <Resource>
    /**
     * Keyed by the resource path given to getImage; each image is read once.
     */
    private final Map imagesByName;// <String, Image>
    /**
     * Keyed by the source image; the value is null for images without a direct palette, and that
     * null is cached too.
     */
    private final Map grayImages;// <Image, Image>
    /**
     * Images handed over by callers; the cache owns them and disposes them in disposeAll.
     */
    private final Set extraImages;// <Image>
    /**
     * One Color per distinct RgbColor key, as matched by the map's equals and hashCode lookup.
     */
    private final Map colors;// <RgbColor, Color>
    private final Map fonts;
    private final Display display;
    private Font defaultFont;
    private Font smallFont;
    private Font systemFont;
    private Font fixedFont;

    //~ Constructors .....................................................................................................................................

    ResourceCache(@NotNull Display display) {
        disposables = new ArrayList();
        imagesByName = new HashMap();
        grayImages = new HashMap();
        extraImages = new HashSet();
        colors = new HashMap();
        fonts = new HashMap();
        this.display = display;
    }

    //~ Methods ..........................................................................................................................................

    @NotNull
    public Font getDefaultFont() {
        SwtThreads.checkSwtThread();
        // Built once from the first FontData of the system font.
        if (defaultFont == null) {
            final FontData baseFont = getSystemFont().getFontData()[0];
            // assemble the font data for our default font
            float size = baseFont.height;
            int style = baseFont.getStyle();
            // check if our base font is bold
            if ((style & SWT.BOLD) == 0) {
                // base font is not bold then our font should be
                style |= SWT.BOLD;
            } else {
                // base font is bold, then our font should be bold and bigger
                if (size < 13.f) {
                    // Add one point if the font size is less than 13 points.
                    size++;
                } else {
                    // Increase the font size by a factor of 10/9.
                    size = ((size * 10.f)) / 9.f;
                }
            }
            // createFont keeps the fractional size and registers the font for disposal.
            defaultFont = createFont(baseFont.getName(), size, style);
        }
        return defaultFont;
    }

    @NotNull
    public Font getSmallFont() {
        SwtThreads.checkSwtThread();
        if (smallFont == null) {
            final FontData baseFont = getSystemFont().getFontData()[0];
            float fontSize;
            // Examples: a 13 pt base on macOS gives 11 pt; a 12 pt base elsewhere gives 10.8 pt.
            if (Platform.isMacOs()) {
                fontSize = (baseFont.height * 11.f) / 13.f;
            } else {
                // Decrease the size by 10%
                fontSize = (baseFont.height * 9.f) / 10.f;
            }
            smallFont = createFont(baseFont.getName(), fontSize, baseFont.getStyle());
        }
        return smallFont;
    }

    @NotNull
    public Font getSystemFont() {
        SwtThreads.checkSwtThread();
        if (systemFont == null) {
            // Taken from the display and not put in disposables, so disposeAll leaves it alone.
            systemFont = display.getSystemFont();
        }
        return systemFont;
    }

    @NotNull
    public Font getFixedFont() {
        SwtThreads.checkSwtThread();
        if (fixedFont == null) {
            fixedFont = createFont(
                ConfigReader.getString("fixedFont.name", Platform.isLinux() ? "Monospace" : "Courier New"),
                ConfigReader.getInt("fixedFont.size", 5, 20, 10),
                SWT.NONE);
        }
        return fixedFont;
    }

    /**
     * The platform's information icon, as hints show it; it belongs to the display, which disposes it.
     */
    @NotNull
    public Image getInfoIcon() {
        SwtThreads.checkSwtThread();
        return display.getSystemImage(SWT.ICON_INFORMATION);
    }

    public Image getGrayImage(@NotNull Image image) {
        SwtThreads.checkSwtThread();

        // containsKey rather than a null check, because a cached null marks an image that cannot
        // be grayed.
        if (grayImages.containsKey(image)) {
            return (Image) grayImages.get(image);
        }

        Image result = null;

        ImageData data = image.getImageData();
        final PaletteData palette = data.palette;
        // Only direct-color images are converted; for an indexed palette result stays null.
        if (palette.isDirect) {
            final Rectangle bounds = image.getBounds();
            final int redMask = palette.redMask;
            final int greenMask = palette.greenMask;
            final int blueMask = palette.blueMask;
            final int redShift = palette.redShift;
            final int greenShift = palette.greenShift;
            final int blueShift = palette.blueShift;
            // One row buffer is reused for every row of the image.
            final int[] pixelArray = new int[bounds.width];
            for (int y = 0; y < bounds.height; y++) {
                data.getPixels(0, y, bounds.width, pixelArray, 0);
                for (int x = 0; x < pixelArray.length; x++) {
                    int pixel = pixelArray[x];
                    int r = (pixel & redMask);
                    // A negative shift means the channel sits above its 8-bit position and is
                    // moved right; a positive one moves it left.
                    r = redShift < 0 ? r >>> -redShift : r << redShift;
                    int g = (pixel & greenMask);
                    g = greenShift < 0 ? g >>> -greenShift : g << greenShift;
                    int b = (pixel & blueMask);
                    b = blueShift < 0 ? b >>> -blueShift : b << blueShift;
                    int luma = (int) ((0.3 * r + 0.59 * g + 0.11 * b) / 3.0);
                    // Lifts the gray toward white: luma 0 becomes 255 - 255*4/10 = 153, and luma
                    // 255 stays 255.
                    luma = 255 - (255 - luma) * 4 / 10;
                    // Each channel keeps a quarter of its own value; for a black pixel every
                    // channel becomes (3*153 + 0)/4 = 114.
                    int rgb = (blendChannel(r, luma) << -redShift)
                              | (blendChannel(g, luma) << -greenShift)
                              | (blendChannel(b, luma) << -blueShift);
                    data.setPixel(x, y, rgb);
                }
            }
            // Walks alphaData backwards; with no alpha data the count is zero and the loop is
            // skipped.
            int i = data.alphaData == null ? 0 : data.alphaData.length;
            while (i-- > 0) {
                // Makes the gray image more transparent: a fully opaque 255 becomes 255*5/9 = 141.
                int alpha = MathUtil.clamp(0, (data.alphaData[i] & 0xFF) * 5 / 9, 255);
                data.alphaData[i] = (byte) alpha;
            }
            // The gray image is a new resource on the same device, kept in grayImages and disposed
            // in disposeAll.
            result = new Image(image.getDevice(), data);
        }

        grayImages.put(image, result);
        return result;
    }

    /**
     * Example: src 0 and dst 153 give (459 + 0)/4 = 114.
     */
    private int blendChannel(int src, int dst) {
        // 25% src, 75% dst
        return (3 * dst + src) / 4;
    }

    @NotNull
    public Image getImage(@NotNull String name) {
        SwtThreads.checkSwtThread();
        Image image = (Image) imagesByName.get(name);
        if (image != null) {
            return image;
        }
        // The path is resolved relative to this class.
        URL url = ClassUtil.getResource(getClass(), name);
        // A missing image resource is fatal: the error is logged, the display disposed and the
        // process ended.
        if (url == null) {
            getLogger().fatal("Can't create URL (" + name + ")");
            SwtThreads.disposeDisplay();
            System.exit(-1);
            // System.exit does not return normally; the throw ends the branch without a return
            // value.
            throw new ConfigurationException();
        }
        try {
            InputStream inputStream = url.openStream();
            // A stream that is not a readable image fails here; only an IOException is caught
            // below.
            image = new Image(display, inputStream);
            inputStream.close();
        } catch (IOException exception) {
            getLogger().fatal("can't read graphic from " + url, exception);
            SwtThreads.disposeDisplay();
            System.exit(-1);
            throw new ConfigurationException();
        }
        // Only successfully read images are cached, so a name is read from its stream at most
        // once.
        imagesByName.put(name, image);
        return image;
    }

    /**
     * The color of hint and note texts beside a form's fields.
     */
    @NotNull
    public Color getHintColor() {
        return getColor(RgbColor.GRAY);
    }

    /**
     * The style of a dialog's title text: the bold default font.
     */
    @NotNull
    public TextStyle getTitleStyle() {
        // Each call returns a new TextStyle, while the font inside it is the shared cached one.
        return new TextStyle(getDefaultFont(), null, null);
    }

    /**
     * The style of a dialog's body text: the system font.
     */
    @NotNull
    public TextStyle getTextStyle() {
        return new TextStyle(getSystemFont(), null, null);
    }

    /**
     * The style of hint texts: the small font in the hint color.
     */
    @NotNull
    public TextStyle getHintStyle() {
        return new TextStyle(getSmallFont(), getHintColor(), null);
    }

    @NotNull
    public Color getColor(@NotNull RgbColor color) {
        SwtThreads.checkSwtThread();
        Color result = (Color) colors.get(color);
        if (result == null) {
            // The first request for a key creates the Color; it is disposed with the cache.
            result = color.toColor(display);
            colors.put(color, result);
        }
        return result;
    }

    public void registerImage(@NotNull Image image) {
        // Not checked for the UI thread; the set disposes an image registered twice only once.
        extraImages.add(image);
    }

    void disposeAll() {
        // Reached from DisplayCleanup, which runs while the display is being disposed.
        SwtThreads.checkSwtThread();
        for (Iterator iRes = disposables.iterator(); iRes.hasNext();) {
            ((Resource) iRes.next()).dispose();
        }
        for (Iterator iRes = imagesByName.values().iterator(); iRes.hasNext();) {
            ((Image) iRes.next()).dispose();
        }
        for (Iterator iRes = grayImages.values().iterator(); iRes.hasNext();) {
            final Image image = (Image) iRes.next();
            // Skips the null entries cached for images that could not be grayed.
            if (image != null) {
                image.dispose();
            }
        }
        for (Iterator iRes = colors.values().iterator(); iRes.hasNext();) {
            ((Color) iRes.next()).dispose();
        }

        for (Iterator iterator = extraImages.iterator(); iterator.hasNext();) {
            Image image = (Image) iterator.next();
            image.dispose();
        }

        for (Iterator iterator = fonts.values().iterator(); iterator.hasNext();) {
            Font font = (Font) iterator.next();
            font.dispose();
        }
    }

    private Font createFont(String name, float size, int style) {
        // The FontData constructor takes a whole-point height, so the size is cut first.
        final FontData data = new FontData(name, (int) size, style);
        // Restores the fractional height: a size of 10.8 becomes 10 in the constructor and is set
        // back to 10.8 here.
        data.height = size;
        final Font font = new Font(getSystemFont().getDevice(), data);
        // Every created font goes into disposables, which disposeAll frees.
        disposables.add(font);
        return font;
    }

    private static Logger2 getLogger() {
        return LoggerFactory.getLogger("q.swt.resources");
    }
}
