/*
 * Connects a FiltersFrag to its inflated layout. The constructor looks up four views under the
 * source view and stores them in the fragment's fields. It then wires four more views so that
 * their clicks call the fragment's close, done and cancel methods. The clicked views are kept here
 * so that unbind can remove their listeners later, and unbind may run only once per binding.
 */
package com.gardera.nameartmaker.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.nameartmaker.R;

public class FiltersFrag_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to detect a second call.
   */
  private FiltersFrag target;

  private View viewTbClose;

  private View viewTbDone;

  private View viewTvCancel;

  private View viewTvDone;

  public FiltersFrag_ViewBinding(final FiltersFrag target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, and each one is also saved to its own field because
    // unbind needs it.
    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.rvFilters = Utils.findRequiredViewAsType(source, R.id.rv_menu_filters, "field 'rvFilters'", RecyclerView.class);
    target.llSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_container, "field 'llSeekBarContainer'", LinearLayout.class);
    target.tbFilterName = Utils.findRequiredViewAsType(source, R.id.tb_filter, "field 'tbFilterName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_close, "method 'tbClose'");
    viewTbClose = view;
    // The debouncing listener ignores a click that arrives right after another one, so a double
    // tap does not run tbClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_done, "method 'tbDone'");
    viewTbDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancel'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'tvDone'");
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvDone();
      }
    });
  }

  @Override
  public void unbind() {
    FiltersFrag target = this.target;
    // A second unbind fails here instead of reaching the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.rvFilters = null;
    target.llSeekBarContainer = null;
    target.tbFilterName = null;

    // Removing each listener stops the anonymous listener, which holds the fragment, from keeping
    // the fragment reachable through the view.
    viewTbClose.setOnClickListener(null);
    viewTbClose = null;
    viewTbDone.setOnClickListener(null);
    viewTbDone = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
  }
}
