/*
 * Branch combo that displays each item by the short name of its ref.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class BranchComboBox2
    extends BranchComboBox
{

    BranchComboBox2( String label, Composite parent )
    {
        super( label, parent );
    }

    @NotNull
    protected String branchLabel( @NotNull RefName name )
    {
        String branchName = name.getShortName();

        return branchName;
    }

    @Override
    protected String getText( Object object )
    {
        // Every item must be a RefName; any other item fails the cast.
        return branchLabel( (RefName)object );
    }
}
