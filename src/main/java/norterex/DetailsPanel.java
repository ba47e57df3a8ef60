/*
 * Non-closable view panel that shows the owner's commit view under a header row holding the view's
 * own header control and a combo box of graph colorings. createContent creates the view control,
 * installs a drop handler when dragging is enabled and assigns owner.entryTypes; the header combo
 * is filled from owner.entryTypes, so it relies on that field being set first. Combo and view are
 * linked both ways: ListRefresher pushes the chosen coloring into view.setModel, and
 * ItemSelectionListener selects the view's current model in the combo.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ViewPanel;
import com.miratra.core.gui.WindowSupport;

class DetailsPanel extends ViewPanel {
   private Control headerControl;
   private Control listControl;
   final OwnerPanel owner;

   DetailsPanel(OwnerPanel owner, String id, String title, PaneListener options) {
      super(id, title, options);
      this.owner = owner;
   }

   @Override
   public boolean isClosable() {
      return false;
   }

   /**
    * The header's combo lists the colorings of the table that the content creates, so the content
    * is built first and the header placed above it.
    */
   @NotNull
   @Override
   public Composite createPanel(@NotNull Composite parent) {
      Composite panel = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout(1, false);
      // Zero margins and zero vertical spacing make the header row and the content sit flush with
      // each other and with the panel's edges.
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.verticalSpacing = 0;
      panel.setLayout(layout);
      Control content = this.createContent(panel);
      content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      Control header = this.createToolBar(panel);
      header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // SWT lays out children in creation order, so without moveAbove the header created second
      // would appear below the content.
      header.moveAbove(content);
      return panel;
   }

   @NotNull
   @Override
   protected Control createHeader(@NotNull Composite composite) {
      if (composite == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Composite area = WindowSupport.createComposite(composite);
         // headerControl and listControl are kept in fields because getHeaderControls returns them
         // later.
         this.headerControl = this.owner.view.createController().createControl(area);
         BranchComboBox list = new ItemLabelProvider2(this, (String) null, area);
         // The combo's items are read from owner.entryTypes at this moment; a later replacement of
         // entryTypes does not refill it here.
         list.setItems(this.owner.entryTypes.getAll());
         list.addListener(new ListRefresher(this, list));
         // The view reports model changes through this listener, which selects the view's current
         // model in the combo.
         this.owner.view.setModelOptions(new ItemSelectionListener(this, list));
         this.listControl = list.getControl();
         this.listControl.setFont(SwtThreads.getResources().getDefaultFont());
         GridLayoutHelper grid = GridLayoutHelper.create(area);
         grid.newRow();
         grid.fillRow();
         grid.newRow();
         grid.finish();
         grid.place(this.headerControl, 0, 0, 1, 1, false, true, false, true);
         grid.place(this.listControl, 0, 2, 1, 1, false, false, false, false);
         if (area == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return area;
         }
      }
   }

   @NotNull
   @Override
   protected Control createContent(@NotNull Composite composite) {
      if (composite == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         PanelBuilder panel = PanelBuilder.create(composite);
         // The view control is built from the log source's model and the owner's request queue
         // inside the builder's content parent.
         this.owner.view.createControl(this.owner.logSource.getModel(), this.owner.requestQueue, panel.getContentParent());
         // Drop handling is installed only when the window enables dragging.
         if (this.owner.dragSettings.isEnabled()) {
            this.owner.view.setHandler(new CommitDropHandler(this.owner.logSource.createCallbacks(), this.owner, this.owner.dropSettings, this.owner.dropCallbacks));
         }

         // entryTypes is replaced each time content is built, using the view and a freshly created
         // callbacks object from the log source.
         this.owner.entryTypes = new TreeEntryTypes(this.owner.view, this.owner.logSource.createCallbacks());
         this.owner.view.setModelOptions(this.owner.modelOptions);
         Composite root = panel.getComposite();
         if (root == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return root;
         }
      }
   }

   @NotNull
   @Override
   protected Set getFocusControls() {
      // Keyboard focus targets only the view's control.
      return Collections.singleton(this.owner.view.getControl());
   }

   @NotNull
   @Override
   protected Set getHeaderControls() {
      // Both controls are assigned in createHeader; before that runs, the fields are still null
      // and are passed to union as null.
      return CollectionSorter.union(this.headerControl, new Control[]{this.listControl});
   }
}
