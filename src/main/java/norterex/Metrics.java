package norterex;

/**
 * The sizes a {@link Theme} gives its commit lists, such as those of their rows and graph; handed
 * with the palette to the commit views.
 */
public final class Metrics {
}
