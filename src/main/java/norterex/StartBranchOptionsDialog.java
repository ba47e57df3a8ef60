/*
 * Adds a checkbox to the branch-start dialog and remembers its state in settings under settingKey.
 * Each hook extends the base one: the checkbox is created after the name field, receives the same
 * filter and is laid out on a new row. onOk copies its state into checked for the subclass's
 * startOperation.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

abstract class StartBranchOptionsDialog
    extends StartBranchDialog
{
  private final String checkboxText;
  private final ActionCallback settings;
  private final String settingKey;
  private final boolean checkedByDefault;
  private CheckBox checkBox;
  protected boolean checked;

  protected StartBranchOptionsDialog(String prefix, Set existingNames, NodeHolder nameHolder, String fallbackName,
      String subject, String kindName, String caption, String checkboxText, ActionCallback settings, String settingKey,
      boolean checkedByDefault, Image icon, Condition2 condition, WindowSettings constants, ActionContext actionContext )
  {
    super( prefix, existingNames, nameHolder, fallbackName, subject, kindName, caption, icon, condition, constants, actionContext );
    this.checkboxText = checkboxText;
    this.settings = settings;
    this.settingKey = settingKey;
    this.checkedByDefault = checkedByDefault;
  }

  @Override
  protected final void buildControls( Composite parent )
  {
    super.buildControls( parent );
    checkBox = new CheckBox( checkboxText, parent );
    checkBox.setSelected( checkedByDefault && settings.getBoolean( settingKey, true ) );
    // The box is enabled only when checkedByDefault is true, and then shows the stored setting,
    // with true when unset.
    checkBox.setEnabled( checkedByDefault );
  }

  @Override
  protected final void bindNameField( AccountFilter filter )
  {
    super.bindNameField( filter );
    checkBox.addFilter( filter );
  }

  @Override
  protected final void layoutControls( GridLayoutHelper layout )
  {
    super.layoutControls( layout );
    layout.beginRow();
    layout.add( checkBox, layout.currentColumn(), 0, 1, 3 );
  }

  @Override
  protected final void onOk()
  {
    // checked is captured before super.onOk, which in turn stores enteredName.
    checked = checkBox.isSelected();
    // The setting is written only when the user changed the box. An untouched box leaves the
    // stored value, or its absence, as it was.
    if( checkBox.isChanged() )
    {
      settings.setBoolean( settingKey, checked );
    }
    super.onOk();
  }
}
