/*
 * Shows up to twenty comment labels as tappable text chips in a flow layout. It adds emptyView
 * when there are no labels and trailingView after them. setContentLabels rebuilds every child from
 * the list: each chip is styled by its label's state and tagged with the label. Its click handler
 * reads that tag back and plays a floating praise icon for an unselected label while no user is
 * logged in. It then forwards the label to labelClickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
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
import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

import java.util.List;

public class CommentaryFlowLayout extends FlowLineLayout{

	public CommentaryFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineNum(2);
	}


	public void setContentLabels(List<CommentLabel> mProfessionLabels) {
		// Every call starts from an empty layout, so a new list replaces the chips rather than
		// extending them.
		removeAllViews();
		if(mProfessionLabels== null || mProfessionLabels.size() == 0){
			// A null or empty list collapses to one line holding only emptyView.
			setLineNum(1);
			addView(emptyView);
			invalidate();
			return;
		}else{
			setLineNum(2);
		}
		// With two lines the cap is lineNum * 10 = 20, so a 25-label list shows labels 0 to 19;
		// null entries still use up an index.
		for (int i = 0; i < mProfessionLabels.size() && i != (lineNum * 10); i++) {
			CommentLabel commentLabel=mProfessionLabels.get(i);
			if(commentLabel == null)
				continue;
			LinearLayout	cog = (LinearLayout) inflater.inflate(R.layout.kk_dynamic_comment_text,
					null);
			final TextView comment_tv = (TextView) cog
					.findViewById(R.id.comment_tv);
			// Only states 0 and 1 restyle the chip; any other value keeps the colors and
			// background from the inflated layout.
			if (commentLabel.state == 0) {
				comment_tv.setTextColor(context.getResources().getColor(
						R.color.kk_999999));
				comment_tv.setBackgroundResource(R.drawable.kk_bg_with_corner_small_f3f5f9);
			}
			if (commentLabel.state == 1) {
				comment_tv.setTextColor(context.getResources().getColor(
						R.color.kk_f5791f));
				comment_tv.setBackgroundResource(R.drawable.kk_flow_bg_choice);
			}
			if(commentLabel.text != null){
				// Label text, two spaces, then the count, e.g. "Funny" with count 3 becomes "Funny
				// 3"; with null text the chip keeps the layout's text.
				String text = commentLabel.text + "  " + commentLabel.count;
				comment_tv.setText(text);
			}
			// The click handler reads the label back from this tag rather than capturing the loop
			// variable.
			comment_tv.setTag(commentLabel);
			
			comment_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final CommentLabel commentLabel = (CommentLabel) v
							.getTag();
					if(commentLabel != null){
						// The praise animation runs only for a label in state 0, but the listener
						// is called for every non-null tag.
						if(commentLabel.state == 0 ){ 
							 showPraiseAnimation(v);
						}

						if (labelClickListener != null) {
							labelClickListener.onLabelClick(commentLabel);								
						}
					}
					
				}
			});
			// The TextView must be detached from its inflated LinearLayout before addView, which
			// throws for a view that already has a parent.
			if(cog != null)
				cog.removeAllViews();
			if (comment_tv != null && comment_tv.getParent() != null
					&& comment_tv.getParent() instanceof LinearLayout) {
				((LinearLayout) comment_tv.getParent()).removeAllViews();
			}
			// Any exception from adding the chip is swallowed, so that label is simply missing.
			try{
				addView(comment_tv);
			}catch (Exception e) {
			}
		}
		// The list is non-empty by this point, so trailingView follows the chips.
		if (mProfessionLabels.size() > 0)
			addView(trailingView);
		else
			addView(emptyView);
		invalidate();
	}
	
	private void showPraiseAnimation(View likeView){
		// Runs only while no user is logged in; otherwise a click shows no animation.
		if (!AppSettings.getInstance().isLoggedIn()){
			Rect r = new Rect();
			int[] src = { 0, 0 };
			likeView.getLocationInWindow(src);
			int[] parent = { 0, 0 };
			this.getLocationInWindow(parent);
			
			// A 200dp-tall, full-width box pinned bottom-left; it is attached only when
			// animationParent is set.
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
			RelativeLayout.LayoutParams pClapBT  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pClapBT.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pClapBT.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			praiseIcon.setLayoutParams(pClapBT);		
			container.addView(praiseIcon);
			AnimationSet animationSet = new AnimationSet(false);
			// Centres a 34 px wide icon on the chip with integer division: a chip at x = 100 with
			// width 134 gives 100 + 50 = 150.
			float fromX = src[0] + (likeView.getWidth() - 34) / 2;
			// The chip's window y minus this layout's window y is its offset inside this layout,
			// raised here by 150 px.
			float fromY = src[1] - parent[1] - 150;
			int distance = 100;
			// Over 800 ms the icon rises 100 px straight up while fading from opaque to
			// transparent.
			TranslateAnimation translateAnimation = AnimationUtil.createTranslate(800, fromX, fromX, fromY, fromY - distance);
			translateAnimation.setFillAfter(true);				
			AlphaAnimation toTransparent = new AlphaAnimation(1.0f, 0.0f);
			toTransparent.setDuration(800);		
			
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(toTransparent);
			praiseIcon.startAnimation(animationSet);
			// When the set ends, the icon is taken out of its container.
			animationSet.setAnimationListener(new AnimationListenerAdapter(){
				@Override
				public void onAnimationEnd(Animation animation) {
					container.removeView(praiseIcon);
					CommentaryFlowLayout.this.removeView(container);
				}
			});
		} 
	}
	
	
}
