/*
 * Static helpers shared by the Robolectric tests. They build activities with an optional "EXTRA"
 * string, read the fragment in R.id.containerView, click views and drawer items, and read text,
 * preferences and started intents. Most helpers end by draining the main looper. shown drains it
 * too before reading, so posted fragment transactions and UI work are done before anything is
 * asserted.
 */
package org.dalrera.completeacademicwriting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the activities as a device would and reads what they show. */
final class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** As after the first load: the activities open their usual first screen. */
    static void notFirstLoad() {
        // commit writes synchronously, so the flag is stored before any activity started
        // afterwards reads it.
        prefs("Settings").edit().putBoolean("firstLoad", false).commit();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> activityClass, String extra) {
        Intent intent = new Intent(app(), activityClass);
        // With no extra, getStringExtra("EXTRA") in the activity returns null.
        if (extra != null) {
            intent.putExtra("EXTRA", extra);
        }
        // setup carries the activity through create, start, resume and visible; the idle call then
        // runs fragment transactions posted during creation.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> activityClass, String extra) {
        return controller(activityClass, extra).get();
    }

    static void idle() {
        // Runs every task queued on the main looper, such as pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(FragmentActivity activity) {
        idle();
        // Returns null when the container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    static View shownView(FragmentActivity activity) {
        return shown(activity).getView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Each tile of the screen shown opens its screen; Back returns to the first. */
    static void assertTilesOpen(FragmentActivity activity, int[] tiles, Class<?>[] screens) {
        for (int i = 0; i < tiles.length; i++) {
            // The shown view is fetched again each pass because the previous tile replaced it;
            // popping the back stack must then bring back the first screen, so each tile's
            // transaction has to be on the back stack.
            click(shownView(activity), tiles[i]);
            assertEquals(screens[i], shown(activity).getClass());
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** Recreated on the welcome screen of a first load, the activity keeps that one screen and counts no launch. */
    static void assertRecreationOnWelcomeAddsNothing(Class<? extends FragmentActivity> activityClass) {
        // The activity is recreated while still on the welcome screen; afterwards exactly one
        // fragment and a counter of 1 must remain.
        FragmentActivity activity = controller(activityClass, null).recreate().get();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, prefs("Settings").getInt("counter", 0));
    }

    static void drawer(Activity activity, int itemId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navMain)).getMenu();
        // performIdentifierAction runs the item's action as a tap would, with no flags.
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Returns and removes the oldest intent the activity started, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }
}
