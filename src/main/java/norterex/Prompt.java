package norterex;

/**
 * The prompt that a row resolver of a table offers for its rows; a resolver without one answers
 * null. Nothing asks a prompt for more than whether there is one.
 */
public interface Prompt {
}
