/*
 * Implements RowResolver by handing row building to another object: findNode asks factory.model to
 * build the CellRow for the list and index, with renderer's filterDraggedItems as a callback,
 * while getFlags reports zero and getPrompt no prompt.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class DelegatingResolver implements RowResolver {
			final AbstractViewPanel factory;
			final TableModelHandler renderer;

			DelegatingResolver(AbstractViewPanel factory,
							   TableModelHandler renderer) {
				this.factory= factory;
				this.renderer = renderer;
			}

			@Override
			public int getFlags() {
				return 0;
			}

			@Override
			@NotNull
			public CellRow findNode(List list, int index) {
				final CellRow row = this.factory.model.buildCellRow(list, index, this.renderer::filterDraggedItems);
				// A null row becomes an IllegalStateException, so findNode never returns null to
				// its caller.
				if (row == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				} else {
					return row;
				}
			}

			@Override
			public Prompt getPrompt() {
				return null;
			}
		}
