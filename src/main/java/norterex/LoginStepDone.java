/*
 * After the base task runs, invokes the onDone that was passed to AccountPanel.save.
 */
package norterex;

class LoginStepDone extends AbstractTask {
    final LoginStep step;

    LoginStepDone(LoginStep step) {
        this.step = step;
    }

    @Override
    public void execute() {
        super.execute();
        this.step.onDone.run();
    }
}
