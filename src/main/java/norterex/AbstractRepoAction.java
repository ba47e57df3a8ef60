/*
 * Base for repository actions; it only passes the revision selection on to the filter superclass.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class AbstractRepoAction<T extends Ancestor>
extends AbstractRevFilter {
	protected AbstractRepoAction(@NotNull RevisionSelection context) {
        super(context);
    }

}
