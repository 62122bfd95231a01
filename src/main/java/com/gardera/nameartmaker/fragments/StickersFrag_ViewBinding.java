/*
 * Binds the StickersFrag layout's views and click handlers to a StickersFrag instance through
 * ButterKnife. The constructor finds each required view in the source view and assigns it to a
 * field of the target. It also attaches debouncing click listeners that forward to the target's
 * tbClose, tbSearch, tbBack, tbClear and btnCancelDownload methods. unbind reverses all of this
 * and may be called only once.
 */
package com.gardera.nameartmaker.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.gardera.nameartmaker.R;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class StickersFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private StickersFrag target;

  /**
   * The five clickable views are kept only so that unbind can detach their listeners.
   */
  private View viewTbClose;

  private View viewTbSearch;

  private View viewTbBack;

  private View viewTbClear;

  private View viewBtnCancel;

  /**
   * Runs on the main thread. A missing view id or a view of the wrong type throws
   * IllegalStateException, with the quoted field or method name in the message.
   */
  @UiThread
  public StickersFrag_ViewBinding(final StickersFrag target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; the matching field keeps the reference.
    View view;
    target.tlStickers = Utils.findRequiredViewAsType(source, R.id.tl_stickers, "field 'tlStickers'", SegmentTabLayout.class);
    target.rvAllStickers = Utils.findRequiredViewAsType(source, R.id.rv_all_stickers, "field 'rvAllStickers'", PullLoadMoreRecyclerView.class);
    target.rvPopularStickers = Utils.findRequiredViewAsType(source, R.id.rv_popular_stickers, "field 'rvPopularStickers'", PullLoadMoreRecyclerView.class);
    target.rvRecentStickers = Utils.findRequiredViewAsType(source, R.id.rv_recently_stickers, "field 'rvRecentStickers'", PullLoadMoreRecyclerView.class);
    target.rvSearchStickers = Utils.findRequiredViewAsType(source, R.id.rv_search_stickers, "field 'rvSearchStickers'", PullLoadMoreRecyclerView.class);
    target.rvUsedStickers = Utils.findRequiredViewAsType(source, R.id.rv_used_stickers, "field 'rvUsedStickers'", RecyclerView.class);
    target.rvSearchSuggestion = Utils.findRequiredViewAsType(source, R.id.search_suggestion, "field 'rvSearchSuggestion'", RecyclerView.class);
    target.mspPopular = Utils.findRequiredViewAsType(source, R.id.sp_popular, "field 'mspPopular'", MaterialSpinner.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.downloadProg = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'downloadProg'", ProgressBar.class);
    target.downloadPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'downloadPercent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_close, "method 'tbClose'");
    viewTbClose = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the first one's handling
    // has cleared on the main thread. This keeps, for example, a double tap from closing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_search, "method 'tbSearch'");
    viewTbSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_back, "method 'tbBack'");
    viewTbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_clear, "method 'tbClear'");
    viewTbClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbClear();
      }
    });
    // The cancel button forwards to btnCancelDownload, which pairs with the download progress bar
    // and percent text bound above.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'btnCancelDownload'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCancelDownload();
      }
    });
  }

  @Override
  public void unbind() {
    StickersFrag target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its target first, so the check above catches any repeated call.
    this.target = null;

    // Nulling the fragment's view fields stops it from holding views after its layout is gone.
    target.tlStickers = null;
    target.rvAllStickers = null;
    target.rvPopularStickers = null;
    target.rvRecentStickers = null;
    target.rvSearchStickers = null;
    target.rvUsedStickers = null;
    target.rvSearchSuggestion = null;
    target.mspPopular = null;
    target.etSearch = null;
    target.downloadProg = null;
    target.downloadPercent = null;

    // Each listener captures the target, so it is removed before the view reference is dropped.
    viewTbClose.setOnClickListener(null);
    viewTbClose = null;
    viewTbSearch.setOnClickListener(null);
    viewTbSearch = null;
    viewTbBack.setOnClickListener(null);
    viewTbBack = null;
    viewTbClear.setOnClickListener(null);
    viewTbClear = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
