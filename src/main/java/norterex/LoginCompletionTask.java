/*
 * Task that runs the base execute and then the completion held by its LoginCheckTask.
 */
package norterex;

class LoginCompletionTask extends AbstractTask {
	
	final LoginCheckTask task;
	
	LoginCompletionTask(LoginCheckTask loginCheckTask) {
		this.task = loginCheckTask;
	}

	@Override
	public void execute() {
		super.execute();
		task.completion.run();
	}
}
