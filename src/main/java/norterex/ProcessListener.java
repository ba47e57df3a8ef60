/*
 * Callbacks for a started process: its command, directory and canceller, then output activity.
 */
package norterex;

import java.io.File;
import java.util.List;

public interface ProcessListener {
	void onStart(List<String> list, File file, Canceller canceller);
	void onOutput();
}
