/*
 * Menu task that pushes one branch of a branch context through the engine of the PushToAction that
 * owns it.
 */
package norterex;

import java.util.Collections;

class BatchTask extends ActionItem {
   final BranchContext ref;
   final RefName branch;
   final PushToAction outer;

   BatchTask(PushToAction outer, String s, BranchContext ref, RefName branch) {
      super(s);
      this.outer = outer;
      this.ref = ref;
      this.branch = branch;
   }

   @Override
   protected void execute() {
      // A singleton list means exactly one ref is pushed per task; the false flag is passed to
      // pushRefs unchanged.
      this.outer.engine.pushRefs(this.ref, Collections.singletonList(this.branch), false);
   }
}
