/*
 * Starts the app in Robolectric, its host here, as Android would: the application class and the
 * providers of the manifest, then the activity that the launcher intent (or, with a link given,
 * the link's VIEW intent) resolves to. It prints what the user then sees. Not a test.
 */
package com.selsavik.android.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The optional first argument is a link. A system property hands it to the JUnit-run test,
     * which receives no arguments, and the exit status is 0 only if start passed.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("selsavik.start.link", args[0]);
        }
        // Running through JUnitCore lets the Robolectric runner set up its sandbox and application
        // before start runs.
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Providers are created from the package's manifest entries before any activity, so
        // activities that query them find them.
        PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : packageInfo.providers) {
            // asSubclass fails at once if a manifest entry names a class that is not a
            // ContentProvider.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        String link = System.getProperty("selsavik.start.link");
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Restricting to the app's package keeps the launcher or link intent from resolving to
        // another package's activity.
        intent.setPackage(app.getPackageName());
        // If nothing matches, info is null and the next line fails the run with an exception.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup carries the activity through create, start, resume and visible, as a launch would.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Idling drains the work posted during startup, so a dialog shown from it exists before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activityClass.getSimpleName());
        print(activity.getWindow().getDecorView());
        // Only the latest dialog is printed, and only if it is an AlertDialog that is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("== Dialog");
            print(alert.getWindow().getDecorView());
        }
    }

    /**
     * Walks the tree depth first, skipping any view that is not VISIBLE along with all its
     * children. TextViews with text print it, and Buttons are marked. ImageViews print their
     * content description, marked as buttons when clickable. Groups print nothing themselves, but
     * their children are still visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof Button ? "[button] " : "";
            System.out.println(kind + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println((view.isClickable() ? "[button] " : "[image] ") + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
