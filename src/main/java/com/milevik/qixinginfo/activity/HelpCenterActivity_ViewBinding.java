/*
 * Connects HelpCenterActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's field. For the six clickable views it also keeps its
 * own reference and installs a listener that forwards to the activity's onClick. unbind reverses
 * this exactly once, nulling the activity fields and removing those listeners.
 */
package com.milevik.qixinginfo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as already unbound and
   * rejects a second call.
   */
  private HelpCenterActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity fields are nulled separately.
   */
  private View viewMyReport;

  private View viewFeedList;

  private View viewHelp;

  private View viewCallHelp;

  private View viewCommitReport;

  private View viewQuestionMore;

  public HelpCenterActivity_ViewBinding(final HelpCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and castView fails when the
    // view is not the named type; the description strings are used in those error messages.
    view = Utils.findRequiredView(source, R.id.ll_my_report, "field 'mLlReport' and method 'onClick'");
    target.mLlReport = Utils.castView(view, R.id.ll_my_report, "field 'mLlReport'", LinearLayout.class);
    viewMyReport = view;
    // The listener's doClick passes the tapped view on, so the activity's switch picks its case by
    // that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'mLlHelp' and method 'onClick'");
    target.mLlHelp = Utils.castView(view, R.id.ll_help, "field 'mLlHelp'", LinearLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click binding are found and cast in one call and get no stored reference
    // here.
    target.mRvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'mRvImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_call_help, "field 'mLlCallHelp' and method 'onClick'");
    target.mLlCallHelp = Utils.castView(view, R.id.ll_call_help, "field 'mLlCallHelp'", LinearLayout.class);
    viewCallHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feed_list, "field 'mLlFeedList' and method 'onClick'");
    target.mLlFeedList = Utils.castView(view, R.id.ll_feed_list, "field 'mLlFeedList'", LinearLayout.class);
    viewFeedList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtFeed = Utils.findRequiredViewAsType(source, R.id.et_feed, "field 'mEtFeed'", EditText.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_commit_report, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit_report, "field 'mTvCommit'", TextView.class);
    viewCommitReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question_more, "field 'mTvQuestionMore' and method 'onClick'");
    target.mTvQuestionMore = Utils.castView(view, R.id.tv_question_more, "field 'mTvQuestionMore'", TextView.class);
    viewQuestionMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'mRvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HelpCenterActivity target = this.target;
    // A second call throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlReport = null;
    target.mLlHelp = null;
    target.mRvImg = null;
    target.mLlCallHelp = null;
    target.mLlFeedList = null;
    target.mEtFeed = null;
    target.mTvNum = null;
    target.mTvCommit = null;
    target.mTvQuestionMore = null;
    target.mRvData = null;

    // Removing the listeners drops their hold on target, which each anonymous listener captured in
    // the constructor.
    viewMyReport.setOnClickListener(null);
    viewMyReport = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewCallHelp.setOnClickListener(null);
    viewCallHelp = null;
    viewFeedList.setOnClickListener(null);
    viewFeedList = null;
    viewCommitReport.setOnClickListener(null);
    viewCommitReport = null;
    viewQuestionMore.setOnClickListener(null);
    viewQuestionMore = null;
  }
}
