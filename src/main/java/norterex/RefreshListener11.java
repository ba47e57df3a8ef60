/*
 * On any value change, updates the owner's change model; the review target argument is cast but
 * not otherwise used.
 */
package norterex;

import com.miratra.core.gui.ValueListener;

class RefreshListener11 implements ValueListener {
   final OwnerPanel owner;

   RefreshListener11(OwnerPanel owner) {
      this.owner = owner;
   }

   public void onRefresh(ReviewTarget target) {
      this.owner.changeModel.update();
   }

   @Override
   public void valueChanged(Object o) {
      this.onRefresh((ReviewTarget) o);
   }
}
