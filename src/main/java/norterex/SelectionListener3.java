package norterex;

import com.miratra.core.gui.ValueListener;

/**
 * Reloads the model on every value change; the cast requires values to be the BranchPanel that fires.
 */
class SelectionListener3 implements ValueListener {
  final LogModel owner;

  SelectionListener3(LogModel owner) {
    this.owner = owner;
  }

  public void valueChanged(BranchPanel metadata) {
    owner.reload();
  }

  @Override
  public void valueChanged(Object value) {
    valueChanged((BranchPanel) value);
  }
}
