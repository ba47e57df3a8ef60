/*
 * Adds a test of whether the state is the default one to PageModel.
 */
package norterex;

/**
 * The view state of a project window, such as its layout and filters; in its default state the
 * window has nothing of its own to keep.
 */
public interface ProjectState extends PageModel {
	boolean isDefault();
}
