/*
 * Reuses the pitch-matter detail screen for a single note by rewriting its arguments into the keys
 * that screen reads and overriding its back action. onCreate copies the values, onViewClicked
 * performs the navigation, and onResume maps the hardware back key onto the same method.
 */
package com.welraro.consultant.extra_work.view_notes.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.welraro.consultant.R;
import com.welraro.consultant.pitch_matter.view.PitchMatterDetailedFragment;

/**
 * One note of a venue: the pitch-matter detail screen fed with the note's fields (image, title,
 * date, text; the image opens the preview). Back returns to the venue's notes in the mode they
 * were opened in.
 */
public class ViewNoteDetailsFragment extends PitchMatterDetailedFragment {

    /**
     * Kept so the notes list can be rebuilt with the same venue and mode on return.
     */
    private String venueId = "", venueName = "", backManageString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            venueId = bundle.getString("venue_id");
            venueName = bundle.getString("venueName");
            backManageString = bundle.getString("backManageString");
            // The copies go into the same arguments bundle after super.onCreate has already run,
            // so they are present only for reads the parent makes later. A missing source key
            // writes null under its target key.
            bundle.putString("key1", venueId);
            bundle.putString("key2", venueName);
            bundle.putString("key3", backManageString);
            bundle.putString("key4", bundle.getString("imagePath"));
            bundle.putString("key5", bundle.getString("create_date"));
            bundle.putString("key6", bundle.getString("text"));
            bundle.putString("key7", bundle.getString("title"));
        }
    }

    @Override
    public void onViewClicked() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace adds no back stack entry, so this note screen is gone once the list is shown.
        ft.replace(R.id.fragment_container, ViewNotesFragment.newInstance(venueId, venueName, backManageString));
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On key release, back runs onViewClicked and the event is consumed, so the activity does
        // not handle back as well.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onViewClicked();
                    return true;
                }
                return false;
            }
        });
    }
}
