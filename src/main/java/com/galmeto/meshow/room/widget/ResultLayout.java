/*
 * Builds a vertical list of answer-result rows, one per AnswerOption, each a horizontal progress
 * bar with the lettered option text and its select count laid over it. populateResults clears the
 * old rows, works out two percentages per option and hands them to setProgressStyle. That method
 * picks a drawable (correct, error or other) and a progress level from the viewer's outcome code
 * and the option ids. setOptionText adds a letter by list position.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.AnswerOption;

import java.util.List;

public class ResultLayout extends LinearLayout {
    private Context context;

    public ResultLayout(Context context) {
        this(context, null);
    }

    public ResultLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
    }


    public void populateResults(List<AnswerOption> results, int totalCount, int selfAnsId, int rightAnsId, int myChoice) {
        // Null or empty lists return before removeAllViews, so rows from an earlier call stay on
        // screen.
        if (null == results || results.isEmpty()) {
            return;
        }
        this.removeAllViews();
        for (int i = 0; i < results.size(); i++) {
            AnswerOption option = results.get(i);
            RelativeLayout optionLayout = new RelativeLayout(context);
            // Each row is 60 dp tall with a 10 dp top margin, the first row included.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(60));
            layoutParams.topMargin = CommonUtils.dp2px(10);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            progressBar.setLayoutParams(progressLp);
            // With a max of 100, every progress value set later is read as a percentage.
            progressBar.setMax(100);
            // progressNum is the real share, truncated: 3 of 7 votes gives 42.86, so 42. A nonzero
            // share under 1% is raised to 1 so the bar is not empty, and a totalCount of 0 leaves
            // it at 0.
            int progressNum = 0;
            if(totalCount > 0){
                progressNum = (int) (((float) option.selectCount / totalCount) * 100);
                double d =  ((float) option.selectCount / totalCount) * 100;
                if(d>0&& d<1){
                    progressNum = 1;
                }
            }
            // progressNumCopy pads both counts by 5% of the total (truncated) so small shares get
            // longer bars: with 100 votes the pad is 5, and 10 votes become (10+5)/(100+5) =
            // 14.28, so 14. Totals under 20 give a pad of 0, making both values equal; a
            // totalCount of 0 leaves this at 1.
            int progressNumCopy = 1;
            int total = (int) (totalCount*0.05);
            if(totalCount > 0){
                progressNumCopy = (int) (((float) (option.selectCount+total)/ (totalCount+total)) * 100);
                double d =  ((float) (option.selectCount+total) / (total+totalCount)) * 100;
                if(d>0&& d<1){
                    progressNumCopy = 1;
                }
            }

            Log.i("ResultLayout","answer select total count = "+totalCount);
            setProgressStyle(option,progressNum,progressNumCopy,progressBar,selfAnsId,rightAnsId,myChoice);
            optionLayout.addView(progressBar);
            // This row fills the cell on top of the bar; weight 1 gives the answer text the spare
            // width, pushing the count to the right edge.
            LinearLayout resutlLayout = new LinearLayout(context);
            RelativeLayout.LayoutParams resultLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            resutlLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvAnswer = new TextView(context);
            LinearLayout.LayoutParams tvAnswerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tvAnswerParams.leftMargin = CommonUtils.dp2px(20);
            tvAnswerParams.weight = 1;
            tvAnswer.setGravity(Gravity.CENTER_VERTICAL);
            tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvAnswer.setTextColor(context.getResources().getColor(R.color.kk_333333));
            // Long answers wrap to two lines at most and end in an ellipsis.
            tvAnswer.setMaxLines(2);
            tvAnswer.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tvAnswer.getPaint().setFakeBoldText(true);
            // The letter comes from the list position i, not from option.optionId.
            setOptionText(i, tvAnswer, option.content);
            resutlLayout.addView(tvAnswer, tvAnswerParams);
            TextView tvCount = new TextView(context);
            LinearLayout.LayoutParams tvCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tvCountParams.leftMargin = CommonUtils.dp2px(5);
            tvCountParams.rightMargin = CommonUtils.dp2px(20);
            tvCount.setGravity(Gravity.CENTER_VERTICAL);
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvCount.setTextColor(context.getResources().getColor(R.color.kk_666666));
            tvCount.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tvCount.setText(String.valueOf(option.selectCount));
            resutlLayout.addView(tvCount, tvCountParams);
            optionLayout.addView(resutlLayout,resultLayoutParams);
            // The row is added with the outer params so its 60 dp height and top margin apply.
            addView(optionLayout, layoutParams);
        }
    }

    /**
     * For every outcome the correct option gets the correct drawable and the rest get other,
     * except that code 2 gives the viewer's own option the error drawable. The level follows one
     * rule: a share of 100 shows progressNum, a nonzero share below 100 shows the padded
     * progressNumCopy, and a zero share shows 0, except that the correct option then shows a full
     * bar. Codes outside 1 to 5 set neither drawable nor progress.
     */
    private void setProgressStyle(AnswerOption option, int progressNum,int progressNumCopy, final ProgressBar progressBar,  int selfId, int rightId, int myChoice) {
        switch (myChoice) {
            case 1://答对题
                {
                    if(rightId == option.optionId){
                        if(progressNum < 100){
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            // A correct option nobody chose still gets a full bar (100, not
                            // progressNumCopy) so it stays visible.
                            if(progressNum == 0){
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                                progressBar.setProgress(100);
                            }else{
                                progressBar.setProgress(progressNumCopy);
                            }
                        }else{
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            progressBar.setProgress(progressNum);
                        }
                    }else{
                        if(progressNum < 100){
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                            if(progressNum == 0){
                                progressBar.setProgress(progressNum);
                            }else{
                                progressBar.setProgress(progressNumCopy);
                            }
                        }else{
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                            progressBar.setProgress(progressNum);
                        }
                    }
                }

                break;
            case 2://答错题
                {
                    // rightId is tested before selfId, so the correct drawable wins if both match
                    // the option.
                    if(rightId == option.optionId){
                        if(progressNum < 100){
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            if(progressNum == 0){
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                                progressBar.setProgress(100);
                            }else{
                                progressBar.setProgress(progressNumCopy);
                            }
                        }else{
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            progressBar.setProgress(progressNum);
                        }
                    }else{
                        // The viewer's own wrong option takes the error drawable and follows the
                        // same level rules as the other options.
                        if(selfId == option.optionId){
                            if(progressNum < 100){
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_error));
                                if(progressNum == 0){
                                    progressBar.setProgress(progressNum);
                                }else{
                                    progressBar.setProgress(progressNumCopy);
                                }
                            }else{
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_error));
                                progressBar.setProgress(progressNum);
                            }
                        }else{
                            if(progressNum < 100){
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                                if(progressNum == 0){
                                    progressBar.setProgress(progressNum);
                                }else{
                                    progressBar.setProgress(progressNumCopy);
                                }
                            }else{
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                                progressBar.setProgress(progressNum);
                            }
                        }
                    }
                }
                break;
            // Codes 3 to 5 share one block and render just like code 1; selfId plays no part.
            case 3://超时未做
            case 4://中途弃权
            case 5://超过三题限制
                {
                    if(rightId == option.optionId){
                        if(progressNum < 100){
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            if(progressNum == 0){
                                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                                progressBar.setProgress(100);
                            }else{
                                progressBar.setProgress(progressNumCopy);
                            }
                        }else{
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_correct));
                            progressBar.setProgress(progressNum);
                        }

                    }else{
                        if(progressNum < 100){
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                            if(progressNum == 0){
                                progressBar.setProgress(progressNum);
                            }else{
                                progressBar.setProgress(progressNumCopy);
                            }
                        }else{
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kk_bg_result_pb_other));
                            progressBar.setProgress(progressNum);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Positions 0 to 3 map to A to D; any later option gets the "N." prefix.
     */
    private void setOptionText(int position, TextView textView, String optionStr) {
        switch (position) {
            case 0:
                textView.setText("A." + optionStr);
                break;
            case 1:
                textView.setText("B." + optionStr);
                break;
            case 2:
                textView.setText("C." + optionStr);
                break;
            case 3:
                textView.setText("D." + optionStr);
                break;
            default:
                textView.setText("N." + optionStr);
                break;
        }
    }
}
