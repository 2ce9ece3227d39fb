/*
 * Two list references drive the rows. users is the full list; shown is what the RecyclerView
 * displays. shown starts as the same list as users, and each filter pass swaps in a new list. A
 * check box writes its state into the Data object itself, so a choice survives filtering and is
 * visible through getSelectedList. Filtering always scans users, so a broader term brings hidden
 * rows back.
 */
package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.model.sharedUsersList.Data;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The users an assessment can be shared with, each with a check box. The search filter narrows
 * the rows shown by name or email; getSelectedList always returns the whole list in its order.
 */
public class GenreListAdapter extends RecyclerView.Adapter<GenreListAdapter.ViewHolder> implements Filterable {

    /**
     * The caller's list itself, never replaced. Selection flags land on its elements.
     */
    private final ArrayList<Data> users;
    private final Activity activity;
    /**
     * Not final: publishResults points it at each new filter result.
     */
    private ArrayList<Data> shown;

    public GenreListAdapter(ArrayList<Data> users, Activity activity) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        this.users = users == null ? new ArrayList<>() : users;
        this.activity = activity;
        // Same instance as users until the first filter result arrives.
        this.shown = this.users;
    }

    /**
     * Returns every user, hidden or shown; callers must read getIsSelected to know which were
     * picked.
     */
    public ArrayList<Data> getSelectedList() {
        return users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_share_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data user = shown.get(position);
        // Detaches the old listener before setChecked. A recycled holder would otherwise write
        // this user's state into the user it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(user.getName() + "\n" + user.getEmail());
        holder.checkBox.setChecked(user.getIsSelected());
        // Captures this row's user, so a later tap updates only that object.
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> user.setIsSelected(checked));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null, blank or padded input is normalized. For example, " Ann " becomes "ann",
                // and "" matches every user.
                String term = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<Data> found = new ArrayList<>();
                // Scans users rather than shown, so widening the search restores rows that an
                // earlier narrower term hid.
                for (Data user : users) {
                    // A user matches if either the name or the email contains the term, ignoring
                    // case.
                    if (term.isEmpty() || contains(user.getName(), term) || contains(user.getEmail(), term)) {
                        found.add(user);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only the displayed list; users and the flags on its elements are left
                // as they are.
                shown = (ArrayList<Data>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String text, String term) {
        // A null name or email never matches. Lower-casing with Locale.ROOT keeps the match
        // independent of the device language.
        return text != null && text.toLowerCase(Locale.ROOT).contains(term);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            // Each row layout must contain a CheckBox with id cbUser.
            checkBox = itemView.findViewById(R.id.cbUser);
        }
    }
}
