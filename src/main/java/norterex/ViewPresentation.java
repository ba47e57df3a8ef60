package norterex;

/**
 * How a view presents a file comparison; handed from a view's actions provider to the conflict
 * solver view it opens.
 */
public interface ViewPresentation {
}
