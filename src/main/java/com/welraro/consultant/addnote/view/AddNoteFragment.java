package com.welraro.consultant.addnote.view;

import android.os.Bundle;

import com.welraro.consultant.extra_work.getvenue.VenueListFragment;

/**
 * Adding a note starts with the venue, as the bottom tab's add-note button does: this is the venue
 * picker in its "view_notes_home" mode, which opens the venue's notes and their create button.
 */
public class AddNoteFragment extends VenueListFragment {

    public AddNoteFragment() {
        Bundle args = new Bundle();
        args.putString("key", "view_notes_home");
        setArguments(args);
    }
}
