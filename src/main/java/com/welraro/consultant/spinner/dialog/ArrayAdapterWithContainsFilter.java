/*
 * Backs a list of LatLong entries with an ArrayAdapter and narrows it to entries whose venue name
 * contains a typed text. The list passed to the constructor stays the adapter's data and is
 * cleared and refilled in place by filtering. A copy made at construction keeps every entry to
 * filter from.
 */
package com.welraro.consultant.spinner.dialog;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.welraro.consultant.utility.LatLong;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArrayAdapterWithContainsFilter<S> extends ArrayAdapter {

    private ArrayList<LatLong> allItems;
    private List<LatLong> items = null;

    public ArrayAdapterWithContainsFilter(Activity context, int textViewResourceId, ArrayList<LatLong> objects) {
        super(context, textViewResourceId, objects);

        this.items = objects;
        allItems = new ArrayList<LatLong>();
        allItems.addAll(objects);
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    /**
     * Case is ignored on both sides in the default locale, so "caf" keeps "Cafe Uno", and empty
     * text restores every entry.
     */
    public void getContainsFilter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (LatLong venue : allItems) {
                if (venue.getVenueName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(venue);
                }
            }
        }
        notifyDataSetChanged();
    }

}
