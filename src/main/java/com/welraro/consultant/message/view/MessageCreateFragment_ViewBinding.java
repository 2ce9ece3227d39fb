/*
 * Looks up each view of the compose form by id and stores it in the matching field of
 * MessageCreateFragment. Taps on uploadDoc, searchUser, send and backBtn all go to the fragment's
 * single onViewClicked, which tells them apart by the view passed in. Every lookup is required, so
 * the constructor throws if the inflated layout lacks any of these ids or holds a different view
 * type. unbind clears the fields and listeners once; calling it again throws.
 */
package com.welraro.consultant.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;

/**
 * Binds the compose form's views and its four click targets to onViewClicked.
 */
public class MessageCreateFragment_ViewBinding implements Unbinder {
  private MessageCreateFragment target;

  /**
   * The four clickable views are kept here as well, so unbind can detach their listeners after the
   * fragment's fields are nulled.
   */
  private View viewUploadDoc;

  private View viewSearchUser;

  private View viewSend;

  private View viewBackBtn;

  public MessageCreateFragment_ViewBinding(final MessageCreateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has a different type.
    target.messageCreateLayout = Utils.findRequiredViewAsType(source, R.id.message_create_layout, "field 'messageCreateLayout'", LinearLayout.class);
    target.choosePrioritySpinner = Utils.findRequiredViewAsType(source, R.id.choose_priority_spinner, "field 'choosePrioritySpinner'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.upload_doc, "field 'uploadDoc' and method 'onViewClicked'");
    // castView throws if the view at upload_doc is not a ButtonRegular.
    target.uploadDoc = Utils.castView(view, R.id.upload_doc, "field 'uploadDoc'", ButtonRegular.class);
    viewUploadDoc = view;
    // Debounced: further clicks are ignored until the first has been handled, so a quick double
    // tap on send calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_user, "field 'searchUser' and method 'onViewClicked'");
    target.searchUser = Utils.castView(view, R.id.search_user, "field 'searchUser'", TextView.class);
    viewSearchUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ButtonRegular.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain field bindings with no listener; the fragment reads the subject and content text
    // through them.
    target.msgSubject = Utils.findRequiredViewAsType(source, R.id.msg_subject, "field 'msgSubject'", EditTextRobotoRegular.class);
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'msgContent'", EditTextRobotoRegular.class);
  }

  @Override
  public void unbind() {
    // Clears this.target before anything else, so a repeated unbind hits the guard and throws.
    MessageCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old view tree be collected while the fragment object lives on.
    target.messageCreateLayout = null;
    target.choosePrioritySpinner = null;
    target.uploadDoc = null;
    target.searchUser = null;
    target.send = null;
    target.backBtn = null;
    target.msgSubject = null;
    target.msgContent = null;

    // Listeners are removed through the saved views, since the fragment's fields are already null
    // here.
    viewUploadDoc.setOnClickListener(null);
    viewUploadDoc = null;
    viewSearchUser.setOnClickListener(null);
    viewSearchUser = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
