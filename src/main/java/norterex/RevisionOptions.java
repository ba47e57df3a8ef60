/*
 * Declares getters only; the values are set, if at all, by the implementation.
 */
package norterex;

/**
 * Reports whether the commands the program runs are shown, and whether with their working
 * directory.
 */
public interface RevisionOptions
{
    boolean isShowExecutedCommands();

    boolean isShowExecutedCommandsDirectory();
}
