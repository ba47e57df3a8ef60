/*
 * Builds a control group whose content is the owner's scroller and splits the controls found in it
 * into one first control and a set of others, which the getters report to AbstractControlGroup.
 * createControl only delegates to buildControls, so both getters rely on it having run.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.AbstractControlGroup;
import com.miratra.core.gui.PanelBuilder;
import com.miratra.common.gui.ControlGroupOptions;
import com.miratra.common.gui.SwtUtils;

class ControlGroupSetup extends AbstractControlGroup {
    private Control firstControl;
    private Set otherControls;
    final AbstractLinkPanel owner;

    ControlGroupSetup(final AbstractLinkPanel owner, final String key, final String title, final ControlGroupOptions options) {
        super(key, title, options);
        this.owner = owner;
    }

    /**
     * A null parent throws IllegalArgumentException. The result is the PanelBuilder's composite.
     */
    protected Composite buildControls(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final PanelBuilder baseContainer = PanelBuilder.create(parent);
        // The first collected control is the primary one, all others are secondary.
        final Iterator iter = SwtUtils.collectControls(this.owner.createScroller(baseContainer.getContentParent()), true).iterator();
        // At least one control must be collected, because the first one is taken without any
        // further check.
        Preconditions.checkState(iter.hasNext());
        this.firstControl = (Control)iter.next();
        // A new set is made on each build, and the HashSet does not keep the order in which the
        // controls were collected.
        this.otherControls = new HashSet();
        while (iter.hasNext()) {
            this.otherControls.add(iter.next());
        }
        this.owner.setSelectedCommit(null, true);
        final Composite result = baseContainer.getComposite();
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * Before buildControls has run, this is a one-element set holding null.
     */
    @Override protected Set getFirstControls() {
        return Collections.singleton(this.firstControl);
    }

    /**
     * A read-only view of the live set. Before buildControls has run, the field is null and
     * Collections.unmodifiableSet throws NullPointerException.
     */
    @Override protected Set getOtherControls() {
        return Collections.unmodifiableSet((Set<?>)this.otherControls);
    }

    @Override protected Control createControl(final Composite parent) {
        return this.buildControls(parent);
    }
}
