/*
 * Supplies a ref model's children and the tooltip writer for it.
 */
package norterex;

import java.util.List;

public interface RefTreeSource {
    List getChildren(RefModel refModel);

    TooltipWriter getLayout(RefModel refModel);
}
