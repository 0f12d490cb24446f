/*
 * Starts the app as a launcher would, under Robolectric. It opens the manifest's launcher
 * activity, advances the main looper two seconds and follows the activity that one starts. Once a
 * toast has shown, it prints that screen's text views, every toast and the Android log. The server
 * from StandInServer runs throughout, and the finally block stops it even when a step fails.
 */
package com.almevio.htw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Start of the app (mvn -B test -Dtest=AppStart): the launcher from the manifest, the 2 s splash,
 * then the game's MainActivity against the stand-in server; prints the screen, the toasts and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup runs the activity through create, start and resume, so its startup code has
            // already run here.
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            System.out.println("launcher: " + splash.getClass().getName());
            // Runs main-looper work posted up to two seconds ahead, which is when the splash is
            // expected to start its next activity.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("after 2 s the splash is finishing: " + splash.isFinishing() + ", and opens "
                    + next.getComponent().getClassName());

            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The first toast marks the game's init reply, so the screen is printed only after it.
            Wait.until(() -> ShadowToast.shownToastCount() > 0);
            System.out.println("screen of " + main.getClass().getName() + ":");
            print(main.findViewById(android.R.id.content), "  ");
            System.out.println("toasts:");
            for (Toast toast : shadowOf(app).getShownToasts()) {
                // Reads the toast's text by reflection from the text field of its Robolectric
                // shadow.
                System.out.println("  " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            System.out.println("log:");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // EditText is checked before TextView because EditText is a TextView subclass. Every
        // printed view needs an id, since getResourceEntryName throws for a view without one.
        // Other non-group views are skipped, and groups pass the same indent down, so the output
        // comes out flat.
        if (view instanceof EditText) {
            System.out.println(indent + "EditText " + view.getResources().getResourceEntryName(view.getId())
                    + " hint \"" + ((EditText) view).getHint() + "\"");
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
