/*
 * Forwards every modify event of the commit message widget to the editor's onTextModified,
 * ignoring the event details.
 */
package norterex;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommitMessageModifyListener
  implements ModifyListener
{
  final CommitMessageEditor editor;

  CommitMessageModifyListener( CommitMessageEditor editor )
  {
    this.editor = editor;
  }

  @Override
  public void modifyText( ModifyEvent modifyEvent )
  {
    editor.onTextModified();
  }
}
