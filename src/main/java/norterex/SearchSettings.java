package norterex;

/**
 * The find and replace state that the conflict solver's find and replace actions share, so that
 * find next and replace go on from the last search; the tool bar only hands it on.
 */
public interface SearchSettings {
}
