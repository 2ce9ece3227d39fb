/*
 * Builds one Button per tool item, and on each tap it calls that item's apply with the editor it
 * was given.
 */
package com.welraro.consultant.are.styles.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolitems.IARE_ToolItem;

/** A row with one button per tool item; a tap applies the item to the editor's selection. */
public class ARE_Toolbar extends LinearLayout implements IARE_Toolbar {

    /**
     * Null until setEditText; until then, taps do nothing.
     */
    private AREditText editText;

    public ARE_Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addToolbarItem(IARE_ToolItem toolItem) {
        Button button = new Button(getContext());
        button.setText(toolItem.getLabel());
        button.setAllCaps(false);
        // Reads editText at tap time, so items may be added before the editor is set.
        button.setOnClickListener(v -> {
            if (editText != null) {
                toolItem.apply(editText);
            }
        });
        addView(button);
    }

    @Override
    public void setEditText(AREditText editText) {
        this.editText = editText;
    }
}
