/*
 * UI-thread step of WallpaperUpdateTask that shows the Actions dialog titled with the
 * update-wallpaper string.
 */
package com.melvodor.nakamap.sdk;

final class ShowWallpaperDialogTask 
implements Runnable
{
	final WallpaperUpdateTask task;
	ShowWallpaperDialogTask(WallpaperUpdateTask task) 
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		Actions.newInstance(
				ResourceHelper.getId("string", "lobi_update_wallpaper"),
				false, false)
			.show(task.activity.getSupportFragmentManager(),
					Actions.class.getCanonicalName());
	}
}
