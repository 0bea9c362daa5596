/*
 * Lets the user pick an integer score from 0 to 10 with increase and decrease buttons, add a
 * reason in some modes, and passes score, mode and reason to an OnMarkedListener on confirm. The
 * mode given at construction decides in initViews whether the reason box and info text are shown.
 * It is also passed back unchanged, so one listener can tell MARK_ALL from other modes.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.utils.CommonUtil;

public class AttendanceMarkDialog extends NormalDialog {

    private static int MAX_SCORE = 10;
    private static int MIN_SCORE = 0;

    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.ed_reason)
    EditText edReason;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.ll_score_container)
    LinearLayout llScoreContainer;

    private OnMarkedListener onMarkedListener;

    /**
     * Starts at the maximum and is not reset on confirm, so reopening the same instance shows the
     * last chosen score.
     */
    private int score = MAX_SCORE;
    private int mode;

    public static int MARK_ALL = 0;
    public static int MARK_ONE = 1;

    public AttendanceMarkDialog(Context context, int mode, OnMarkedListener onMarkedListener) {
        super(context);
        this.mode = mode;
        this.onMarkedListener = onMarkedListener;
    }

    @Override
    protected int getContentView() {
        return R.layout.attendance_score_mark_all;
    }

    @Override
    protected void initViews() {
        // Only modes other than MARK_ALL make the reason field and info text visible; under
        // MARK_ALL they keep the visibility the layout gives them.
        if (mode != MARK_ALL) {
            edReason.setVisibility(View.VISIBLE);
            tvInfo.setVisibility(View.VISIBLE);
        }
        tvScore.setText(String.valueOf(score));
    }

    @Override
    protected void onEnsure() {
        dismiss();
        if (onMarkedListener != null) {
            onMarkedListener.onMarked(score, mode, CommonUtil.getEditText(edReason));
            // The reason is cleared after the callback so a reused dialog opens empty; with no
            // listener the text is left as typed.
            edReason.setText("");
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @OnClick({R.id.increase, R.id.decrease})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.increase:
                score++;
                break;
            case R.id.decrease:
                score--;
                break;
        }
        // Clamping after the step keeps the range: increase at 10 gives 11, set back to 10, and
        // decrease at 0 gives -1, set back to 0.
        if (score > MAX_SCORE) score = MAX_SCORE;
        if (score < MIN_SCORE) score = MIN_SCORE;
        tvScore.setText(String.valueOf(score));
    }

    public interface OnMarkedListener {
        void onMarked(int score, int mode, String info);
    }
}
