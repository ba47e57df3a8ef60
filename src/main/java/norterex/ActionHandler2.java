/*
 * Callback that receives a chosen path with its repository, file and action context.
 */
package norterex;

import java.io.File;

public interface ActionHandler2 {
	void handle(String path, Repository2 repository, File file, ActionContext context);
}
