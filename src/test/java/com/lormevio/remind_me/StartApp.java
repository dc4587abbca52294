/*
 * Runs the app's launcher activity inside Robolectric and prints its title and list rows, to see
 * the first screen without a device. The launcher is found by resolving the main launcher intent
 * within the app's package, and the same intent is passed when the activity is built.
 */
package com.lormevio.remind_me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Not a test: starts the app's launcher activity in Robolectric and prints what its list shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match and loads its class by name, so the printout follows whichever
        // activity the manifest marks as launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity app = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Started " + launcher.activityInfo.name + ": " + app.getTitle());
        for (String line : AppTestBase.lines(app)) System.out.println(line);
    }
}
