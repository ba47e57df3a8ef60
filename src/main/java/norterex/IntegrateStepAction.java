/*
 * Callback for one integration step; a failure reaches the caller as a ProcessException, and the
 * cancel token is passed in with the repository.
 */
package norterex;

/**
 * One step of integrating a pull request, run against an open repository.
 */
interface IntegrateStepAction {
    void execute(OutputListener output, LocalRepository repository, CancelToken cancel) throws ProcessException;
}
