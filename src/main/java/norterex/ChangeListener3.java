/*
 * Bridges value and refresh events to owner: both callbacks cast their argument to LabelProvider
 * and fire owner.commitListeners with owner as the source.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ValueListener;

class ChangeListener3 implements ValueListener, ChangeListener {

    final CompositeHandler owner;

    ChangeListener3(CompositeHandler owner) {
        this.owner = owner;
    }

    public void onEvent(LabelProvider provider) {
        this.owner.commitListeners.fire(this.owner);
    }

    @Override
    public void valueChanged(Object value) {
        this.onEvent((LabelProvider)value);
    }

    @Override
    public void onRefresh(Object value) {
        this.onEvent((LabelProvider)value);
    }
}
