/*
 * Connects MessageThreadListFragment to its layout. The constructor finds each view by id in
 * source, assigns it to the fragment's package-visible field, and routes back and send clicks to
 * onViewClicked. unbind undoes this and may run once per binding, since a second call throws.
 */
package com.welraro.consultant.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.EditTextRobotoRegular;

public class MessageThreadListFragment_ViewBinding implements Unbinder {
  private MessageThreadListFragment target;

  private View viewBackBtn;

  private View viewChatUpload;

  public MessageThreadListFragment_ViewBinding(final MessageThreadListFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    viewBackBtn = view;
    // Both click listeners are DebouncingOnClickListener instances, which drop a click that
    // follows another too closely before passing it to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.msgChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_chat_recycler_view, "field 'msgChatRecyclerView'", RecyclerView.class);
    target.chatMessage = Utils.findRequiredViewAsType(source, R.id.chat_message, "field 'chatMessage'", EditTextRobotoRegular.class);
    view = Utils.findRequiredView(source, R.id.chat_upload, "field 'chatUpload' and method 'onViewClicked'");
    target.chatUpload = Utils.castView(view, R.id.chat_upload, "field 'chatUpload'", ImageView.class);
    viewChatUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.messageListThread = Utils.findRequiredViewAsType(source, R.id.message_list_thread, "field 'messageListThread'", LinearLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    target.chatImage = Utils.findRequiredViewAsType(source, R.id.chat_image, "field 'chatImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageThreadListFragment target = this.target;
    // Clearing target first makes a second unbind fail with an exception instead of running twice;
    // removing the listeners stops the views from calling into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.msgChatRecyclerView = null;
    target.chatMessage = null;
    target.chatUpload = null;
    target.messageListThread = null;
    target.noData = null;
    target.chatImage = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewChatUpload.setOnClickListener(null);
    viewChatUpload = null;
  }
}
