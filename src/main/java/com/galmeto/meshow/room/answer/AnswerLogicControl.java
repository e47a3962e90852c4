/*
 * Drives the answer-round dialogs from server state and forwards dialog actions to one
 * AnswerSubmitListener. setAnswerState or setRevivalCounts store eligibility and revival counts,
 * showAnswerDialog shows a topic with them, and showAnswerResult picks a result dialog type and
 * then recomputes canAnswer for the next topic. canAnswer, reviveAvailable and revived are shared
 * across these calls, so a result must arrive after the topic it judges. showRoundResult and
 * hideAnswerDialog close the round.
 */
package com.galmeto.meshow.room.answer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.answer.dialog.AnswerDialogManager;
import com.galmeto.meshow.struct.AnswerTopic;

import java.util.List;

/**
 * 答题control层
 */
public class AnswerLogicControl {

	private AnswerDialogManager answerDialog;
	private int revivalCouponsCount;
	private int revivalOpportunityCount;
	private boolean reviveAvailable = false;
	private boolean revived = false;
	private boolean canAnswer;
	private AnswerSubmitListener listener;

	public AnswerLogicControl(Context context, RelativeLayout viewport,
			PopupHost popupHost, View popupReferCoord) {

		answerDialog = new AnswerDialogManager(context, viewport, popupHost,
				popupReferCoord);
		answerDialog.setDialogActionListener(new AnswerDialogManager.DialogActionListener() {
			@Override
			public void onAnswerSubmitted(int round, int topicId) {
				// Submissions are forwarded only while canAnswer is true; once a wrong answer
				// clears it, taps are dropped, but close events always pass through.
				if(canAnswer) {
					if (listener != null) {
						listener.onAnswerSubmitted(round, topicId);
					}
				}
			}

			@Override
			public void onAnswerClosed() {
				if (listener != null) {
					listener.onAnswerClosed();
				}
			}
		});
	}

	public interface AnswerSubmitListener {
		void onAnswerSubmitted(int round, int topicId);

		void onAnswerClosed();
	}

	public void setListener(AnswerSubmitListener listener) {
		this.listener = listener;
	}

	public void setAnswerState(boolean canAnswer, int revivalCouponsCount,
			int revivalOpportunityCount) {
		this.canAnswer = canAnswer;
		this.revivalCouponsCount = revivalCouponsCount;
		this.revivalOpportunityCount = revivalOpportunityCount;
	}

	public void setRevivalCounts(int revivalCouponsCount,
			int revivalOpportunityCount) {
		this.revivalCouponsCount = revivalCouponsCount;
		this.revivalOpportunityCount = revivalOpportunityCount;
	}

	/**
	 * 显示答题结果弹框
	 * @param isSelected 被评判者 是否被复活
	 * @param checkSelectedId 被评判者 选择的答案的id
	 * @param checkCorrectId 被评判者 正确答案id
	 */
	public void showAnswerResult(AnswerTopic currTopic, boolean isSelected, int checkSelectedId, int checkCorrectId) {
		if(answerDialog != null) {
			// Correctness is plain id equality; a selected id of zero or below is treated below as
			// no choice made.
			boolean selectAnswerRight = (checkSelectedId == checkCorrectId);
			if(canAnswer) {  //可答题状态下，才显示
				// Revival is offered only after a wrong answer that the server did not revive.
				reviveAvailable = (!selectAnswerRight && !isSelected);
				this.revived = isSelected;
				// Dialog types: 1 right, 2 wrong, 3 no choice, 4 revived after a wrong or missing
				// choice, 5 for a user who could not answer. A right answer that is also flagged
				// revived shows no dialog.
				if(checkSelectedId > 0) { //选择了答案
					if (isSelected) {  //被复活
						if (!selectAnswerRight) { //选错了，被复活
							answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
									isSelected, checkSelectedId, checkCorrectId, 4);
							Logger.log("AnswerLogicControl", "显示 原来选择错误，但被复活框");
						}
					} else {
						if (selectAnswerRight) { //选正确
							answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
									isSelected, checkSelectedId, checkCorrectId, 1);
							Logger.log("AnswerLogicControl", "显示选择正确弹框");
						} else {
							answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
									isSelected, checkSelectedId, checkCorrectId, 2);
							Logger.log("AnswerLogicControl", "显示选择错误弹框");
						}
					}
				} else { //没有选择答案
					if(isSelected) { //没选，被复活
						answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
								 isSelected, checkSelectedId, checkCorrectId, 4);
						Logger.log("AnswerLogicControl", "显示未选被复活");
					} else { //未选错误
						answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
								 isSelected, checkSelectedId, checkCorrectId, 3);
						Logger.log("AnswerLogicControl", "显示未选错误框");
					}
				}
			} else { //观众端规则 没有被评判的条件
				answerDialog.showResultDialog(currTopic, revivalOpportunityCount, revivalCouponsCount,
						isSelected, checkSelectedId, checkCorrectId,
						5);
				Logger.log("AnswerLogicControl", "观众端显示，答题情况框");
			}
			// Also computed on the viewer path, so a viewer flagged as revived becomes eligible.
			// Example: selected 3, correct 5, not revived gives false, so the next topic opens
			// with isCanAnswer() false.
			canAnswer = (selectAnswerRight || isSelected);
			Logger.log("AnswerLogicControl", "下一次答题资格 canAnswer => " + canAnswer);
		}
	}

	/**
	 * 出题
	 */
	public void showAnswerDialog(AnswerTopic topic) {
		if(!revived) { //没被复活
			if(getRevivalCouponsCount() > 0) { //有复活卡
			}
		}
		if(answerDialog != null) {
			Logger.log("AnswerLogicControl", "显示答题框 canAnswer => " + canAnswer);
			answerDialog.showTopicDialog(topic, revivalOpportunityCount, revivalCouponsCount, isCanAnswer());
		}
	}

	/**
	 * 结束状态
	 *
	 * @param hasResult 是否有获奖者
	 * @param count     赢家数量
	 * @param bonus     奖金数
	 * @param winners   赢家列表
	 */
	public void showRoundResult(boolean hasResult, int count, int bonus, List<UserInfo> winners) {
		// The open dialog is dismissed before winners are shown; if a revive was still on offer
		// the dialog is hidden too, which also clears reviveAvailable.
		dismissAnswerDialog();
		if (hasResult) {
			showWinners(count, bonus, winners);
		}
		if (isReviveAvailable()) {
			hideAnswerDialog();
		}
	}

	public void dismissAnswerDialog() {
		if(answerDialog != null) {
			answerDialog.dismiss();
		}
	}

	public void showWinners(int count, int bonus, List<UserInfo> winners) {
		if(answerDialog != null) {
			answerDialog.showWinners(count, bonus, winners);
		}
	}

	public void hideAnswerDialog() {
		if (answerDialog != null) {
			answerDialog.hide();
		}
		// Cleared even when no dialog manager exists, so isReviveAvailable() is false after every
		// call.
		reviveAvailable = false;
	}

	public void showAnswerTip(int s, int remainBeanCount, int remainFanCount, String todayStr, String defendStr) {
		if (answerDialog != null) {
			answerDialog.showAnswerTip(s, remainBeanCount, remainFanCount, todayStr, defendStr);
		}
	}

	/**
	 * The manager reference is kept after release, so later calls still reach the released
	 * instance.
	 */
	public void release() {
		if(answerDialog != null) {
			answerDialog.release();
		}
	}

	public int getRevivalCouponsCount() {
		return revivalCouponsCount;
	}

	public boolean isCanAnswer() {
		return canAnswer;
	}

	public boolean isReviveAvailable() {
		return reviveAvailable;
	}
}
