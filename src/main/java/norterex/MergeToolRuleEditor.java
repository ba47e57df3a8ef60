/*
 * Dialog for editing one FileRule: a file pattern field plus a radio choice between the default
 * handling and a command-line tool edited by ToolCommandEditor. Radio changes reach onCommand,
 * which enables the tool editor and its placeholder help only while internalToolRadio is selected.
 * Validation requires a pattern and, for the tool choice, every required placeholder; saving
 * writes the pattern and the tool into the rule and passes the rule to the sink. The required
 * placeholders are mergeOptions or compareOptions, chosen once in the constructor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MergeToolRuleEditor extends EntryEditorDialog implements CommandListener, CommitValidator {

    /**
     * Identity matters here: requiredOptions is assigned one of these two sets, and later code
     * tells merge from compare by comparing with ==.
     */
    private static final Set mergeOptions = CollectionSorter.setOf(FileRule.leftFileOption, new NamedItem[]{FileRule.rightFileOption, FileRule.mergedFileOption});
    /**
     * A compare tool gets the two files only (ExternalToolSpec.createRun).
     */
    private static final Set compareOptions = CollectionSorter.setOf(FileRule.leftFileOption, new NamedItem[]{FileRule.rightFileOption});

    private final Set requiredOptions;
    /**
     * When true, the base file placeholder is also required and offered.
     */
    private final boolean withBaseFile;
    private TextField patternField;
    private Control toolChooser;
    private RadioButton externalToolRadio;
    private RadioButton internalToolRadio;
    private ToolCommandEditor toolEditor;

    /**
     * @param compare whether the rule chooses a compare tool rather than a merge tool
     */
    public MergeToolRuleEditor(String title, String okLabel, boolean withBaseFile, boolean compare, ActionContext context) {
        super(title, "Define the file pattern (e.g. *.txt) and select the merge tool which should be used to resolve conflicting files matching this pattern.", okLabel, context);
        this.withBaseFile = withBaseFile;
        // Example: compare false requires left, right and merged; compare true requires only left
        // and right.
        this.requiredOptions = compare ? compareOptions : mergeOptions;
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        if (event == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // A missing pattern is reported whichever tool radio is selected.
        if (event == patternField && patternField.getTextOrNull() == null) {
            throw new InvalidFileException(FilePatternTexts.getFilePatternMissingMessage());
        }
    }

    @Override
    protected void validateMergeTool() throws InvalidFileException {
        super.validateMergeTool();
        // Base is added only with a base file; a merge tool also needs the encoding.
        if (internalToolRadio.isSelected()) {
            try {
                List options = toolEditor.getArguments();
                // Copied so the additions below never change the shared static set. Example: a
                // merge rule with a base file requires left, right, merged, base and encoding; a
                // compare rule with a base file requires left, right and base.
                Set requiredSubset = new HashSet(requiredOptions);
                if (withBaseFile) {
                    requiredSubset.add(FileRule.baseFileOption);
                }
                if (requiredOptions == mergeOptions) {
                    requiredSubset.add(FileRule.encodingOption);
                }
                toolEditor.validateArguments(options, requiredSubset, null);
            } catch (InvalidFileException e) {
                // Rethrown as a new exception that carries only the original's message.
                throw new InvalidFileException(e.getMessage());
            }
        }
    }

    @Override
    protected void resetPattern() {
        patternField.setFocus();
    }

    /**
     * Needs createControl to have run, since it fills widgets created there.
     */
    protected void loadOptions(FileRule rule) {
        if (rule == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        patternField.setText(rule.getFilePattern());
        toolEditor.setCommand(rule.getExternalTool());
        // A rule with useExternal set selects internalToolRadio, the tool choice; writeOptions
        // maps the choice back the same way.
        if (rule.isUseExternal()) {
            internalToolRadio.select();
        } else {
            externalToolRadio.select();
        }
    }

    protected void writeOptions(FileRule rule, CompletionHandler2 sink) {
        // When no rule is given, a new FileRule is filled and passed to the sink.
        FileRule targetRule = rule != null ? rule : new FileRule();
        if (externalToolRadio.isSelected()) {
            targetRule.setUseExternal(false);
        } else {
            try {
                // The tool is applied with a copy of an empty map; if the command is invalid, an
                // error dialog is shown and the method returns before the pattern is set or the
                // sink is called, so nothing is completed.
                toolEditor.applyTo(targetRule.getExternalTool(), CollectionSorter.copyMap(Collections.emptyMap()));
                targetRule.setUseExternal(true);
            } catch (InvalidFileException e) {
                ErrorDialogs.show(new InputException((Control) null, e.getMessage(), null), getParentWindow());
                return;
            }
        }
        targetRule.setFilePattern(patternField.getText());
        // The sink receives the same rule object that was passed in, modified in place, unless
        // rule was null.
        sink.complete(targetRule);
    }

    @Override
    public void onCommand(CommandEvent event) {
        if (event == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // Only the radios change which controls are enabled; other commands are ignored here.
        if (event == externalToolRadio || event == internalToolRadio) {
            updateEnabledState();
        }
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        Composite container = com.miratra.core.gui.WindowSupport.createComposite(parent);
        // The pattern row must be created first because registerWidgets and the listener calls
        // below use patternField.
        GridLayoutHelper filePatternRow = createPatternRow(container);
        toolChooser = com.miratra.core.gui.LabelFactory.createLabel(MergeToolHelpTexts.describePlaceholders(requiredOptions), com.miratra.core.gui.SwtThreads.getResources().getSmallFont(), container);
        com.miratra.core.gui.RadioGroup toolGroup = new com.miratra.core.gui.RadioGroup();
        externalToolRadio = new RadioButton(MergeToolOptionTexts.getDefaultOptionLabel(), toolGroup, container);
        internalToolRadio = new RadioButton(MergeToolOptionTexts.getToolOptionLabel(), toolGroup, container);
        toolEditor = new ToolCommandEditor(requiredOptions, MergeToolHelpTexts.getToolHelp(), getParentWindow(), container);
        // Merge rules offer the ordered list from buildFileList; compare rules offer the elements
        // of the compare set.
        toolEditor.setPlaceholders(parent.getShell(), requiredOptions == mergeOptions ? buildFileList(withBaseFile) : new ArrayList(compareOptions));
        toolEditor.initialize();
        externalToolRadio.addListener(this);
        internalToolRadio.addListener(this);
        // Runs only after both radios, the tool editor and toolChooser exist, since it touches all
        // of them.
        updateEnabledState();
        registerWidgets(getBinder());
        // listener is inherited from EntryEditorDialog and is attached to all four inputs.
        patternField.addListener(listener);
        toolEditor.addInputListener(listener);
        externalToolRadio.addListener(listener);
        internalToolRadio.addListener(listener);
        // Columns are 0 indent, 1 labels, 2 gap, 3 fill, 4 gap and 5 last; rows with content sit
        // at the even indices 0 to 10, with gaps at the odd ones.
        GridLayoutHelper layout = GridLayoutHelper.attach(container);
        layout.addIndentColumn();
        layout.addColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        layout.addGapColumn();
        layout.addColumn();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        // Example: the command control goes in row 6 from column 3 spanning three columns, that is
        // columns 3 to 5, while its label goes in column 1.
        layout.placeSpanning(filePatternRow, 0, 0, 1, 6);
        layout.placeSpanning(externalToolRadio, 2, 0, 1, 6);
        layout.placeSpanning(internalToolRadio, 4, 0, 1, 6);
        layout.place(toolEditor.getCommandRow().getLabel(), 6, 1);
        layout.place(toolEditor.getCommandRow().getControl(), 6, 3, 1, 3);
        layout.place(toolEditor.getArgumentsRow().getLabel(), 8, 1);
        layout.place(toolEditor.getArgumentsRow().getControl(), 8, 3, 1, 3);
        // The placeholder help goes last, under the tool editor in the fill column.
        layout.placeSpanning(toolChooser, 10, 3, 1, 3);
        if (container == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return container;
    }

    private GridLayoutHelper createPatternRow(Composite parent) {
        patternField = TextField.create(FilePatternTexts.getFilePatternLabel(), parent);
        // A nested grid holds the field at row 0, column 0, and the hint, wrapped at a width of
        // 300, at row 2, column 2, the fill column under the field's input.
        GridLayoutHelper layout = new GridLayoutHelper(parent);
        layout.addColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.place(patternField, 0, 0);
        layout.place(com.miratra.core.gui.LabelFactory.createWrapped(MergeToolHelpTexts.getFilePatternHint(), com.miratra.core.gui.SwtThreads.getResources().getSmallFont(), 300, parent), 2, 2);
        return layout;
    }

    private void registerWidgets(FieldBinder binder) {
        binder.bind(patternField, this);
        binder.bind(externalToolRadio, this);
        binder.bind(internalToolRadio, this);
        toolEditor.registerFields(binder);
    }

    /**
     * toolChooser is the placeholder help label, dimmed together with the tool editor.
     */
    private void updateEnabledState() {
        boolean internal = internalToolRadio.isSelected();
        toolEditor.setEnabled(internal);
        toolChooser.setEnabled(internal);
    }

    /**
     * The order is fixed as left, right, merged, the optional base, then encoding.
     */
    private static List buildFileList(boolean withBaseFile) {
        List files = new ArrayList();
        files.add(FileRule.leftFileOption);
        files.add(FileRule.rightFileOption);
        files.add(FileRule.mergedFileOption);
        if (withBaseFile) {
            files.add(FileRule.baseFileOption);
        }
        files.add(FileRule.encodingOption);
        return files;
    }

    @Override
    protected void loadOptions(Object rule) {
        // Casts the dialog's generic entry; anything other than a FileRule fails with
        // ClassCastException.
        loadOptions((FileRule) rule);
    }

    @Override
    protected void saveOptions(Object rule, CompletionHandler2 sink) {
        writeOptions((FileRule) rule, sink);
    }
}
