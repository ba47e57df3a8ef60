/*
 * Queued operation that creates one tag and can also push it. process adds the tag through the
 * repository's tag command and reports to the operation status. When a push remote was given, it
 * builds a push spec covering only that tag, pushes it and reports a change for the entry. Both
 * paths return null, so no follow-up handler is produced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddTagOperation2 extends SingleKeyOperation {
  private final String tagName;
  private final TextPair target;
  /**
   * True only after the user confirmed overwriting an existing tag of the same name.
   */
  private final boolean overwriteExisting;
  /**
   * Null for a lightweight tag; otherwise it is the annotation text.
   */
  private final String message;
  /**
   * Null means the tag is only created locally.
   */
  private final Remote pushRemote;

  public AddTagOperation2(@NotNull RepositoryFileMapper repo, @NotNull String tagName, TextPair target, boolean overwriteExisting, String message, Remote pushRemote) {
    super(repo);
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (tagName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    }
    this.tagName = tagName;
    this.target = target;
    this.overwriteExisting = overwriteExisting;
    this.message = message;
    this.pushRemote = pushRemote;
  }

  @Override
  @Nullable
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter,
                                  @NotNull ExecutionContext execution, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (reporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (execution == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
    } else {
      // The message is logged verbatim inside quotes, so a null message shows as 'null'.
      log.info("Add Tag " + this.tagName + " (overwriteExistingTag=" + this.overwriteExisting + ", message='" + this.message + "')");
      @NotNull TagCommand2 tagCommand = repository.createDeleteTagCommand();
      tagCommand.addTag(this.tagName, this.target, this.overwriteExisting, this.message, reporter.getStatus());
      if (this.pushRemote == null) {
        return null;
      } else {
        @NotNull PushSpecBuilder specBuilder = new PushSpecBuilder();
        // The spec names only this tag's ref, so the push sends nothing else.
        specBuilder.addBranch(RefName.tag(this.tagName));
        @NotNull TrackingConfig trackingConfig = specBuilder.build(false);
        PushCommand pushCommand = new PushCommand(this.pushRemote, trackingConfig, false, false);
        @NotNull Flags pushFlags = ProgressRange.of(flags, 1L, 2L);
        pushFlags.setRange(0L, 1L);
        pushCommand.push(repository, reporter, pushFlags, cancelToken);
        // The change notification is sent only on the push path; when the tag is only created,
        // process returns without calling onChange.
        execution.onChange(entry, Detail.DEFAULT, false);
        return null;
      }
    }
  }
}
