/*
 * Builds a two-column panel with a label and a control on each row. There are two branch combos
 * filled from the given branches and five text fields prefilled from the initial configuration.
 * Nothing is written while the dialog is open; onOk reads every control once and builds a new
 * GitFlowConfig.
 */
package norterex;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

/**
 * Configures Git-Flow for a repository: the develop and master branches, picked from the
 * repository's branches by their plain names, and the prefixes of feature, release, hotfix and
 * support branches and of version tags. The configuration is copied into a package field on OK for
 * the dialog's callback; the remote stays the one of the initial configuration.
 */
final class GitFlowConfigDialog extends AbstractDialog {
   /**
    * Source of every prefilled value and of the remote, which the dialog never lets the user
    * change.
    */
   private final GitFlowConfig initial;
   private final Collection<RemoteName> branches;
   /**
    * Set by createControl; onOk reads them, so it must not run before the controls exist.
    */
   private ItemLabelProvider developCombo;
   private ItemLabelProvider masterCombo;
   private TextField featureField;
   private TextField releaseField;
   private TextField hotfixField;
   private TextField supportField;
   private TextField versionTagField;
   /**
    * Null until onOk has run.
    */
   GitFlowConfig config;

   GitFlowConfigDialog(@NotNull GitFlowConfig initial, @NotNull Collection<RemoteName> branches, @NotNull ActionContext owner) {
      super(268437600, "Configure Git-Flow", "Specify the branches and prefixes Git-Flow uses in this repository.", DvcsIcons.getFlowConfigureIcon(), owner);
      this.initial = initial;
      this.branches = branches;
      this.setTitle("Configure Git-Flow");
   }

   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      // Two columns: each helper adds a label and then its control, so the order of the helper
      // calls is the row order.
      panel.setLayout(new GridLayout(2, false));
      this.developCombo = createBranchCombo(panel, "Develop branch:", this.initial.getDevelopName());
      this.masterCombo = createBranchCombo(panel, "Master branch:", this.initial.getMasterName());
      this.featureField = createPrefixField(panel, "Feature prefix:", this.initial.getFeaturePrefix());
      this.releaseField = createPrefixField(panel, "Release prefix:", this.initial.getReleasePrefix());
      this.hotfixField = createPrefixField(panel, "Hotfix prefix:", this.initial.getHotfixPrefix());
      this.supportField = createPrefixField(panel, "Support prefix:", this.initial.getSupportPrefix());
      this.versionTagField = createPrefixField(panel, "Version tag prefix:", this.initial.getVersionTagPrefix());
      return panel;
   }

   @NotNull
   private ItemLabelProvider createBranchCombo(@NotNull Composite panel, @NotNull String label, @NotNull String selected) {
      new Label(panel, SWT.NONE).setText(label);
      ItemLabelProvider combo = new ItemLabelProvider(this, panel);
      combo.setItems(this.branches);
      // The initial name is wrapped in a new RemoteName so it can be selected among the listed
      // branches.
      combo.select(new RemoteName(selected));
      combo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      return combo;
   }

   @NotNull
   private TextField createPrefixField(@NotNull Composite panel, @NotNull String label, @NotNull String value) {
      new Label(panel, SWT.NONE).setText(label);
      TextField field = new TextField(null, false, panel);
      // Prefilled with the initial value, so OK without edits keeps each prefix.
      field.setText(value);
      field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      return field;
   }

   @Override
   protected void onOk() {
      // Copied before the dialog closes, because the callback reads only this field; a combo left
      // without a selection keeps the initial branch.
      RemoteName develop = this.developCombo.getSelectedItem() != null ? (RemoteName) this.developCombo.getSelectedItem() : new RemoteName(this.initial.getDevelopName());
      RemoteName master = this.masterCombo.getSelectedItem() != null ? (RemoteName) this.masterCombo.getSelectedItem() : new RemoteName(this.initial.getMasterName());
      // Prefix fields are passed as typed, without trimming, so an empty field gives an empty
      // prefix.
      this.config = GitFlowConfig.create(develop.getName(), master.getName(), this.featureField.getText(), this.releaseField.getText(),
            this.hotfixField.getText(), this.supportField.getText(), this.versionTagField.getText(), this.initial.getRemote().getName());
      super.onOk();
   }
}
