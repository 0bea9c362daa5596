/*
 * Binds the task detail activity to its inflated layout. The constructor resolves each view id
 * under `source` into the activity's typed fields and wires clickable views to the activity's
 * handlers through debounced listeners: the commit button, six detail rows, a left operate button
 * and a right chooser. `unbind` nulls every field, detaches each stored listener and finally
 * clears `target`, which also marks the binding as spent. The constructor must run on the UI
 * thread before the activity touches these fields, and `unbind` may be called only once.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

/**
 * Typed to `TaskDetailActivity` or a subclass so the fields it writes are the ones declared there.
 */
public class TaskDetailActivity_ViewBinding<T extends TaskDetailActivity> implements Unbinder {
  /**
   * Set once by the constructor and cleared as the last step of `unbind`; a null value means the
   * bindings are already gone.
   */
  protected T target;

  /**
   * Each clickable view is kept in its own field so `unbind` can reach it without another lookup.
   * The set is commit, the chooser, the six detail rows and the operate button.
   */
  private View view2131624238;

  private View view2131624239;

  private View view2131624241;

  private View view2131624243;

  private View view2131624244;

  private View view2131624245;

  private View view2131624247;

  private View view2131624249;

  private View view2131624261;

  /**
   * Views are looked up in `source` rather than in the activity itself, so `source` must be the
   * root that contains every id below. A single missing id aborts the whole bind.
   */
  @UiThread
  public TaskDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: Butter Knife throws when the id is absent or the view has another
    // type, and the quoted description only feeds that error message.
    target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
    target.tvEndTimeText = Utils.findRequiredViewAsType(source, R.id.tv_end_time_text, "field 'tvEndTimeText'", TextView.class);
    target.tvRepetTypeText = Utils.findRequiredViewAsType(source, R.id.tv_repet_type_text, "field 'tvRepetTypeText'", TextView.class);
    target.tvRepetTypeTextCustom = Utils.findRequiredViewAsType(source, R.id.tv_repet_type_text_custom, "field 'tvRepetTypeTextCustom'", TextView.class);
    target.tvRepetTimeText = Utils.findRequiredViewAsType(source, R.id.tv_repet_time_text, "field 'tvRepetTimeText'", TextView.class);
    target.tvDetailTimeText = Utils.findRequiredViewAsType(source, R.id.tv_detail_time_text, "field 'tvDetailTimeText'", TextView.class);
    // The list views are only bound here. Adapters and layout managers are not attached anywhere
    // in this binding.
    target.rvExecute = Utils.findRequiredViewAsType(source, R.id.rv_execute, "field 'rvExecute'", RecyclerView.class);
    target.rvDuplicate = Utils.findRequiredViewAsType(source, R.id.rv_duplicate, "field 'rvDuplicate'", RecyclerView.class);
    target.edExplain = Utils.findRequiredViewAsType(source, R.id.ed_explain, "field 'edExplain'", EditText.class);
    target.rvExplainImage = Utils.findRequiredViewAsType(source, R.id.rv_explain_image, "field 'rvExplainImage'", RecyclerView.class);
    target.rvTaskComments = Utils.findRequiredViewAsType(source, R.id.rv_task_comments, "field 'rvTaskComments'", RecyclerView.class);
    target.tvTaskStatusText = Utils.findRequiredViewAsType(source, R.id.tv_task_status_text, "field 'tvTaskStatusText'", TextView.class);
    target.edComment = Utils.findRequiredViewAsType(source, R.id.ed_comment, "field 'edComment'", EditText.class);
    target.rvUploadImg = Utils.findRequiredViewAsType(source, R.id.rv_upload_img, "field 'rvUploadImg'", RecyclerView.class);
    // The raw view from the lookup is needed both for the typed field and for the listener, so it
    // is fetched once and cast separately.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    view2131624238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike the detail rows, the commit handler takes no argument, because only this one view
        // triggers it.
        target.onViewClicked();
      }
    });
    // The end-time, repeat-type, custom repeat-type, repeat-time, detail-time and status rows all
    // funnel into `onRlClicked` with the clicked view, so that handler is what must branch between
    // them.
    view = Utils.findRequiredView(source, R.id.rl_end_time, "field 'rlEndTime' and method 'onRlClicked'");
    target.rlEndTime = Utils.castView(view, R.id.rl_end_time, "field 'rlEndTime'", RelativeLayout.class);
    view2131624241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_repet_type, "field 'rlRepetType' and method 'onRlClicked'");
    target.rlRepetType = Utils.castView(view, R.id.rl_repet_type, "field 'rlRepetType'", RelativeLayout.class);
    view2131624243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_repet_type_custom, "field 'rlRepetTypeCustom' and method 'onRlClicked'");
    target.rlRepetTypeCustom = Utils.castView(view, R.id.rl_repet_type_custom, "field 'rlRepetTypeCustom'", RelativeLayout.class);
    view2131624244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_repet_time, "field 'rlRepetTime' and method 'onRlClicked'");
    target.rlRepetTime = Utils.castView(view, R.id.rl_repet_time, "field 'rlRepetTime'", RelativeLayout.class);
    view2131624245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail_time, "field 'rlDetailTime' and method 'onRlClicked'");
    target.rlDetailTime = Utils.castView(view, R.id.rl_detail_time, "field 'rlDetailTime'", RelativeLayout.class);
    view2131624247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_task_status, "field 'rlTaskStatus' and method 'onRlClicked'");
    target.rlTaskStatus = Utils.castView(view, R.id.rl_task_status, "field 'rlTaskStatus'", RelativeLayout.class);
    view2131624249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRlClicked(clickedView);
      }
    });
    // These layouts, radio groups and text views get fields only and no listeners, so `unbind`
    // only needs to null them.
    target.llPersonRoot = Utils.findRequiredViewAsType(source, R.id.ll_person_root, "field 'llPersonRoot'", LinearLayout.class);
    target.llExplainRoot = Utils.findRequiredViewAsType(source, R.id.ll_explain_root, "field 'llExplainRoot'", LinearLayout.class);
    target.detailChild = Utils.findRequiredViewAsType(source, R.id.detail_child, "field 'detailChild'", LinearLayout.class);
    target.rlIsRepet = Utils.findRequiredViewAsType(source, R.id.rl_is_repet, "field 'rlIsRepet'", RelativeLayout.class);
    target.rlIsCustom = Utils.findRequiredViewAsType(source, R.id.rl_is_custom, "field 'rlIsCustom'", RelativeLayout.class);
    target.rgIsRepet = Utils.findRequiredViewAsType(source, R.id.rg_is_repet, "field 'rgIsRepet'", RadioGroup.class);
    target.rgIsCustom = Utils.findRequiredViewAsType(source, R.id.rg_is_custom, "field 'rgIsCustom'", RadioGroup.class);
    target.llCustom = Utils.findRequiredViewAsType(source, R.id.ll_custom, "field 'llCustom'", LinearLayout.class);
    target.replyLayout = Utils.findRequiredViewAsType(source, R.id.task_detail_reply, "field 'replyLayout'", LinearLayout.class);
    target.status_bean = Utils.findRequiredViewAsType(source, R.id.tv_bean_task_status, "field 'status_bean'", TextView.class);
    // The `pre_tv_operate` view is stored as `pre_left` and routed to `onClickLeft`; its listener
    // reference goes into `view2131624261`.
    view = Utils.findRequiredView(source, R.id.pre_tv_operate, "field 'pre_left' and method 'onClickLeft'");
    target.pre_left = Utils.castView(view, R.id.pre_tv_operate, "field 'pre_left'", TextView.class);
    view2131624261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickLeft(clickedView);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.rl_task_comment, "field 'commentLayout'", RelativeLayout.class);
    target.detail_comment = Utils.findRequiredViewAsType(source, R.id.task_detail_comment, "field 'detail_comment'", TextView.class);
    target.response_layout = Utils.findRequiredViewAsType(source, R.id.response_layout, "field 'response_layout'", LinearLayout.class);
    // The chooser is bound near the end of the constructor, yet its listener reference is held in
    // `view2131624239`, which `unbind` clears in the last listener pair.
    view = Utils.findRequiredView(source, R.id.right_choose, "field 'right_choose' and method 'onClickRight'");
    target.right_choose = Utils.castView(view, R.id.right_choose, "field 'right_choose'", LinearLayout.class);
    view2131624239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickRight(clickedView);
      }
    });
    target.rl_duplicate = Utils.findRequiredViewAsType(source, R.id.rl_duplicate, "field 'rl_duplicate'", LinearLayout.class);
    target.publisher_layout = Utils.findRequiredViewAsType(source, R.id.task_detail_publish_layout, "field 'publisher_layout'", LinearLayout.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.tv_task_publish, "field 'publisher'", TextView.class);
    // `title` is bound to the shared `pre_tv_title` id, so the activity writes its screen title
    // through this field.
    target.title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` call, or one made after construction failed, throws here, because the
    // first successful call leaves `this.target` null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding views after its layout is gone. Every
    // field set in the constructor is cleared, in the same order.
    target.tvTaskTitle = null;
    target.tvEndTimeText = null;
    target.tvRepetTypeText = null;
    target.tvRepetTypeTextCustom = null;
    target.tvRepetTimeText = null;
    target.tvDetailTimeText = null;
    target.rvExecute = null;
    target.rvDuplicate = null;
    target.edExplain = null;
    target.rvExplainImage = null;
    target.rvTaskComments = null;
    target.tvTaskStatusText = null;
    target.edComment = null;
    target.rvUploadImg = null;
    target.tvCommit = null;
    target.rlEndTime = null;
    target.rlRepetType = null;
    target.rlRepetTypeCustom = null;
    target.rlRepetTime = null;
    target.rlDetailTime = null;
    target.rlTaskStatus = null;
    target.llPersonRoot = null;
    target.llExplainRoot = null;
    target.detailChild = null;
    target.rlIsRepet = null;
    target.rlIsCustom = null;
    target.rgIsRepet = null;
    target.rgIsCustom = null;
    target.llCustom = null;
    target.replyLayout = null;
    target.status_bean = null;
    target.pre_left = null;
    target.commentLayout = null;
    target.detail_comment = null;
    target.response_layout = null;
    target.right_choose = null;
    target.rl_duplicate = null;
    target.publisher_layout = null;
    target.publisher = null;
    target.title = null;

    // Each stored view loses its listener before its reference is dropped. Otherwise the anonymous
    // listener, which captures `target`, would keep the activity reachable from the view.
    view2131624238.setOnClickListener(null);
    view2131624238 = null;
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624243.setOnClickListener(null);
    view2131624243 = null;
    view2131624244.setOnClickListener(null);
    view2131624244 = null;
    view2131624245.setOnClickListener(null);
    view2131624245 = null;
    view2131624247.setOnClickListener(null);
    view2131624247 = null;
    view2131624249.setOnClickListener(null);
    view2131624249 = null;
    view2131624261.setOnClickListener(null);
    view2131624261 = null;
    view2131624239.setOnClickListener(null);
    view2131624239 = null;

    // Cleared only after all listeners are detached, so the guard at the top still lets `unbind`
    // run again if a step above throws.
    this.target = null;
  }
}
