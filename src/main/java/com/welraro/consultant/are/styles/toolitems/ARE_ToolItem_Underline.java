/*
 * Underline item labelled "U", toggling UnderlineSpan character-wise.
 */
package com.welraro.consultant.are.styles.toolitems;

import android.text.style.UnderlineSpan;

import com.welraro.consultant.are.AREditText;

/** Underlines the selected text, or removes the underline. */
public class ARE_ToolItem_Underline implements IARE_ToolItem {

    @Override
    public String getLabel() {
        return "U";
    }

    @Override
    public void apply(AREditText editText) {
        // Not paragraph-wise, so with an empty selection toggleSpan does nothing.
        editText.toggleSpan(UnderlineSpan.class, UnderlineSpan::new, false);
    }
}
