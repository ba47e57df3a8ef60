/*
 * Holds only constants: the key C, and the primary modifier combined with Shift as a bit mask. The
 * private constructor prevents instances.
 */
package norterex;

import com.miratra.core.gui.KeyModifiers;
import org.eclipse.swt.SWT;

/**
 * The accelerator of the "Copy Relative Path" menu item: Shift and the primary modifier with C.
 */
final class CopyPathAccelerator {
	static final int KEY = 'C';
	static final int MODIFIERS = KeyModifiers.PRIMARY_MODIFIER | SWT.SHIFT;

	private CopyPathAccelerator() {
	}
}
