/*
 * Builds the screen that lists the online writing lessons and tracks which of them the user has
 * marked complete. Each lesson button opens its lesson in a WebViewFragment on a tap, and toggles
 * a per-lesson completion flag on a long press. The flags live in the "onlineLessonsPreferences"
 * store, and a running count lives under "lessons_score" in the "MainScores" store. updateUI reads
 * both stores back to colour every button and to draw the overall percentage bar. onCreateView
 * assigns the button fields and onResume then calls updateUI, so the view must be created before
 * any refresh runs. A tappable details area expands or collapses extra text and an e-book button.
 */
package org.dalrera.completeacademicwriting;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.completeacademicwriting.AWL.DrawProgressBars;

/**
 * A fragment that owns the lesson buttons and the completion state shown on them. The click
 * listeners hand navigation to the activity's fragment manager. The long-press listeners and
 * updateUI share the two SharedPreferences stores, which carry the state between visits and across
 * app restarts.
 */
public class OnlineLessonsFragment extends Fragment {

    /**
     * Log tag used by updateUI and onResume, so refreshes can be followed in logcat.
     */
    private static final String TAG="OnlineLessonsFrag";

    /**
     * The inflated layout, reassigned on every onCreateView call. updateUI and the details click
     * handler look up their views in it, so it must be set before either runs.
     */
    View rootView;
    /**
     * Whether the details area is expanded. onCreateView resets it to false each time the view is
     * built, so after returning to this screen the toggle starts from the collapsed branch again.
     */
    Boolean detailsOpen;
    /**
     * One field per lesson button, each assigned by findViewById in onCreateView. updateUI reads
     * all of them, so calling it before onCreateView has run would hit null fields.
     */
    Button buttonTaskResponse, buttonLessonCC, buttonLessonLexicalResource, buttonLessonGRA,
            buttonLessonOpinionEssayAnalysis, buttonLessonAPersonsWorth, buttonDiscussBothViews,
            buttonLessonTopicSentences1, buttonLessonTopicSentences2, buttonBodyParagraphs,
            buttonLessonLinkingIdeas1, buttonLessonLinkingIdeas2, buttonLessonReferencing, buttonLessonNounClauses,
            buttonLessonPassiveVoice, buttonLessonRelativeClauses1, buttonLessonRelativeClauses2, buttonLessonWhileClauses;

    /**
     * The fragment manager re-creates fragments through a no-argument constructor when it restores
     * them, so this constructor must stay public and empty.
     */
    public OnlineLessonsFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout and shows the action bar. It wires every lesson button with a tap that
     * opens its lesson and a long press that toggles its completion, then wires the details
     * toggle. Colouring is left to updateUI, which runs from onResume after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_online_lessons, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Each lesson block that follows repeats one pattern: look up the button, attach a tap
        // listener that opens a lesson address, and attach a long-press listener that passes the
        // button's own key string.
        buttonTaskResponse = rootView.findViewById(R.id.buttonLessonTaskResponse);
        // The tap path builds an argument bundle, creates a fresh WebViewFragment that carries it,
        // and swaps that fragment into the activity's container.
        buttonTaskResponse.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bundle is the only channel to WebViewFragment. It holds the
                        // "mainLessons" flag and the "address" string that this button opens.
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=132");
                        // Navigation goes through the activity's fragment manager rather than a
                        // child manager, because the new screen replaces this whole fragment
                        // inside containerView.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // A new instance is made on every tap, so the arguments are set on an
                        // unattached fragment, before commit.
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        // The four animations apply, in order, to entering, exiting, pop-entering
                        // and pop-exiting. addToBackStack(null) lets Back undo the replace, which
                        // recreates this fragment's view and runs onResume, so any change is shown
                        // on return.
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // The long press is the only way a lesson's completion state changes on this screen.
        buttonTaskResponse.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The key string must match exactly the one updateUI passes to
                        // colourButton for this button. Both feed the same "<key>Complete"
                        // preference name, so a typo would let a lesson be toggled without its
                        // colour ever changing.
                        lessonsLongPressColour("buttonTaskResponse", v);
                        // Returning true consumes the long press, so Android does not also fire
                        // the tap listener and open the lesson when the finger is lifted.
                        return true;
                    }
                }
        );

        // Same pattern as the first block. The key "buttonLessonCC" becomes the preference name
        // "buttonLessonCCComplete".
        buttonLessonCC = rootView.findViewById(R.id.buttonLessonCC);
        // Opens the second lesson address. The bundle, the animations and the back-stack entry are
        // identical to the first block's.
        buttonLessonCC.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=133");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // The toggle here goes through the same lessonsLongPressColour path, so the shared score
        // rises or falls by one for this lesson too.
        buttonLessonCC.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonCC", v);
                        return true;
                    }
                }
        );

        // The layout id and the key string here share the field's name. updateUI relies only on
        // the key string.
        buttonLessonLexicalResource = rootView.findViewById(R.id.buttonLessonLexicalResource);
        // Tap path identical to the blocks above apart from its address string.
        buttonLessonLexicalResource.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=134");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Long press toggles "buttonLessonLexicalResourceComplete" and adjusts the shared
        // lessons_score.
        buttonLessonLexicalResource.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonLexicalResource", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonGRA".
        buttonLessonGRA = rootView.findViewById(R.id.buttonLessonGRA);
        // Each block builds its own bundle inside onClick, so no arguments are shared between
        // lessons or between repeated taps.
        buttonLessonGRA.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=135");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // A second long press on an already-complete lesson takes the else branch in
        // lessonsLongPressColour and lowers the score by one.
        buttonLessonGRA.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonGRA", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonOpinionEssayAnalysis".
        buttonLessonOpinionEssayAnalysis = rootView.findViewById(R.id.buttonLessonOpinionEssayAnalysis);
        // Opens its lesson through the same replace-and-back-stack transaction.
        buttonLessonOpinionEssayAnalysis.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=177");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Completion key "buttonLessonOpinionEssayAnalysisComplete".
        buttonLessonOpinionEssayAnalysis.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonOpinionEssayAnalysis", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonAPersonsWorth".
        buttonLessonAPersonsWorth = rootView.findViewById(R.id.buttonLessonAPersonsWorth);
        // Tap path unchanged apart from the address string.
        buttonLessonAPersonsWorth.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=136");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Toggles this lesson's flag and the shared count together.
        buttonLessonAPersonsWorth.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonAPersonsWorth", v);
                        return true;
                    }
                }
        );

        // Here the field, the view id and the key all use "buttonDiscussBothViews", without
        // "Lesson" in the name. The key must still match the one in updateUI.
        buttonDiscussBothViews = rootView.findViewById(R.id.buttonDiscussBothViews);
        // Tap path unchanged apart from the address string.
        buttonDiscussBothViews.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=204");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonDiscussBothViews" becomes the stored name "buttonDiscussBothViewsComplete".
        buttonDiscussBothViews.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonDiscussBothViews", v);
                        return true;
                    }
                }
        );

        // The first of two numbered topic-sentence lessons. Each has its own key, so they are
        // counted and coloured separately.
        buttonLessonTopicSentences1 = rootView.findViewById(R.id.buttonLessonTopicSentences1);
        // Tap path unchanged apart from the address string.
        buttonLessonTopicSentences1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=200");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonTopicSentences1".
        buttonLessonTopicSentences1.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonTopicSentences1", v);
                        return true;
                    }
                }
        );

        // The second topic-sentence lesson, with a separate key and address.
        buttonLessonTopicSentences2 = rootView.findViewById(R.id.buttonLessonTopicSentences2);
        // Tap path unchanged apart from the address string.
        buttonLessonTopicSentences2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=201");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonTopicSentences2".
        buttonLessonTopicSentences2.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonTopicSentences2", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonBodyParagraphs".
        buttonBodyParagraphs = rootView.findViewById(R.id.buttonBodyParagraphs);
        // Tap path unchanged apart from the address string.
        buttonBodyParagraphs.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=202");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonBodyParagraphs".
        buttonBodyParagraphs.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonBodyParagraphs", v);
                        return true;
                    }
                }
        );


        // The first of two linking-ideas lessons, counted separately from the second.
        buttonLessonLinkingIdeas1 = rootView.findViewById(R.id.buttonLessonLinkingIdeas1);
        // Tap path unchanged apart from the address string.
        buttonLessonLinkingIdeas1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=197");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonLinkingIdeas1".
        buttonLessonLinkingIdeas1.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonLinkingIdeas1", v);
                        return true;
                    }
                }
        );


        // The second linking-ideas lesson.
        buttonLessonLinkingIdeas2 = rootView.findViewById(R.id.buttonLessonLinkingIdeas2);
        // Tap path unchanged apart from the address string.
        buttonLessonLinkingIdeas2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=206");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonLinkingIdeas2".
        buttonLessonLinkingIdeas2.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonLinkingIdeas2", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonReferencing".
        buttonLessonReferencing = rootView.findViewById(R.id.buttonLessonReferencing);
        // Tap path unchanged apart from the address string.
        buttonLessonReferencing.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=203");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonReferencing".
        buttonLessonReferencing.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonReferencing", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonPassiveVoice". The block order here
        // differs from the colourButton order in updateUI, which does not matter because each
        // lesson is matched by its key.
        buttonLessonPassiveVoice = rootView.findViewById(R.id.buttonLessonPassiveVoice);
        // Tap path unchanged apart from the address string.
        buttonLessonPassiveVoice.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=155");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonPassiveVoice".
        buttonLessonPassiveVoice.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonPassiveVoice", v);
                        return true;
                    }
                }
        );


        // The first of two relative-clause lessons.
        buttonLessonRelativeClauses1 = rootView.findViewById(R.id.buttonLessonRelativeClauses1);
        // Tap path unchanged apart from the address string.
        buttonLessonRelativeClauses1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=168");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonRelativeClauses1".
        buttonLessonRelativeClauses1.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonRelativeClauses1", v);
                        return true;
                    }
                }
        );


        // The second relative-clause lesson.
        buttonLessonRelativeClauses2 = rootView.findViewById(R.id.buttonLessonRelativeClauses2);
        // Tap path unchanged apart from the address string.
        buttonLessonRelativeClauses2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=179");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonRelativeClauses2".
        buttonLessonRelativeClauses2.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonRelativeClauses2", v);
                        return true;
                    }
                }
        );


        // Same wiring, for the lesson keyed "buttonLessonWhileClauses".
        buttonLessonWhileClauses = rootView.findViewById(R.id.buttonLessonWhileClauses);
        // Tap path unchanged apart from the address string.
        buttonLessonWhileClauses.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=205");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonWhileClauses".
        buttonLessonWhileClauses.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonWhileClauses", v);
                        return true;
                    }
                }
        );


        // The last lesson block, keyed "buttonLessonNounClauses". It is declared in the field list
        // before buttonLessonPassiveVoice but wired last.
        buttonLessonNounClauses = rootView.findViewById(R.id.buttonLessonNounClauses);
        // Tap path unchanged apart from the address string.
        buttonLessonNounClauses.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putBoolean("mainLessons", true);
                        args.putString("address", "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=198");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, fragment).addToBackStack(null).commit();
                    }
                }
        );
        // Key "buttonLessonNounClauses".
        buttonLessonNounClauses.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonLessonNounClauses", v);
                        return true;
                    }
                }
        );


        // Starts the toggle in the collapsed state, so the first tap on the details area takes the
        // expand branch.
        detailsOpen = false;
        //Layout used for very basic animation for Band Descriptor details
        final RelativeLayout relativeLayoutWT2OnlineLessons = rootView.findViewById(R.id.relativeLayoutWT2OnlineLessons);
        // Tapping anywhere on this layout flips the details between expanded and collapsed.
        RelativeLayout relativeLayoutOnlineLessonsDetails = rootView.findViewById(R.id.relativeLayoutOnlineLessonsDetails);
        relativeLayoutOnlineLessonsDetails.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These views are looked up again on every tap, through rootView, rather
                        // than being kept in fields.
                        TextView textBDDetails = rootView.findViewById(R.id.textViewBDDetails);
                        TextView textMarkComplete = rootView.findViewById(R.id.textViewOnlineLessonsMarkComplete);
                        TextView textCoursesNote = rootView.findViewById(R.id.textViewCoursesNote);
                        Button buttonEBook = rootView.findViewById(R.id.buttonEBook);
                        // Expand branch: swaps the label text and shows the three hidden views.
                        // The else branch reverses each step and sets the flag back.
                        if (!detailsOpen) {
                            textBDDetails.setText(R.string.online_lessons_text);
                            // getLayoutTransition returns null when the layout has no
                            // LayoutTransition, so this line requires one to be set on
                            // relativeLayoutWT2OnlineLessons. CHANGING is off by default in a
                            // LayoutTransition. Enabling it animates the parent's size change as
                            // the children appear or disappear.
                            relativeLayoutWT2OnlineLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                            textMarkComplete.setVisibility(View.VISIBLE);
                            textCoursesNote.setVisibility(View.VISIBLE);
                            buttonEBook.setVisibility(View.VISIBLE);
                            detailsOpen = true;
                        } else {
                            textBDDetails.setText(R.string.learn_more);
                            relativeLayoutWT2OnlineLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                            // GONE, unlike INVISIBLE, removes the views from layout, so the
                            // details area shrinks back instead of leaving blank space.
                            textMarkComplete.setVisibility(View.GONE);
                            textCoursesNote.setVisibility(View.GONE);
                            buttonEBook.setVisibility(View.GONE);
                            detailsOpen = false;
                        }

                        // The e-book button only gets its listener once the details area has been
                        // tapped. Each later tap replaces it with an equivalent one. The button is
                        // made visible in that same handler, so it never shows without a listener.
                        buttonEBook.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens EBookFragment with the same animations and
                                        // back-stack entry as the lessons, but with no argument
                                        // bundle.
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        EBookFragment nextFrag = new EBookFragment();
                                        fm.beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                                .replace(R.id.containerView, nextFrag).addToBackStack(null).commit();
                                    }
                                }
                        );
                    }
                }
        );

        // Returned without colouring. onResume calls updateUI after this view exists.
        return rootView;
    }

    //Toggles the lesson's completion state and adjusts the lessons score accordingly
    private void lessonsLongPressColour(final String onlineLesson, final View view) {
        // The stored flag decides the direction. For a lesson that is not complete and a score of
        // 3, this branch writes "<key>Complete" = true and lessons_score = 4, then repaints.
        if (!lessonComplete(onlineLesson)) {
            // The flag is written before the score, and each write goes through its own apply.
            saveLessonCompletionState(onlineLesson, true);
            // "MainScores" is a different store from the per-lesson flags. It holds only the
            // running count that updateUI turns into a percentage.
            SharedPreferences scoreSharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);

            // A missing score reads as 0, so the first lesson marked complete stores 1.
            int prevScore = scoreSharedPreferences.getInt("lessons_score", 0);
            // Increment the score.
            int score = prevScore + 1;

            SharedPreferences.Editor editor = scoreSharedPreferences.edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the reads made by updateUI just below already see the new flag and
            // score.
            editor.putInt("lessons_score", score).apply();

            // Repaints every button and the percentage, not only the button that was pressed.
            updateUI();
        }
        else {
            // Reverse of the branch above. A complete lesson with a score of 4 becomes incomplete
            // with a score of 3.
            saveLessonCompletionState(onlineLesson, false);
            SharedPreferences scoreSharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);

            // Read fresh from the store rather than kept in a field, so the count stays the single
            // shared value across fragment instances.
            int prevScore = scoreSharedPreferences.getInt("lessons_score", 0);
            // Decrement the score.
            int score = prevScore - 1;

            SharedPreferences.Editor editor = scoreSharedPreferences.edit();
            // Saved with apply, like the increment branch.
            editor.putInt("lessons_score", score).apply();

            // Refreshes the colours and the bar so the lesson shows as not complete.
            updateUI();
        }
    }

    /**
     * Looks a lesson up by its key plus the "Complete" suffix in the "onlineLessonsPreferences"
     * store. For example, "buttonLessonGRA" reads "buttonLessonGRAComplete".
     */
    private Boolean lessonComplete(String lessonName){
        SharedPreferences settings = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        // A lesson never toggled has no entry and reads as false, so it counts as not complete.
        return settings.getBoolean(lessonName + "Complete", false);
    }

    /**
     * Writes the flag under the same suffixed name that lessonComplete reads, so the two must keep
     * the same suffix and store name.
     */
    private void saveLessonCompletionState(String lessonName, Boolean complete){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE).edit();
        // Saved with apply, so the write returns at once without waiting for disk.
        editor.putBoolean(lessonName + "Complete", complete).apply();
    }

    /**
     * Redraws the screen from stored state. It sets each button's background from its completion
     * flag, then turns the shared score into a percentage shown as text and as a bar. It is called
     * from onResume and after every long-press toggle, and it needs rootView and every button
     * field to be set first.
     */
    public void updateUI(){
        // Logged on each refresh, alongside the onResume log.
        Log.d(TAG, "updateUI");
        // One call per lesson, using the same key strings the long-press listeners pass in. Adding
        // or removing a lesson means changing its listener, this list and
        // MainActivity.NUMBER_OF_LESSONS together.
        colourButton(buttonTaskResponse, "buttonTaskResponse");
        // The order of these calls has no effect. Each button is paired only with its own key.
        colourButton(buttonLessonCC, "buttonLessonCC");
                colourButton(buttonLessonLexicalResource, "buttonLessonLexicalResource");
                colourButton(buttonLessonGRA, "buttonLessonGRA");
                colourButton(buttonLessonOpinionEssayAnalysis, "buttonLessonOpinionEssayAnalysis");
                colourButton(buttonLessonAPersonsWorth, "buttonLessonAPersonsWorth");
                colourButton(buttonDiscussBothViews, "buttonDiscussBothViews");
                colourButton(buttonLessonTopicSentences1, "buttonLessonTopicSentences1");
                colourButton(buttonLessonTopicSentences2, "buttonLessonTopicSentences2");
                colourButton(buttonBodyParagraphs, "buttonBodyParagraphs");
                colourButton(buttonLessonLinkingIdeas1, "buttonLessonLinkingIdeas1");
                colourButton(buttonLessonLinkingIdeas2, "buttonLessonLinkingIdeas2");
                colourButton(buttonLessonPassiveVoice, "buttonLessonPassiveVoice");
                colourButton(buttonLessonReferencing, "buttonLessonReferencing");
                colourButton(buttonLessonRelativeClauses1, "buttonLessonRelativeClauses1");
                colourButton(buttonLessonRelativeClauses2, "buttonLessonRelativeClauses2");
                colourButton(buttonLessonWhileClauses, "buttonLessonWhileClauses");
                colourButton(buttonLessonNounClauses, "buttonLessonNounClauses");

        //Percentage of the 18 lessons that are marked complete.
        int currentScore = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).getInt("lessons_score", 0);
        // Multiplying before dividing keeps integer division from zeroing small scores. For
        // example, 5 completed lessons gives 500 / 18 = 27, while 5 / 18 * 100 would give 0. 18
        // completed gives exactly 100. NUMBER_OF_LESSONS must equal the colourButton calls above.
        int percentageToMain = (currentScore * 100) / MainActivity.NUMBER_OF_LESSONS;
        // The text carries a trailing percent sign, for example "27%". The same string is passed
        // on to DrawProgressBars as well.
        String percentTextString = Integer.toString(percentageToMain) + "%";
        // Looked up on each refresh rather than kept in a field.
        TextView percText = rootView.findViewById(R.id.textViewLessonsTotalPercText);
        percText.setText(percentTextString);
        // The overall bar for all lessons on this screen.
        ProgressBar progressBarTotal = rootView.findViewById(R.id.progressBarLessonsTotal);
        // A new helper instance is made on each refresh. It receives the activity, the label text,
        // the bar and the integer percentage.
        DrawProgressBars drawProgressBars = new DrawProgressBars();
        drawProgressBars.drawProgressBars(getActivity(), percentTextString, progressBarTotal, percentageToMain);
    }

    //Here we can change the background of the button.
    private void colourButton(Button button, String buttonName){
        // Reads the same "<key>Complete" flag the long press writes, so the colour always follows
        // the stored state rather than what was last tapped.
        if (lessonComplete(buttonName)){
            // setBackground replaces the button's entire background drawable, so any background
            // set in the layout is lost after the first refresh.
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        }
        else {
            // Incomplete lessons, including any never toggled, get the plain drawable.
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }
    }

    /**
     * Runs each time the fragment returns to the foreground, including after Back from a lesson or
     * the e-book screen. This keeps the colours and the percentage in step with the stored state.
     */
    @Override
    public void onResume() {
        // Logged before the refresh, so an updateUI entry directly after it shows the refresh came
        // from resuming.
        Log.d(TAG, "onResume");
        // The superclass call comes first, as Android requires, before this fragment touches its
        // views.
        super.onResume();
        // The fields set in onCreateView are ready here, because the view is created before the
        // fragment resumes.
        updateUI();
        // The activity title is set on every resume, so it is restored after a screen that set a
        // different one.
        getActivity().setTitle(getString(R.string.online_lessons_title));
    }

}
