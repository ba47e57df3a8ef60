/*
 * Keeps the listener registrations for one owner. Change and reload listeners go to two separate
 * ChangeNotifier instances. Selection listeners go to a copy-on-write list, so adding or removing
 * one while the list is being iterated does not disturb the iteration. attach registers a
 * ChangeHandler and a ReloadListener on a BranchTreeTable, and each of them is given this holder.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.SelectionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

public final class ChangeListeners {
	final ChangeNotifier changeListeners;
	final ChangeNotifier reloadListeners;
	final Object owner;
	final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
	
	public ChangeListeners(@NotNull Object owner) {
		this.changeListeners = new ChangeNotifier();
		this.reloadListeners = new ChangeNotifier();
		this.owner = owner;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}
	public void addReloadListener(ChangeListener listener) {
		reloadListeners.add(listener);
	}
	public void add(SelectionListener listener) {
		selectionListeners.add(listener);
	}
	public void remove(SelectionListener listener) {
		selectionListeners.remove(listener);
	}
	public void attach(BranchTreeTable view) {
		view.addListener(new ChangeHandler(this));
		view.addListener(new ReloadListener(this));
		
	}

}
