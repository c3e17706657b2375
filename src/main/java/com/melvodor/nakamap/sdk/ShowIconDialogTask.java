/*
 * UI-thread step of ChangeIconTask that shows the Actions dialog titled with the update-icon
 * string.
 */
package com.melvodor.nakamap.sdk;

final class ShowIconDialogTask 
implements Runnable
{
	final ChangeIconTask task;
	ShowIconDialogTask(ChangeIconTask task) 
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		// The activity is reached through the ChangeIconTask, then its click listener.
		Actions
			.newInstance(ResourceHelper.getId("string", "lobi_update_icon"),
					false, false)
			.show(task.task.activity.getSupportFragmentManager(),
					Actions.class.getCanonicalName());
	}
}
