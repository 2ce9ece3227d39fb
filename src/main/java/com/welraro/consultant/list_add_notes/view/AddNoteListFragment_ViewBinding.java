/*
 * Connects AddNoteListFragment's annotated fields to views in the layout it inflates and sends
 * taps on add_notes to onViewClicked. unbind undoes all of this. The constructor runs when
 * onCreateView calls ButterKnife.bind, and unbind runs from onDestroyView, so each instance serves
 * one bind and one unbind.
 */
package com.welraro.consultant.list_add_notes.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class AddNoteListFragment_ViewBinding implements Unbinder {
    private AddNoteListFragment target;

    private View addNotesView;

    public AddNoteListFragment_ViewBinding(final AddNoteListFragment target, View source) {
        this.target = target;

        View view;
        // A missing view or one of the wrong type raises an exception that names the field,
        // instead of leaving headerText null.
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_notes, "field 'addNotes' and method 'onViewClicked'");
        target.addNotes = Utils.castView(view, R.id.add_notes, "field 'addNotes'", ImageView.class);
        // The raw view is kept so unbind can detach the click listener from it.
        addNotesView = view;
        // The debouncing listener ignores further clicks until its re-enable has run on the main
        // thread, so a quick double tap starts only one fragment transaction.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.listNoteRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_note_recycler_view, "field 'listNoteRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddNoteListFragment target = this.target;
        // target is cleared before anything else, so a second unbind throws instead of running
        // again on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerText = null;
        target.addNotes = null;
        target.listNoteRecyclerView = null;

        addNotesView.setOnClickListener(null);
        addNotesView = null;
    }
}
