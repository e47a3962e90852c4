/*
 * Lays out comment labels as chips in a flow layout, with no empty-state or trailing view. A
 * ContentModifier can rewrite the text of labels that lack a positive count. setContentLabels
 * builds up to twenty styled TextView chips, each tagged with its CommentLabel, and
 * setContentLabelStr wraps plain strings into labels first. toggleLabel flips one label's state on
 * the tags and then rebuilds every chip from them. getExtraRightMargin reads the same tags to add
 * space after count-0 labels on the last line. Tapping an unselected chip plays a floating praise
 * icon while no user is logged in, then notifies labelClickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.receiver.AnimationListenerAdapter;
import com.galmeto.kkcommon.struct.CommentLabel;
import com.galmeto.kkcommon.util.AnimationUtil;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.FlowLayout;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 评论标签流式布局
 */
public class CommentaryFlowNoAddLayout extends FlowLayout {
	private Context context;
	/**
	 * Extra right margin for count-0 labels on the last line; it is 0 until set, and the
	 * constructor sets it to 20dp.
	 */
	private int lastViewRightMargin = 0;
	/**
	 * Optional; when null, labels without a positive count show their raw text.
	 */
	ContentModifier contentModifyListener;

	public CommentaryFlowNoAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setLineNum(2);
		setLastViewRightMargin(CommonUtils.dpToPx(20));
	}

    public ContentModifier getContentModifyListener() {
        return contentModifyListener;
    }

    public void setContentModifyListener(ContentModifier contentModifyListener) {
        this.contentModifyListener = contentModifyListener;
    }

    public void setContentLabels(List<CommentLabel> mProfessionLabels) {
		// A null or empty list leaves the layout with no children at all, since the clear comes
		// before the check.
		removeAllViews();
		if (mProfessionLabels == null || mProfessionLabels.size() == 0) {
			return;
		}
		// At two lines the cap is 20 labels; null entries are skipped but still count toward the
		// cap.
		for (int i = 0; i < mProfessionLabels.size() && i != (lineNum * 10); i++) {
			CommentLabel commentLabel = mProfessionLabels.get(i);
			if (commentLabel == null)
				continue;
			LinearLayout cog = (LinearLayout) inflater.inflate(
					R.layout.kk_dynamic_comment_text, null);
			final TextView comment_tv = (TextView) cog.findViewById(R.id.comment_tv);
			// Only states 0 and 1 restyle the chip; other values keep the inflated layout's
			// defaults.
			if (commentLabel.state == 0) {
				comment_tv.setTextColor(context.getResources().getColor(R.color.kk_818181));
				comment_tv.setBackgroundResource(R.drawable.kk_flow_bg_nomal);
			}
			if (commentLabel.state == 1) {
				comment_tv.setTextColor(context.getResources().getColor(R.color.kk_f5791f));
				comment_tv.setBackgroundResource(R.drawable.kk_flow_bg_choice);
			}
			if (commentLabel.text != null) {
				String text = commentLabel.text;
				// A positive count is appended after two spaces, e.g. "Nice" with count 2 becomes
				// "Nice  2"; a count of 0 or less skips the count and passes the text through the
				// modifier instead.
				if (commentLabel.count > 0) {
					text = commentLabel.text + "  " + commentLabel.count;
					comment_tv.setText(text);
				} else {
					if(contentModifyListener != null){
						text = contentModifyListener.transform(commentLabel.text);
					}
					comment_tv.setText(text);
				}
			}
			// toggleLabel and getExtraRightMargin both read this tag, so every chip must carry its
			// CommentLabel.
			comment_tv.setTag(commentLabel);

			comment_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final CommentLabel commentLabel = (CommentLabel) v.getTag();
					if (commentLabel != null) {
						if (commentLabel.state == 0) {
							showPraiseAnimation(v);
						}
						if (labelClickListener != null) {
							labelClickListener.onLabelClick(commentLabel);
						}
					}

				}
			});
			// Detach from the inflated parent so that addView does not reject a view that already
			// has one.
			if (cog != null)
				cog.removeAllViews();
			if (comment_tv != null && comment_tv.getParent() != null
					&& comment_tv.getParent() instanceof LinearLayout) {
				((LinearLayout) comment_tv.getParent()).removeAllViews();
			}
			// A failed add is swallowed and that label is skipped.
			try {
				addView(comment_tv);
			} catch (Exception e) {
			}
		}
	}

	public void setLastViewRightMargin(int lastViewRightMargin) {
		this.lastViewRightMargin = lastViewRightMargin;
	}

	/** 获取自定义标记右间距 */
	@Override
	protected int getExtraRightMargin(View view, boolean lastLine) {
		// A view gets lastViewRightMargin (20dp by default) only if it is tagged with a
		// CommentLabel whose count is 0 and sits on the last line; every other view, including
		// null, gets 0.
		int rightMargin = 0;
		if (view != null) {
			if (view.getTag() != null
					&& view.getTag() instanceof CommentLabel) {
				CommentLabel commentLabel = (CommentLabel) view.getTag();
				if (commentLabel.count == 0) {
					if (lastLine) {
						rightMargin = lastViewRightMargin;
					}
				}
			}

		}
		return rightMargin;
	}

	public void setContentLabelStr(List<String> mStringLabels){
		// A null or empty list returns before setContentLabels, so the chips already shown stay as
		// they are.
		if( mStringLabels == null || mStringLabels.size() == 0){
			return;
		}
		List<CommentLabel> mCommentLabel = new ArrayList<CommentLabel>();
		for(String str : mStringLabels){
			// Only text is set on each new label; every other field keeps CommentLabel's defaults.
			CommentLabel mLabel = new CommentLabel();
			mLabel.text = str;
			mCommentLabel.add(mLabel);
		}
		setContentLabels(mCommentLabel);
	}
	
	public void toggleLabel(CommentLabel label){
		// Null and locked labels are ignored.
		if(label == null || label.locked)
			return;
		List<CommentLabel> mTextView = new ArrayList<CommentLabel>();
		for(int i= 0; i< getChildCount(); i++){
			// Every child is cast to TextView, which holds because setContentLabels adds only
			// TextViews.
			TextView  textView = (TextView) getChildAt(i);
			if(textView == null)
				continue;
			CommentLabel tagLabel = (CommentLabel) textView.getTag();
			if(tagLabel != null ){
				// Labels are matched by id. The state flips on the child's tag while the count
				// changes on the passed label, so the rebuilt chip shows the new count only when
				// label is that same tagged object.
				if(tagLabel.id== label.id){
					if(tagLabel.state == 0){
						tagLabel.state = 1; 
						label.count++;
					}else if(tagLabel.state == 1){
						tagLabel.state = 0; 
						// Deselecting lowers the count but never below 0: a count of 0 in state 1
						// stays 0.
						label.count--;
						if(label.count < 0)
							label.count = 0;
					}
				}
				// Every tagged label is kept in child order, so the rebuild redraws the same chips
				// with the new state.
				mTextView.add(tagLabel);
			}
		}
		setContentLabels(mTextView);
	}
	
	/**
	 * 文本内容转换
	 */
	public interface ContentModifier{
		/**
		 * setContentLabels applies this only to labels whose count is 0 or less, and shows the
		 * returned string as is.
		 */
		public String transform(String src);
	}

	private void showPraiseAnimation(View likeView){ 
		// Runs only while no user is logged in.
		if (!AppSettings.getInstance().isLoggedIn()){ 
			Rect r = new Rect(); 
			int[] src = { 0, 0 }; 
			likeView.getLocationInWindow(src);
			int[] parent = { 0, 0 };
			this.getLocationInWindow(parent);

			// Full-width, 200dp box pinned bottom-left, attached only when animationParent is set.
			int animHeight = CommonUtils.dpToPx(context, 200);
			final RelativeLayout container = new RelativeLayout(context);
			RelativeLayout.LayoutParams pParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,animHeight );
			pParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			container.setLayoutParams(pParam);
			
			if(animationParent != null){
				animationParent.addView(container);
			}
			final ImageView praiseIcon = new ImageView(context);
			praiseIcon.setImageResource(R.drawable.kk_addpraise_icon);
			RelativeLayout.LayoutParams pClapBT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pClapBT.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pClapBT.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			praiseIcon.setLayoutParams(pClapBT);
			
			container.addView(praiseIcon);
			AnimationSet animationSet = new AnimationSet(false);
			// Centres a 34 px icon on the chip: a chip at x = 40 with width 100 gives 40 + 66 / 2
			// = 73.
			float fromX = src[0] + (likeView.getWidth() - 34) / 2;
			// The chip's offset inside this layout, raised by 100 px.
			float fromY = src[1] - parent[1] - 100;
			int distance = 100;
			// The icon rises 100 px while fading out, both over 800 ms.
			TranslateAnimation translateAnimation = AnimationUtil.createTranslate(800, fromX, fromX, fromY, fromY - distance);
			translateAnimation.setFillAfter(true);
			AlphaAnimation toTransparent = new AlphaAnimation(1.0f, 0.0f);
			toTransparent.setDuration(800);
			
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(toTransparent);
			praiseIcon.startAnimation(animationSet);
			// When the set ends, the icon leaves its container.
			animationSet.setAnimationListener(new AnimationListenerAdapter(){
				@Override
				public void onAnimationEnd(Animation animation) { 
					container.removeView(praiseIcon);
					CommentaryFlowNoAddLayout.this.removeView(container);
				}
			});
		} 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches this layout rather than a chip, so such
		// touches never pass on to ancestors.
		return true;
	}
	
}
