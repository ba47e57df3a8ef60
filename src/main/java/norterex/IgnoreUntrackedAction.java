/*
 * Dialog that asks how untracked files should be ignored: by their exact names or by one wildcard
 * pattern. createControl builds two radio buttons and a pattern field. It fills the field with a
 * suffix pattern shared by all selected files, or selects the name option when there is none.
 * validate checks the chosen option against every selected file and stores a valid pattern, which
 * getPattern then returns; it is null after the name option. Radio changes reach onCommand, which
 * enables the pattern field only while the pattern option is selected.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.HintLabel;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

final class IgnoreUntrackedAction extends AbstractDialog implements CommandListener, CommitValidator {
    /**
     * Files the dialog applies to. Their names are checked in validate, and the first file's path
     * seeds the suggested pattern.
     */
    private final Collection selectedFiles;
    private RadioButton fileRadio;
    private RadioButton patternRadio;
    private TextField patternText;
    /**
     * Result of the last validate call. It is reset to null at the start of each call, so it holds
     * a pattern only after a successful check in pattern mode.
     */
    private IgnorePattern patternFilter;

    public IgnoreUntrackedAction(Collection selectedFiles, ActionContext context) {
        // The description says "files" when more than one file is selected.
        super(268437616, "Mark untracked files to be ignored", "Choose whether to ignore only the selected file" + (selectedFiles.size() > 1 ? "s" : "") + " or all files matching the specified pattern.", context);
        if(context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        this.selectedFiles = selectedFiles;
        this.setTitle(IgnoreStrings.getIgnoreLabel());
        this.getOkButton().setText("Ignore");
    }

    @Override
    public void onCommand(CommandEvent event) {
        if(event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.updatePatternState();
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        if(parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            Composite flatLayoutBuilder = WindowSupport.createComposite(parent);
            RadioGroup flatContent = new RadioGroup();
            this.fileRadio = new RadioButton(IgnoreMessages.explicitHint(), flatContent, flatLayoutBuilder);
            this.patternRadio = new RadioButton(IgnoreMessages.patternHint(), flatContent, flatLayoutBuilder);
            this.patternText = TextField.create((String)null, flatLayoutBuilder);
            this.patternText.setWidthInChars(10);
            this.patternRadio.select();
            String flatEnumeration = buildPatternSuggestion(this.selectedFiles);
            if(flatEnumeration != null) {
                this.patternRadio.select();
                this.patternText.setText(flatEnumeration);
                // With several files and a shared suffix, the name option is disabled and the
                // pattern becomes the only choice.
                if(this.selectedFiles.size() > 1) {
                    this.fileRadio.setEnabled(false);
                }
            } else {
                // No shared suffix, for example a single file with no dot in its path, leaves the
                // name option selected.
                this.fileRadio.select();
            }

            // Sets the field's enabled state for the initial selection; later radio changes go
            // through onCommand.
            this.updatePatternState();
            FieldBinder flatBinder = this.getBinder();
            this.registerListeners(flatBinder);
            this.fileRadio.addListener(this);
            this.patternRadio.addListener(this);
            this.fileRadio.addListener(this.listener);
            this.patternRadio.addListener(this.listener);
            Control layoutHelper = HintLabel.create("Use ? to match a single or * to match multiple arbitrary characters. The pattern will be saved in the .gitignore file of the same directory.", SwtThreads.getResources().getHintColor(), 400, flatLayoutBuilder);
            GridLayoutHelper gridLayout = new GridLayoutHelper(flatLayoutBuilder);
            gridLayout.addIndentColumn();
            gridLayout.addFillColumn();
            gridLayout.addFillRow();
            gridLayout.add(layoutHelper, 0, 1);
            GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(flatLayoutBuilder);
            gridLayoutHelper.addColumn();
            gridLayoutHelper.addGapColumn();
            gridLayoutHelper.addFillColumn();
            gridLayoutHelper.addRow();
            gridLayoutHelper.addGapRow();
            gridLayoutHelper.addRow();
            gridLayoutHelper.addGapRow();
            gridLayoutHelper.addRow();
            gridLayoutHelper.add(this.fileRadio, 0, 0, 1, 3);
            gridLayoutHelper.add(this.patternRadio.getControl(), 2, 0);
            gridLayoutHelper.add(this.patternText.getControl(), 2, 2);
            gridLayoutHelper.add(gridLayout, 4, 0, 1, 3);
            if(flatLayoutBuilder == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return flatLayoutBuilder;
            }
        }
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        if(event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.patternFilter = null;
            // Pattern mode accepts only a parsed pattern that is global, not directory-only, not a
            // '!' include, and matches every selected file name. Each failure throws
            // InvalidFileException with its own message.
            if(this.patternRadio.isSelected()) {
                String flatTextBuffer = this.patternText.getText();
                if(flatTextBuffer == null) {
                    throw new InvalidFileException("Enter a pattern for the file(s) to be ignored. Use * to match multiple or ? for a single arbitrary character.");
                } else {
                    IgnorePattern flatBuilder;
                    try {
                        flatBuilder = IgnorePattern.parsePattern(flatTextBuffer, true);
                    } catch (ProcessException e) {
                        throw new InvalidFileException(flatTextBuffer + " is no valid pattern.");
                    }

                    if(flatBuilder == null) {
                        throw new InvalidFileException("Enter a pattern for the file(s) to be ignored.\nUse * to match multiple or ? for a single arbitrary character.");
                    } else if(flatBuilder.isGlobal() && !flatBuilder.isOnlyDirectory()) {
                        if(flatBuilder.isInclude()) {
                            throw new InvalidFileException("The pattern must not contain \'!\'.\nOnly basic patterns are allowed.");
                        } else {
                            Iterator builder = this.selectedFiles.iterator();

                            while(builder.hasNext()) {
                                RepositoryFile fileTracker = (RepositoryFile)builder.next();
                                String repository = fileTracker.getName();
                                // Only the bare file name is matched, as a one-element path, so
                                // the pattern must fit names rather than paths.
                                if(!flatBuilder.matchesPath(Collections.singletonList(repository), false)) {
                                    throw new InvalidFileException("The pattern must match all selected file names. For instance, \'" + repository + "\' is not matched.");
                                }
                            }

                            this.patternFilter = flatBuilder;
                        }
                    } else {
                        throw new InvalidFileException("The pattern must not contain path segments.\nOnly basic patterns (containing no slash) are allowed.");
                    }
                }
            } else {
                // In name mode each file name must parse as an ignore entry by itself; a name that
                // fails is refused, and the message directs the user to a pattern.
                Iterator fileIterator = this.selectedFiles.iterator();

                while(fileIterator.hasNext()) {
                    RepositoryFile file = (RepositoryFile)fileIterator.next();

                    try {
                        IgnorePattern.parse(file.getName(), false, false, false, true);
                    } catch (ProcessException e) {
                        throw new InvalidFileException("File \'" + file.getRelativePath() + "\' can\'t be ignored using its name, hence you have to ignore it by pattern.");
                    }
                }

            }
        }
    }

    @Override
    protected void onCancel() {
        if(this.patternText.isEnabled()) {
            this.patternText.selectAll();
        } else {
            super.onCancel();
        }

    }

    public IgnorePattern getPattern() {
        return this.patternFilter;
    }

    private void registerListeners(FieldBinder flatBinder) {
        flatBinder.bind(this.fileRadio, this);
        flatBinder.bind(this.patternRadio, this);
        flatBinder.bind(this.patternText, this);
    }

    private void updatePatternState() {
        this.patternText.setEnabled(this.patternRadio.isSelected());
    }

    // Suggests "*<suffix>" patterns from the first file's extensions, keeping only those that match every other file.
    private static String buildPatternSuggestion(Collection collection) {
        List flatEnumeration = new ArrayList();

        boolean flatBuilder = true;

        // The loop's update clears flatBuilder after the first pass, so only the first file
        // creates candidates and each later file can only remove them. An empty collection yields
        // null.
        for(Iterator fileIterator = collection.iterator(); fileIterator.hasNext(); flatBuilder = false) {
            RepositoryFile mergedIterator = (RepositoryFile)fileIterator.next();
            String lastSeparatorIndex = mergedIterator.getPath().getPath();
            if(flatBuilder) {
                // Each dot in the first path starts one candidate, left to right: 'lib/a.tar.gz'
                // gives '*.tar.gz' then '*.gz'. A dot in a directory name counts too, giving a
                // candidate that contains a slash.
                int separatorIndex = lastSeparatorIndex.indexOf(46);

                while(separatorIndex >= 0) {
                    String name = "*" + lastSeparatorIndex.substring(separatorIndex);
                    flatEnumeration.add(new SuffixPattern(name));
                    separatorIndex = lastSeparatorIndex.indexOf(46, separatorIndex + 1);
                }
            } else {
                Iterator originalName = flatEnumeration.iterator();

                while(originalName.hasNext()) {
                    StringMatcher stringMatcher = (StringMatcher)originalName.next();
                    // A candidate is dropped as soon as one later file's path fails its matcher.
                    if(!stringMatcher.matches(lastSeparatorIndex)) {
                        originalName.remove();
                    }
                }
            }
        }

        // Candidates keep the order of their dots, so the first survivor starts at the leftmost
        // remaining dot and is the longest shared suffix.
        return flatEnumeration.isEmpty()?null:((StringMatcher)flatEnumeration.get(0)).toString();
    }
}
