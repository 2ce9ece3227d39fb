package com.welraro.consultant.are.styles.toolbar;

import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolitems.IARE_ToolItem;

/** A toolbar of style items working on one AREditText. */
public interface IARE_Toolbar {

    void addToolbarItem(IARE_ToolItem toolItem);

    void setEditText(AREditText editText);
}
