package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

final class MonitoredRepo {

	final File path;
	final ChangeListener5 listener;
	// protected by "monitors"
	final Set changedFiles = new HashSet();

	MonitoredRepo(final File path, final ChangeListener5 listener) {
		this.path = path;
		this.listener = listener;
	}

}
