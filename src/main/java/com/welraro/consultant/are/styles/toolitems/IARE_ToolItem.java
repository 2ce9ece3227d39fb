package com.welraro.consultant.are.styles.toolitems;

import com.welraro.consultant.are.AREditText;

/** One style of the rich-text toolbar. */
public interface IARE_ToolItem {

    String getLabel();

    void apply(AREditText editText);
}
