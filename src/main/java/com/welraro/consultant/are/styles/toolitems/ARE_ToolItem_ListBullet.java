package com.welraro.consultant.are.styles.toolitems;

import android.text.style.BulletSpan;

import com.welraro.consultant.are.AREditText;

/** Turns the selected lines into a bullet list, or back into plain lines. */
public class ARE_ToolItem_ListBullet implements IARE_ToolItem {

    @Override
    public String getLabel() {
        return "\u2022";
    }

    @Override
    public void apply(AREditText editText) {
        editText.toggleSpan(BulletSpan.class, BulletSpan::new, true);
    }
}
