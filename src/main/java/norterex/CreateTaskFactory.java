/*
 * Supplies the reporter for a newly started command in the console. While the tree is alive, it
 * inserts a job node for the command into the console model, collapses the other jobs and expands
 * and selects the new one. It then returns a MessageReporter bound to that node and to a follower
 * on it.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

class CreateTaskFactory implements Supplier
{
	final ReviewTextSource command;
	final ConsoleView state;

	CreateTaskFactory(final ConsoleView state, final ReviewTextSource command)
	{
		this.state = state;
		this.command = command;
	}

	@Override
	public RefTracker get()
	{
		// A disposed tree cannot show anything, so no node is created and the default tracker is
		// returned.
		if (state.menu.isDisposed())
		{
			return RefTracker.DEFAULT;
		}

		state.menu.setExpanded(state.model, true);

		// Snapshot of the nodes reported by the tree after the model was expanded; a job that is
		// in this set keeps its expansion.
		final Set expanded = TreeNode.collectNodes(state.menu.getNodes());

		// collapse every existing job that is not selected
		for (final Iterator i = state.model.getChildren().iterator(); i.hasNext(); )
		{
			final JobNode next = (JobNode) i.next();

			if (expanded.contains(next))
			{
				continue;
			}

			state.menu.setExpanded(next, false);
		}

		// The node wraps the command and keeps the tree, so it can update itself there.
		final JobNode task = new JobNode(command, state.menu);

		state.model.insert(task);

		state.menu.setExpanded(task, true);
		state.menu.select(task);

		// The follower is told to follow the new node right away, before the reporter starts
		// writing to it.
		final NodeFollower follower = new NodeFollower(state.menu, false);

		follower.follow(task);

		// Both executed-command flags come from the console's settings at the moment this job
		// starts.
		return new MessageReporter(task, command, state.menu, follower, state.pane, state.context.isShowExecutedCommands(), state.context.isShowExecutedCommandsDirectory());
	}
}
