/*
 * Runs the app's main screen. On a fresh start it puts a first fragment into containerView: the
 * welcome screen while the "firstLoad" setting is true, otherwise the scores fragment. It also
 * raises a launch counter in the "Settings" preferences and wires the navigation drawer and
 * toolbar. Drawer items and an "EXTRA" string on the launching intent either start another
 * activity or replace the container's fragment with a slide animation and a back-stack entry.
 * Every replace first registers the listener from getListener, so after each back-stack change the
 * fragment then shown gets onResume called.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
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
import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;

import java.util.List;

/**
 * Implements WebViewFragment.OnDataPass, so a WebViewFragment can hand back its WebView and lesson
 * string, which onDataPass keeps in webView and lessonDetails.
 */
public class MainActivity extends AppCompatActivity implements WebViewFragment.OnDataPass {
    private View mScreenMain;
    private View mScreenWait;
    private static final String FIRSTLOAD_FRAGMENT_TAG = "FirstLoadFragment";
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    private static final String TAG = "MainAWLActivity";
    private static final String DIALOG_TAG = "dialog";
    private static final String SUBMIT_FRAGMENT_TAG = "SubmitFragment";
    private static final String LESSONS_FRAGMENT_TAG = "LessonsFragment";
    private static final String EBOOK_FRAGMENT_TAG = "EBookFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksFragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";
    private static final String CHOOSE_FEEDBACK_FRAGMENT_TAG = "ChooseFeedbackFragment";


    public static final int NUMBER_OF_TASKS = 12;
    public static final int NUMBER_OF_LESSONS = 18;


    /**
     * Key for the counter in the saved-instance Bundle. It has the same text as the "counter"
     * preferences key, but the two stores are separate.
     */
    private static String COUNTER = "counter";
    /**
     * Launch count. On a fresh start it is read from preferences and incremented. On a recreation
     * it is taken from the Bundle instead, so a recreation does not count as a new launch.
     */
    public int counter;
    /**
     * Only the second fresh-start branch of onCreate assigns this, so it stays null after a first
     * load or a recreation.
     */
    private AllScoresFragment mMainFragment;
    String lessonDetails;
    WebView webView;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    Context mContext;
    /**
     * Stays null unless onCreate takes the fresh-start, not-first-load branch.
     */
    Intent activityIntent = null;
    /**
     * False when onCreate started with no saved state, true when the activity was recreated from a
     * Bundle.
     */
    Boolean savedState;
    /**
     * Last listener handed out by getListener, kept so the next call can unregister it before
     * creating a new one.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    @Override                                                                                       // when Main Activity is created this happens
    protected void onCreate(Bundle savedInstanceState) {                                            // onCreate passes saved instances from before
        super.onCreate(savedInstanceState);                                                         // passes these saved instances thru
        setContentView(R.layout.activity_main);                                                     // set the layout

        // The same "Settings" file is read and written by the contact item, removeFeedBack and
        // neverShowFeedBack.
        SharedPreferences preferences = this.getSharedPreferences("Settings", MODE_PRIVATE);

        // While firstLoad is still true a fresh start shows the welcome screen; a recreation
        // keeps the restored one and goes to the last branch.
        if ((preferences.getBoolean("firstLoad", true)) && savedInstanceState == null) {             // if first load is true
            // Nothing in this branch sets firstLoad to false, so the welcome screen appears on
            // each fresh start until other code changes that setting.
            savedState = false;                                                                      // set savestate to false
            Log.d(TAG, "FirstLoad");                                                                // log firstload
            // The welcome fragment is added without a back-stack entry, so it is the base that
            // later replace transactions sit on top of.
            FragmentManager fragmentManager = getSupportFragmentManager();                          // prepare Fragment Manager
            WelcomeFragment fragment = new WelcomeFragment();                                       // prepare WelcomeFragment
            fragmentManager.beginTransaction()                                                      // begin a fragment transaction
                    .add(R.id.containerView, fragment, FIRSTLOAD_FRAGMENT_TAG)       // add the welcome fragment to the container
                    .commit();                                                                      // and commit

            // Pre-increment means the new value is both kept and stored. A stored 3 becomes 4 and
            // 4 is written; a missing key reads as 0 and writes 1. apply() saves in the
            // background.
            counter =  preferences.getInt("counter",0);
            SharedPreferences.Editor editor = preferences.edit();                                    // open the preferences
            // showFeedback is forced back to true on every fresh start, undoing removeFeedBack.
            // The separate neverShowFeedback flag is not touched here.
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter", ++counter);
            editor.apply();


        } else if (savedInstanceState == null) {                                                    // if state is not saved
            // Same fresh-start handling as above, but with the scores fragment as the base screen
            // in place of the welcome one.
            savedState = false;                                                                      // set state to false again
            Log.d(TAG, "Loading MainFragment");                                                             // log MainFragment
            FragmentManager fragmentManager = getSupportFragmentManager();                          // prepare Fragment Manager
            mMainFragment = new AllScoresFragment();                                                 // create the scores fragment


            fragmentManager.beginTransaction()                                                      // start transaction
                    .add(R.id.containerView, mMainFragment, MAIN_FRAGMENT_TAG)             //Main fragment is put in the container
                    .commit();                                                                      // committed

            // Same counter step as the first branch, so both fresh-start paths count a launch.
            counter = preferences.getInt("counter",0);
            SharedPreferences.Editor editor = preferences.edit();                                    // open the preferences
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter", ++counter);
            editor.apply();

            // Kept only here. The EXTRA handling further down reads getIntent() directly instead.
            activityIntent = getIntent();                                                           // get an activity class intent


        } else {
           // On recreation the FragmentManager restores the fragments already in containerView, so
           // nothing is added here. Adding one would put a second fragment into the container.
           savedState = true;
           // Falls back to 0 if the Bundle has no counter. Preferences are not written on this
           // path.
           counter = savedInstanceState.getInt(COUNTER, 0);


        }


        // These lookups run on all three paths, after the start fragment is chosen.
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navMain);
        mFragmentManager = getSupportFragmentManager();


        // Each item id is tested in its own if, so at most one block runs for a given item, since
        // the ids differ.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Log.d(TAG, "menu item selected");
                // The drawer is closed before any transaction or activity start, so it is not left
                // open behind the new screen.
                mDrawerLayout.closeDrawers();
                if (menuItem.getItemId() == R.id.overall_progress) {
                    Log.d(TAG, "overall_progress");
                    // Registered before the commit, so the new back-stack entry and any later pop
                    // make the listener call onResume on the fragment then in the container.
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    // The four animations are enter, exit, pop-enter and pop-exit.
                    // addToBackStack(null) lets Back restore the previous fragment with the
                    // reverse slide.
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new AllScoresFragment(), MAIN_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                // This item and the two after it all open MainWT1Activity. They differ only in the
                // EXTRA string put on the intent; this one sends none.
                if (menuItem.getItemId() == R.id.writing_task_1) {
                    Log.d(TAG, "wt1_lessons");
                    Intent gotoMainWT1 = new Intent(MainActivity.this, MainWT1Activity.class); //intent to the Writing Task 1 activity
                    startActivity(gotoMainWT1);
                }
                if (menuItem.getItemId() == R.id.t1_lessons) {
                    Intent gotoMainWT1 = new Intent(MainActivity.this, MainWT1Activity.class); //intent to the Writing Task 1 activity
                    gotoMainWT1.putExtra("EXTRA", "openWT1LessonsFragment");
                    startActivity(gotoMainWT1);
                }
                if (menuItem.getItemId() == R.id.t1_tasks) {
                    Intent gotoMainWT1 = new Intent(MainActivity.this, MainWT1Activity.class); //intent to the Writing Task 1 activity
                    gotoMainWT1.putExtra("EXTRA", "openWT1TasksFragment");
                    startActivity(gotoMainWT1);
                }
                // MainFragment is registered under MAIN_FRAGMENT_TAG, the same tag as
                // AllScoresFragment, so a tag lookup finds whichever of the two is current.
                if (menuItem.getItemId() == R.id.writing_task_2) {

                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new MainFragment(), MAIN_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                if (menuItem.getItemId() == R.id.lessons) {
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new OnlineLessonsFragment(), LESSONS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                if (menuItem.getItemId() == R.id.tasks) {
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new TasksFragment(), TASKS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                if (menuItem.getItemId() == R.id.AWL) {
                    Intent gotoAWL = new Intent(MainActivity.this, MainAWLActivity.class); //intent to the AWL activity
                    startActivity(gotoAWL);
                }

                if (menuItem.getItemId() == R.id.settings) {
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new SettingsMainFragment(), SETTINGS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                if (menuItem.getItemId() == R.id.reviewus) {
                    // The market URI is built from this app's package name, so the store opens
                    // this app's own listing.
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // Checking for a matching activity first avoids ActivityNotFoundException from
                    // startActivity. With no store app, an empty list leads to the toast instead.
                    List<ResolveInfo> storeList = getPackageManager().queryIntentActivities(marketIntent, 0);
                    if (storeList.size() > 0) {
                        startActivity(marketIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                    }
                    // Both feedback flags are set whether or not a store app was found.
                    removeFeedBack();
                    neverShowFeedBack();
                }

                if (menuItem.getItemId() == R.id.contactus) {

                    SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
                     // Defaults to an empty string, so with no saved name the subject ends in " -
                     // " and the body has two spaces between the help texts.
                     String name = preferences.getString("Name", "");
                    String helpText1 = getString(R.string.email_body_1_help);
                    String helpText2 = getString(R.string.email_body_2_support);
                    // Body is helpText1, a space, the name, a space, then helpText2.
                    String body = helpText1 + " " + name + " " + helpText2;

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + getString(R.string.email))); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    // The chooser is shown even when only one email app matches. Its title is a
                    // fixed English string.
                    startActivity(Intent.createChooser(intent, "Send email..."));


                }

            // Returning false means the NavigationView does not mark the tapped item as selected.
            return false;
            }

        });

        Log.d(TAG, "setup toolbar");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Adds the items of additional_menu to the toolbar that was just set as the support action
        // bar.
        toolbar.inflateMenu(R.menu.additional_menu);


        // Ties the toolbar's navigation icon to the drawer. app_name serves as both the open and
        // close accessibility text.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState is called after the toggle is registered, so the icon matches the drawer's
        // current open or closed state.
        toggle.syncState();

        // The null check on the string is needed because switching on a null String throws
        // NullPointerException. A value that matches no case does nothing.
        if ((getIntent().getExtras() != null) && (getIntent().getStringExtra("EXTRA")!= null) ) {


           // This runs after the branch above, so when the start fragment was added its
           // transaction is committed first. The requested fragment then replaces it with a
           // back-stack entry, and Back returns to the start screen.
           switch (getIntent().getStringExtra("EXTRA")) {
               case "openEBookFragment":
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new EBookFragment(), EBOOK_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                   // Removing the extra after handling means later reads of this activity's intent
                   // no longer see the request.
                   getIntent().removeExtra("EXTRA");
                    break;
                case "openSubmitFragment":
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new SubmitFragment(), SUBMIT_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                    getIntent().removeExtra("EXTRA");

                    break;
                // Same transaction as the overall_progress drawer item.
                case "openOverallProgressFragment":

                    Log.d(TAG, "overall_progress");
                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new AllScoresFragment(), MAIN_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                    getIntent().removeExtra("EXTRA");
                            break;
                case "openTasksFragment":

                    getSupportFragmentManager().addOnBackStackChangedListener(
                            getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, new TasksFragment(), TASKS_FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                    getIntent().removeExtra("EXTRA");
                    break;
               // Shows MainFragment, the same screen as the writing_task_2 drawer item.
               case "openHomeFragment":

                 getSupportFragmentManager().addOnBackStackChangedListener(
                         getListener());
                 mFragmentManager.beginTransaction()
                         .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                         .replace(R.id.containerView, new MainFragment(), MAIN_FRAGMENT_TAG)
                         .addToBackStack(null)
                         .commit();
                 getIntent().removeExtra("EXTRA");
                   break;
               case "openLessonsFragment":

                   getSupportFragmentManager().addOnBackStackChangedListener(
                           getListener());
                   mFragmentManager.beginTransaction()
                           .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                           .replace(R.id.containerView, new OnlineLessonsFragment(), LESSONS_FRAGMENT_TAG)
                           .addToBackStack(null)
                           .commit();
                   getIntent().removeExtra("EXTRA");

                break;
               case "openSettingsFragment":
                   getSupportFragmentManager().addOnBackStackChangedListener(
                           getListener());
                   mFragmentManager.beginTransaction()
                           .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                           .replace(R.id.containerView, new SettingsMainFragment(), SETTINGS_FRAGMENT_TAG)
                           .addToBackStack(null)
                           .commit();
                   getIntent().removeExtra("EXTRA");
                   break;
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the counter under COUNTER so that the recreation branch of onCreate can restore
        // it.
        outState.putInt(COUNTER, counter);
    }

// sets FeedBackState

    private void removeFeedBack(){
        // Clears showFeedback. The next fresh start in onCreate sets it back to true.
        Log.d(TAG, "removeFeedBack");
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Sets neverShowFeedback to true. No code here sets it back, and onCreate does not reset it.
     */
    private void neverShowFeedBack(){
        Log.d(TAG, "neverShowFeedBack");
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * R.id.main_layout must be a RelativeLayout, otherwise assigning it throws ClassCastException.
     */
    public void preparePopup(Context context, String colour, String message, String title){
        RelativeLayout container = this.findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new PopupController is made on each call. The caller's context, not this activity, is
        // forwarded along with the colour, message and title.
        PopupController pc = new PopupController();
        pc.genericPopup(context, colour, container, inflater,  message, title);

    }
    /**
     * Like preparePopup, but passes this activity as the context and shows the terms popup, which
     * needs only a colour.
     */
    public void prepareTermsPopup(String colour){
        RelativeLayout container = this.findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupController pc = new PopupController();
        pc.openTermsPopupView(this, colour, container , inflater);

    }

    /**
     * Each caller adds the listener it gets, so the one added before is taken off first and one
     * stays registered.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        // Runs each time a fragment swap is prepared, not when the back stack changes.
        Log.d(TAG, "OnBackStackChangedListener");
        // Unregisters the listener from the previous call, so repeated swaps do not pile up
        // listeners that each call onResume again.
        getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Looks up the fragment by container id when the change happens, so it refreshes
                // whatever is on screen after a push or a pop.
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    // refresh the fragment now shown in the container
                    fm.findFragmentById(R.id.containerView).onResume();
                }
            }
        };
        // Stored so the next call to getListener can remove this listener.
        mBackStackListener = result;
        return result;
    }

    /**
     * Receives a WebView and lesson string from a WebViewFragment and keeps them in fields. The
     * lesson string is also logged.
     */
    @Override
    public void onDataPass(WebView data, String lesson) {
        Log.d("LOG", "hello "  + lesson);
        webView = data;
        lessonDetails = lesson;
    }

    /**
     * Runs the same transaction as the openSubmitFragment case of onCreate, including registering
     * a fresh back-stack listener.
     */
    public void loadSubmitFragment(){
        getSupportFragmentManager().addOnBackStackChangedListener(
                getListener());
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, new SubmitFragment(), SUBMIT_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    }
