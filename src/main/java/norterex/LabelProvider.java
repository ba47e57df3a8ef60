package norterex;

import com.miratra.core.gui.TableControl;

/**
 * Provides commit descriptions and populates a table.
 */
public interface LabelProvider {
    String describe(ObjectId2 commit);

    void populate(TableControl table);
}
