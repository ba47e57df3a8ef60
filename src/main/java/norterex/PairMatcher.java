package norterex;

/**
 * Decides whether two ref names belong together. Implementations may throw ProcessCancelledException.
 */
public interface PairMatcher {

    public static final PairMatcher NEVER = new NeverMatcher();
    public static final PairMatcher ALWAYS = new AlwaysMatcher();

    boolean matches(RefName refName1, RefName refName2) throws ProcessCancelledException;
}
