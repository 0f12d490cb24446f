/*
 * Stand-in for the WeltaNia aggregate SDK's BRLifecycleListener (the host program is not to be had):
 * the activity lifecycle callbacks a channel receives; the host registers them with the application.
 */
package com.weltania.android.event;

import android.app.Application;

public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
