package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * Base hook for command-line options: it adds none and, by returning false, accepts none.
 */
public class OptionsHandler {

	public void addOptions(final OptionParser parser) {
	}

	public boolean acceptOptions(final OptionSet optionSet, final Listener2 handler, final File configDirectory) {
		return false;
	}
}
