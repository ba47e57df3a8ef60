/*
 * Ignores which keys changed: any change notification, even one with an empty set, makes the owner
 * push its settings to all its listeners.
 */
package norterex;

import java.util.Set;

class TextComponentSettingsListener implements PathsChangeListener {TextComponentSettingsListener(TextComponentSettings theSettings) { this.owner = theSettings;
	}

	@Override
	public void onChanged(Set keys) {
		if ( keys == null ) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		owner.notifyListeners();
	}

	final TextComponentSettings owner;
}
