/*
 * Connects ViewNotesFragment's view fields and click handlers to a given root view, and undoes
 * this in unbind. The constructor finds each id in source, casts the view and assigns the matching
 * field. The back and create buttons also get listeners that forward to onViewClicked, and those
 * two views are kept so their listeners can be removed later.
 */
package com.welraro.consultant.extra_work.view_notes.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class ViewNotesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call fails the check.
   */
  private ViewNotesFragment target;

  private View backBtnClick;
  private View notesCreateClick;

  @UiThread
  public ViewNotesFragment_ViewBinding(final ViewNotesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, with a message naming the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnClick = view;
    // The debouncing listener collapses rapid repeated taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addNotes = Utils.findRequiredViewAsType(source, R.id.add_notes, "field 'addNotes'", ImageView.class);
    target.viewNotesRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_notes_recycler_view, "field 'viewNotesRecyclerView'", RecyclerView.class);
    target.viewNotLayout = Utils.findRequiredViewAsType(source, R.id.view_not_layout, "field 'viewNotLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.notes_create, "field 'notesCreate' and method 'onViewClicked'");
    target.notesCreate = Utils.castView(view, R.id.notes_create, "field 'notesCreate'", ImageView.class);
    notesCreateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewNotesFragment target = this.target;
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.addNotes = null;
    target.viewNotesRecyclerView = null;
    target.viewNotLayout = null;
    target.notesCreate = null;
    target.noData = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after the
    // bindings are cleared.
    backBtnClick.setOnClickListener(null);
    backBtnClick = null;
    notesCreateClick.setOnClickListener(null);
    notesCreateClick = null;
  }
}
