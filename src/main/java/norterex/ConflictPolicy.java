/*
 * Answers per path whether to merge, ignore, or prompt.
 */
package norterex;

public interface ConflictPolicy {

    boolean shouldMerge(String path);

    boolean shouldIgnore(String path);

    boolean shouldPrompt(String path);
}
