/*
 * Builds a popup from the popup_generic layout, fills in its title and message, paints its box in
 * one of six colours picked by name, and adds it to the given container. The close button removes
 * that same view. openTermsPopupView is the same popup filled with the terms strings.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows a popup over the container: a title, a scrollable message on the named colour and a close
 * button that takes the popup away again. Serves MainActivity and MainWT1Activity.
 */
public class PopupController {

    public void genericPopup(Context context, String colour, final RelativeLayout container,
                             LayoutInflater inflater, String message, String title) {
        // The view is inflated with attachToRoot false so that the container's layout parameters
        // apply. It is added only after every field and the listener are set.
        final View popupView = inflater.inflate(R.layout.popup_generic, container, false);
        ((TextView) popupView.findViewById(R.id.textViewPopupTitle)).setText(title);
        ((TextView) popupView.findViewById(R.id.textViewPopupMessage)).setText(message);
        popupView.findViewById(R.id.popupBox).setBackgroundColor(context.getResources().getColor(colourId(colour)));
        popupView.findViewById(R.id.buttonPopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(popupView);
            }
        });
        container.addView(popupView);
    }

    public void openTermsPopupView(Context context, String colour, RelativeLayout container,
                                   LayoutInflater inflater) {
        genericPopup(context, colour, container, inflater, context.getString(R.string.terms_text),
                context.getString(R.string.terms_title));
    }

    /**
     * The match is exact and case-sensitive, so "Teal" or any unlisted name falls through to blue.
     * The colour must not be null, since a switch on a null String throws NullPointerException.
     */
    private int colourId(String colour) {
        switch (colour) {
            case "red":
                return R.color.popup_red;
            case "purple":
                return R.color.popup_purple;
            case "teal":
                return R.color.popup_teal;
            case "green":
                return R.color.popup_green;
            case "yellow":
                return R.color.popup_yellow;
            default:
                return R.color.popup_blue;
        }
    }
}
