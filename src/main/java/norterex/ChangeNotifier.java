/*
 * Accepts file events and exposes the batch to deliver; NONE does nothing.
 */
package norterex;

import java.util.Collection;

public abstract interface ChangeNotifier {
	public static final ChangeNotifier NONE = new NoOpChangeNotifier();

	public abstract void dispatch(Collection events);

	public abstract ChangeBatch getBatch();
}
