/*
 * Static text helper; the text is built on each call, so it always carries the current program
 * title.
 */
package norterex;

/**
 * Texts for the proxy settings.
 */
public final class ProxyTexts {

    private ProxyTexts() {
    }

    /**
     * The program's own connections that go through the proxy, as they are listed after "and for
     * the" in the proxy page's description.
     */
    public static String getProxiedServices() {
        return "hosting provider, avatar and update connections of " + AppInfo.getTitle();
    }
}
