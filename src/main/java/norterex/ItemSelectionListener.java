/*
 * Keeps the combo's selection in step with the view: on a value change or a refresh, it selects
 * the view's current model, ignoring the item passed in.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ValueListener;

class ItemSelectionListener implements ValueListener, ChangeListener<GraphColors> {
   final BranchComboBox list;
   final DetailsPanel owner;

   ItemSelectionListener(DetailsPanel owner, BranchComboBox list) {
      this.owner = owner;
      this.list = list;
   }

   public void onItemSelected(GraphColors item) {
      this.list.select(this.owner.owner.view.getModel());
   }

   @Override
   public void valueChanged(Object o) {
      this.onItemSelected((GraphColors) o);
   }

   @Override
   public void onRefresh(GraphColors colors) {
      this.onItemSelected(colors);
   }
}
