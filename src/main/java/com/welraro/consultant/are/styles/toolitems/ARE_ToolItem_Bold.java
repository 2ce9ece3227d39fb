/*
 * Bold item labelled "B", toggling a bold StyleSpan character-wise over the selection.
 */
package com.welraro.consultant.are.styles.toolitems;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.welraro.consultant.are.AREditText;

/** Makes the selected text bold, or plain again. */
public class ARE_ToolItem_Bold implements IARE_ToolItem {

    @Override
    public String getLabel() {
        return "B";
    }

    @Override
    public void apply(AREditText editText) {
        // Spans are matched by class, so any StyleSpan in the selection counts as existing,
        // whatever its style.
        editText.toggleSpan(StyleSpan.class, () -> new StyleSpan(Typeface.BOLD), false);
    }
}
