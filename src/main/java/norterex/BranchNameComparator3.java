/*
 * Compares refs by their short name, the same text BranchComboBox2 displays.
 */
package norterex;

final class BranchNameComparator3
    extends LabelComparator
{

    protected String getName( RefName object )
    {
        return object.getShortName();
    }

    @Override
    protected String getLabel( Object object )
    {
        return getName( (RefName)object );
    }
}
