/*
 * Ignores dispatched changes and always returns the shared empty batch, whose firing notifies no
 * one.
 */
package norterex;

import java.util.Collection;

final class NoOpChangeNotifier implements ChangeNotifier {
	public void dispatch(Collection changes) {
	}

	public ChangeBatch getBatch() {
		ChangeBatch batch = ChangeBatch.EMPTY;
		if (batch == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		return batch;
	}
}
