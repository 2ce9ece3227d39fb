// Stand-in for io.github.douglasjunior:android-simple-tooltip (not served by any registry):
// a popup with a text beside an anchor view; a touch anywhere closes it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder b;
    private final PopupWindow popup;

    private SimpleTooltip(Builder b) {
        this.b = b;
        TextView text = new TextView(b.context);
        text.setText(b.text);
        text.setTextColor(Color.WHITE);
        int pad = (int) (8 * b.context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(Color.DKGRAY);
        text.setOnClickListener(v -> dismiss());
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Here animated only picks the platform dialog window animation for opening and closing,
        // whereas in the library it keeps the tooltip moving back and forth while it shows.
        if (b.animated) popup.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void show() {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        View a = b.anchor;
        switch (b.gravity) {
            case Gravity.TOP:
                popup.showAsDropDown(a, (a.getWidth() - w) / 2, -a.getHeight() - h);
                break;
            case Gravity.START:
            case Gravity.LEFT:
                popup.showAsDropDown(a, -w, -(a.getHeight() + h) / 2);
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                popup.showAsDropDown(a, a.getWidth(), -(a.getHeight() + h) / 2);
                break;
            default:
                popup.showAsDropDown(a, (a.getWidth() - w) / 2, 0);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** The popup never dims what lies behind it, so this changes nothing. */
        public Builder transparentOverlay(boolean transparent) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
