package norterex;

/**
 * The sort order that a files panel shares with the key providers of its tabs.
 */
public interface Sorter {
}
