package com.welraro.consultant.are;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.welraro.consultant.are.styles.toolbar.IARE_Toolbar;

import java.util.function.Supplier;

/**
 * A rich-text EditText: the toolbar's items style the selected text, and the text goes in and
 * out as HTML (bold, underline, bullet lists).
 */
public class AREditText extends AppCompatEditText {

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbar(IARE_Toolbar toolbar) {
        toolbar.setEditText(this);
    }

    public void fromHtml(String html) {
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }

    public String getHtml() {
        return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }

    /**
     * Removes the spans of the type from the selection when it has any, else puts a new one over
     * it. With whole paragraphs, the selection is widened to the lines it touches.
     */
    public void toggleSpan(Class<?> type, Supplier<Object> span, boolean paragraphs) {
        Editable text = getText();
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0) {
            return;
        }
        if (paragraphs) {
            start = text.toString().lastIndexOf('\n', start - 1) + 1;
            int lineEnd = text.toString().indexOf('\n', end);
            end = lineEnd < 0 ? text.length() : lineEnd + 1;
        } else if (start == end) {
            return;
        }
        Object[] found = text.getSpans(start, end, type);
        if (found.length == 0) {
            text.setSpan(span.get(), start, end, paragraphs ? Spanned.SPAN_PARAGRAPH : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return;
        }
        for (Object old : found) {
            int oldStart = text.getSpanStart(old);
            int oldEnd = text.getSpanEnd(old);
            text.removeSpan(old);
            if (!paragraphs && oldStart < start) {
                text.setSpan(span.get(), oldStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!paragraphs && oldEnd > end) {
                text.setSpan(span.get(), end, oldEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
}
