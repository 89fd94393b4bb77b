/*
 * Hosts the writing-task-one section: a drawer, a toolbar and one fragment container,
 * R.id.containerView, whose content fragment transactions swap. onCreate picks the first fragment
 * from the stored firstLoad flag and the saved state, and bumps a launch counter kept in the
 * "Settings" preferences. It then wires the drawer menu and acts on an optional EXTRA string in
 * the launch intent. Drawer items either replace the container's fragment on the back stack or
 * start MainActivity or MainAWLActivity, passing an EXTRA naming a screen. Each in-activity switch
 * first registers a listener from getListener, which re-runs onResume on the fragment shown after
 * each push or pop.
 */
package org.dalrera.completeacademicwriting.WT1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.completeacademicwriting.AWL.MainAWLActivity;
import org.dalrera.completeacademicwriting.EBookFragment;
import org.dalrera.completeacademicwriting.MainActivity;
import org.dalrera.completeacademicwriting.OnlineLessonsFragment;
import org.dalrera.completeacademicwriting.PopupController;
import org.dalrera.completeacademicwriting.R;
import org.dalrera.completeacademicwriting.SubmitFragment;
import org.dalrera.completeacademicwriting.TasksFragment;
import org.dalrera.completeacademicwriting.WebViewFragment;

/**
 * Implements WebViewFragment.OnDataPass so a hosted fragment can hand a WebView and a lesson
 * string up to the activity through onDataPass.
 */
public class MainWT1Activity extends AppCompatActivity implements WebViewFragment.OnDataPass {

    private static final String TAG = "MainAWLActivity";

    /**
     * Set only when the MainFragment is created on a fresh, non-first launch; it stays null after
     * the welcome screen or a recreation.
     */
    private MainFragment mMainFragment;

    Context mContext;

    /**
     * Fragments are added under these tags so they can later be found with findFragmentByTag; the
     * same class can appear under two tags, as OnlineLessonsFragment does under LESSONS and
     * ONLINE_LESSONS.
     */
    private static final String FIRSTLOAD_FRAGMENT_TAG = "FirstLoadFragment";
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    private static final String ONLINE_LESSONS_FRAGMENT_TAG = "OnlineLessonsWT1Fragment";
    private static final String LESSONS_FRAGMENT_TAG = "LessonsFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksWT1Fragment";

    private static final String EBOOK_FRAGMENT_TAG = "EBookFragment";
    private static final String BD_FRAGMENT_TAG = "BDWT1Fragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";
    private static final String CHOOSE_FEEDBACK_FRAGMENT_TAG = "ChooseFeedbackFragment";


   /**
    * Used as the Bundle key for the counter; its text matches the "counter" key written to
    * preferences, but the two stores are separate.
    */
   private static String COUNTER = "counter";
    /**
     * Launch counter: read from preferences and incremented on each fresh creation, but carried
     * through the Bundle unchanged on a recreation, so a rotation does not count as a launch.
     */
    public int counter;

    /**
     * True only when onCreate ran with a saved Bundle, that is, after a configuration change or
     * process restore.
     */
    Boolean savedState;

    /**
     * Holds the last listener handed out by getListener so the next call can unregister it.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    private static final String SUBMIT_FRAGMENT_TAG = "SubmitFragment";

    private static final String DIALOG_TAG = "dialog";

    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    /**
     * Assigned only in the non-first-load fresh branch of onCreate; in the other two branches it
     * remains null.
     */
    Intent activityIntent = null;

    private View mScreenMain;
    private View mScreenWait;

    public static final int NUMBER_OF_TASKS = 13;

    public static final int NUMBER_OF_LESSONS = 15;

    WebView webView;

    String lessonDetails;

    /**
     * The order matters: the starting fragment is added first, then the drawer and toolbar are set
     * up, and last the intent EXTRA may replace that fragment. Because the EXTRA transaction is
     * committed after the first one, pressing back pops to the fragment added here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       setContentView(R.layout.activity_main);


         //Shared prefs and check if first load for user
        SharedPreferences settings = getSharedPreferences("Settings",MODE_PRIVATE);
        Boolean firstLoad = settings.getBoolean("firstLoad",true);

        // The key defaults to true, so a device that has never stored "firstLoad" gets the welcome
        // screen. A recreation keeps the restored one and goes to the last branch.
        if(firstLoad && savedInstanceState == null) {
            savedState = false;
            Log.d(TAG, "FirstLoad");
            FragmentManager fragmentManager = getSupportFragmentManager();
            WelcomeFragment welcomeFragment = new WelcomeFragment();
            fragmentManager.beginTransaction().add(R.id.containerView, welcomeFragment, FIRSTLOAD_FRAGMENT_TAG).commit();
            // Example: a stored counter of 4 is read, pre-incremented to 5, and 5 is written back
            // together with showFeedback = true; apply() saves asynchronously.
            counter = settings.getInt("counter",0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter", ++counter);
            editor.apply();

        } else if (savedInstanceState == null) {
            // A returning user with no saved state gets the MainFragment straight away. It is
            // added without a back-stack entry, so back from here leaves the activity.
            savedState=false;
            Log.d(TAG,"Loading MainFragment");
            FragmentManager fragmentManager = getSupportFragmentManager();
            mMainFragment = new MainFragment();
            fragmentManager.beginTransaction().add(R.id.containerView, mMainFragment, MAIN_FRAGMENT_TAG).commit();
            counter = settings.getInt("counter",0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter", ++counter);
            editor.apply();
            // Keeps the launching intent so it can be read later.
            activityIntent = this.getIntent();

        } else {
            // On recreation the FragmentManager restores the previous fragments itself, so nothing
            // is added here; only the counter comes back from the Bundle.
            savedState= true;
            counter = savedInstanceState.getInt(COUNTER, 0);
        }

        mDrawerLayout = findViewById(R.id.drawerLayout);

        mNavigationView = findViewById(R.id.navMain);

        mFragmentManager = getSupportFragmentManager();

        // The ifs are independent, but a menu item has a single id, so at most one branch runs per
        // tap. The drawer is closed first whichever branch runs.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                Log.d(TAG, "menu item selected");

                mDrawerLayout.closeDrawers();

                // Items for other sections start MainActivity with an EXTRA naming the screen to
                // open, instead of changing this activity's container.
                if (menuItem.getItemId() == R.id.overall_progress) {
                    Intent returnIntent = new Intent(MainWT1Activity.this, MainActivity.class);
                    returnIntent.putExtra("EXTRA", "openOverallProgressFragment");
                    startActivity(returnIntent);
                }

                // The three in-section items share one pattern: register the back-stack listener,
                // then replace the container with a new fragment instance and push the change so
                // back returns to the previous screen. The four animations are enter, exit,
                // pop-enter and pop-exit.
                if (menuItem.getItemId() == R.id.writing_task_1) {


                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());

                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new MainFragment(), MAIN_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();

                }

                // Opens the lessons list under LESSONS_FRAGMENT_TAG; the intent case
                // "openWT1OnlineLessonsFragment" opens the same class under a different tag.
                if (menuItem.getItemId() == R.id.t1_lessons) {

                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());

                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new OnlineLessonsFragment(), LESSONS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }

                if (menuItem.getItemId() == R.id.t1_tasks) {

                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());

                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new TasksFragment(), TASKS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();

                }

                // Starts MainActivity on its home screen, not on a task-two screen of this
                // activity.
                if (menuItem.getItemId() == R.id.writing_task_2) {
                    Log.d(TAG, "lessons");
                    Intent returnIntent = new Intent(MainWT1Activity.this, MainActivity.class);
                    returnIntent.putExtra("EXTRA","openHomeFragment");
                    startActivity(returnIntent);
                }

                if (menuItem.getItemId() == R.id.lessons) {
                    Intent returnIntent = new Intent(MainWT1Activity.this, MainActivity.class);
                    returnIntent.putExtra("EXTRA","openLessonsFragment");
                    startActivity(returnIntent);
                }

                if (menuItem.getItemId() == R.id.tasks) {

                    Intent returnIntent  = new Intent(MainWT1Activity.this, MainActivity.class);
                    returnIntent.putExtra("EXTRA", "openTasksFragment");
                    startActivity(returnIntent);
                }

                // Switches section without an EXTRA, so MainAWLActivity starts with its default
                // screen.
                if (menuItem.getItemId() == R.id.AWL) {
                    Intent returnIntent = new Intent(MainWT1Activity.this, MainAWLActivity.class);
                    startActivity(returnIntent);
                }

                if (menuItem.getItemId() == R.id.settings) {
                    Intent returnIntent = new Intent(MainWT1Activity.this, MainActivity.class);
                    returnIntent.putExtra("EXTRA", "openSettingsFragment");
                    startActivity(returnIntent);
                }

                // Builds a store URI from this app's package name. queryIntentActivities checks
                // that some installed app can handle it before starting it; if none can, a short
                // toast is shown instead.
                if (menuItem.getItemId() == R.id.reviewus) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
                        startActivity(marketIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                    }

                    // Both feedback flags are written whether or not the store opened, so the
                    // feedback prompt is turned off either way.
                    removeFeedBack();

                    neverShowFeedBack();

                }

                if (menuItem.getItemId() == R.id.contactus) {

                    SharedPreferences sPref = getSharedPreferences("Settings", MODE_PRIVATE);
                    // The saved name defaults to an empty string, in which case the subject ends
                    // in " - " and the body has two spaces where the name would be.
                    String name = sPref.getString("Name", "");

                    // The body puts the user's name between two string resources, with one space
                    // on each side.
                    String body = getString(R.string.email_body_1_help) + " " + name + " " + getString(R.string.email_body_2_support);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + getString(R.string.email))); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    // Wrapping in a chooser lets the user pick among mail apps each time instead
                    // of using a default.
                    startActivity(Intent.createChooser(intent, "Send email..."));

                }

                // Returning false leaves the tapped item unhighlighted in the NavigationView,
                // since every item either navigates or leaves this activity.
                return false;
            }
        });

        Log.d(TAG, "setup toolbar");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);
        // The toggle links the toolbar's navigation button to the drawer; syncState then sets the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // getExtras is checked first so an intent with no extras at all skips the lookup.
        if ((getIntent().getExtras() != null) && (getIntent().getStringExtra("EXTRA") != null)) {

                // Each case pushes one fragment on top of the starting one. An unknown value
                // matches no case and is left in the intent.
                switch(getIntent().getStringExtra("EXTRA")){

                    case "openWT1TasksFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new TasksFragment(),TASKS_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        // Removing the extra from the activity's intent stops a later onCreate on
                        // the same intent, such as after rotation, from pushing the fragment a
                        // second time.
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openWT1SettingsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new SettingsWT1Fragment(),SETTINGS_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openWT1LessonsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new OnlineLessonsFragment(),LESSONS_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openWT1OnlineLessonsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new OnlineLessonsFragment(), ONLINE_LESSONS_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    // Opens the band descriptors screen under BD_FRAGMENT_TAG.
                    case "openWT1BDFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new BandDescriptorsFragment(), BD_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openWT1EBookFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new EBookFragment(), EBOOK_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                }
            }


    }

    /**
     * Stores only the counter; fragments and their back stack are saved by the superclass call.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COUNTER, counter);
    }

    /**
     * Clears the showFeedback flag that onCreate sets to true on every fresh launch, so it only
     * stays off until the next fresh start.
     */
    private void removeFeedBack() {
        Log.d(TAG, "removeFeedBack");
        SharedPreferences sPref = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Unlike showFeedback, nothing in this activity resets neverShowFeedback, so it stays true
     * once set.
     */
    private void neverShowFeedBack() {
        Log.d(TAG, "neverShowFeedBack");
        SharedPreferences sPref = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }


    /**
     * Uses R.id.main_layout as the parent for the popup and passes the system LayoutInflater
     * along; a new PopupController is made for each call, so no popup state is kept between calls.
     */
    public void preparePopup(Context context, String colour, String message, String title) {
        RelativeLayout container = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupController genericPopup = new PopupController();
        genericPopup.genericPopup(context, colour, container, inflater, message, title);
    }

    /**
     * Same setup as preparePopup, but it opens the terms popup with this activity as the context.
     */
    public void prepareTermsPopup(String colour) {
        RelativeLayout container = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupController genericPopup = new PopupController();
        genericPopup.openTermsPopupView(this, colour, container, inflater);
    }

    /**
     * Every call returns a new listener instance, and each call site registers it; the one
     * returned before is taken off first, so one stays registered.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        Log.d(TAG, "OnBackStackChangedListener");
        getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        return mBackStackListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {

                // Runs after every push or pop; calling onResume on the fragment now in the
                // container lets it refresh, because a fragment shown again by a pop does not go
                // through its normal resume path.
                FragmentManager manager = getSupportFragmentManager();

                if(manager != null) {

                    manager.findFragmentById(R.id.containerView).onResume();

                }

            }

        };

    }

    @Override
    public void onDataPass(WebView data, String lessonString) {
        Log.d("LOG","hello " + lessonString);
        webView = data;
        lessonDetails = lessonString;

    }

    /**
     * Public entry that follows the same listener-then-replace pattern as the drawer items,
     * pushing a new SubmitFragment so back returns to the screen that called it.
     */
    public void loadSubmitFragment() {

        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, new SubmitFragment(),SUBMIT_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

}
