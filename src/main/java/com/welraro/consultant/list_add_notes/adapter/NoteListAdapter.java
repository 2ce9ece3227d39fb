/*
 * Supplies rows for a RecyclerView from a list of note strings. onCreateViewHolder inflates the
 * note_list_raw row and wraps it in a holder that finds the text, image and delete views once.
 * getItemCount sizes the list from notes, which the adapter keeps by reference as it was passed in
 * rather than copying it.
 */
package com.welraro.consultant.list_add_notes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;

import java.util.ArrayList;

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.GridRecyclerItemViewHolder> {
    private final Activity activity;
    private final ArrayList<String> notes;
    FragmentManager manager;

    public NoteListAdapter(Activity activity, ArrayList<String> notes, FragmentManager manager) {
        this.notes = notes;
        this.activity = activity;
        this.manager = manager;

    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView while leaving the attaching to RecyclerView itself, which will not add a
        // view that already has a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_raw, parent, false);
        return new GridRecyclerItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows notes; an empty list shows no rows.
        return notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView only reuses a
        // holder at the same position; onCreateViewHolder ignores viewType and inflates the same
        // layout for every type.
        return position;
    }

    @Override
    public void onBindViewHolder(GridRecyclerItemViewHolder holder, int position) {

    }


    /**
     * Caches the three child views by id so binding need not repeat the lookups; an id missing
     * from the row layout leaves its field null.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {

        TextView notesText;
        ImageView notesImage, deleteNotes;

        public GridRecyclerItemViewHolder(View itemView) {
            super(itemView);
            notesText = itemView.findViewById(R.id.notes_text);
            notesImage = itemView.findViewById(R.id.notes_image);
            deleteNotes = itemView.findViewById(R.id.delete_notes);
        }
    }
}
