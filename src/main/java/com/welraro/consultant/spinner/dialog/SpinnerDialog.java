/*
 * Setters must run before showSpinerDialog, because it reads the title, the cancellable flag and
 * the keyboard flag when it builds the dialog. Each call builds a new layout, adapter and
 * AlertDialog and replaces alertDialog. The search box drives the adapter's filter. A tap maps the
 * tapped venue back to its index in the caller's list before reporting it.
 */
package com.welraro.consultant.spinner.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welraro.consultant.utility.LatLong;

import java.util.ArrayList;

/**
 * Searchable picker: a search box over a list of venues. Typing filters the list by venue name
 * (ArrayAdapterWithContainsFilter); a tap hands the venue and its position to the bound
 * OnSpinerItemClick and closes the dialog.
 */
public class SpinnerDialog {

    private final Activity context;
    private final ArrayList<LatLong> items;
    private final String title;
    /**
     * Optional: when unset, a tap only closes the dialog.
     */
    private OnSpinerItemClick onSpinerItemClick;
    /**
     * Defaults to false, so the dialog cannot be cancelled unless setCancellable(true) was called.
     */
    private boolean cancellable;
    /**
     * Defaults to false, so the keyboard is kept hidden.
     */
    private boolean showKeyboard;
    private AlertDialog alertDialog;

    public SpinnerDialog(Activity context, ArrayList<LatLong> items, String title) {
        this.context = context;
        // Kept by reference; the index reported on a tap is looked up in this list at click time.
        this.items = items;
        this.title = title;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    /**
     * Each call creates a new dialog, so any change made through the setters applies only to the
     * next show.
     */
    public void showSpinerDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(context);
        search.setHint(title);
        final ListView listView = new ListView(context);
        // The adapter filters a copy, so the caller's list keeps every venue.
        final ArrayAdapterWithContainsFilter<LatLong> adapter = new ArrayAdapterWithContainsFilter<>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(items));
        listView.setAdapter(adapter);
        layout.addView(search);
        layout.addView(listView);

        // The cancellable flag is read here, so changing it later has no effect on the dialog
        // already shown.
        alertDialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setCancelable(cancellable).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit using the whole current text.
                adapter.getContainsFilter(s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The position refers to the filtered rows, not to the caller's list.
                LatLong item = (LatLong) adapter.getItem(position);
                if (onSpinerItemClick != null) {
                    // indexOf translates the tapped item back to its index in the caller's list,
                    // using equals. For example, if the filter leaves the third venue alone at row
                    // 0, onClick receives 2.
                    onSpinerItemClick.onClick(item, items.indexOf(item));
                }
                // Dismissed after the callback, whether or not a listener was bound.
                alertDialog.dismiss();
            }
        });
        // Set before show() so the keyboard stays hidden from the start.
        if (!showKeyboard) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        alertDialog.show();
    }
}
