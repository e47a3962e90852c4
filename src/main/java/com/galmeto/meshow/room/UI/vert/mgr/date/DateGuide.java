/*
 * Shows a one-time, five-step walkthrough of the date room on top of the given container. It uses
 * two mock seats filled with sample SeatInfo values. The constructor inflates and attaches the
 * guide only while AppSettings still asks for it; initViews then sizes the mock seats, wires the
 * buttons and starts at step 0. Each tap on nextText moves step forward through showStep until
 * step 4, where a tap (or the skip view at step 0) calls dismissGuide. dismissGuide detaches the
 * overlay and turns the setting off, so later instances build nothing. SeatViewHolder renders one
 * mock seat from a SeatInfo, using local drawables for avatars.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class DateGuide {
    /**
     * Group shown only on the first screen; showStep hides it for every other step.
     */
    private View stepOne;
    private ImageView guideText;
    private TextView nextText;
    private View jumpView;
    private View seatArea;
    private SeatViewHolder seat1Holder;
    private SeatViewHolder seat2Holder;

    /**
     * Margin from the top of the seat area's RelativeLayout parent, applied in initViews.
     */
    private int topMargin;
    /**
     * Current step, 0 to 4; the nextText handler reads it to choose the next step.
     */
    private int step = 0;
    private Context context;
    /**
     * Inflated overlay; it stays null, like every view field, when the guide is not shown.
     */
    private View guideView;
    private ViewGroup container;

    public DateGuide(Context context, View container, final int topMargin) {
        this.container = (ViewGroup) container;
        this.context = context;
        this.topMargin = topMargin;
        // When the setting is off, the constructor does nothing more: no view is added and no
        // listener is set.
        if (AppSettings.getInstance().isShowDateGuide()) {
            // attachToRoot is false because the view is added explicitly below; the container
            // still supplies the layout params used during inflation.
            guideView = LayoutInflater.from(context).inflate(R.layout.kk_date_guide, this.container, false);
            // 防误触
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Added as the last child, so the overlay draws above the container's existing
            // children.
            this.container.addView(guideView);
            initViews();
        }
    }

    private void initViews() {
        stepOne = guideView.findViewById(R.id.step_one);
        guideText = (ImageView) guideView.findViewById(R.id.guide_text);
        nextText = (TextView) guideView.findViewById(R.id.next_text);
        jumpView = guideView.findViewById(R.id.jump);
        seatArea = guideView.findViewById(R.id.seat_area);
        // The cast requires seat_area's parent in kk_date_guide to be a RelativeLayout. The area
        // is two seats wide and one seat high; for example, a seatWidth of 100 px makes it 200 px
        // wide.
        RelativeLayout.LayoutParams seatParams = (RelativeLayout.LayoutParams) seatArea.getLayoutParams();
        seatParams.width = SeatInfo.seatWidth * 2;
        seatParams.height = SeatInfo.seatHeight;
        seatParams.topMargin = topMargin;
        seatArea.setLayoutParams(seatParams);
        // Each mock seat gets one real seat's size from SeatInfo, so the two of them fill the
        // area's width exactly.
        View seat1 = guideView.findViewById(R.id.seat1);
        ViewGroup.LayoutParams seatParams1 = seat1.getLayoutParams();
        seatParams1.width = SeatInfo.seatWidth;
        seatParams1.height = SeatInfo.seatHeight;
        seat1.setLayoutParams(seatParams1);
        View seat2 = guideView.findViewById(R.id.seat2);
        ViewGroup.LayoutParams seatParams2 = seat2.getLayoutParams();
        seatParams2.width = SeatInfo.seatWidth;
        seatParams2.height = SeatInfo.seatHeight;
        seat2.setLayoutParams(seatParams2);
        // Holders are built after sizing; each constructor looks up its child views and tags the
        // seat view with the holder.
        seat1Holder = new SeatViewHolder(seat1);
        seat2Holder = new SeatViewHolder(seat2);

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps 0 to 3 advance by one and step 4 closes the guide; showStep is only ever
                // called with 0 to 4.
                switch (step) {
                    case 0:
                        showStep(1);
                        break;
                    case 1:
                        showStep(2);
                        break;
                    case 2:
                        showStep(3);
                        break;
                    case 3:
                        showStep(4);
                        break;
                    case 4:
                        dismissGuide();
                        break;
                }
            }
        });
        // The skip view is visible only at step 0, so only the first screen can be skipped.
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
        // Shows the first screen; this call also sets step to 0.
        showStep(0);
    }

    /**
     * Each call first hides the skip view and the step-one group, so only the step 0 branch shows
     * them again. Steps 1 to 4 swap the guide image and button text and bind sample seats. They
     * also set the button's text color; step 0 keeps the layout's own color, since it runs only
     * once, from initViews.
     */
    private void showStep(int step) {
        jumpView.setVisibility(View.INVISIBLE);
        stepOne.setVisibility(View.GONE);
        this.step = step;
        switch (step) {
            case 0:
                // 展示句子1
                nextText.setBackgroundResource(R.drawable.kk_tell_me_tease_shape);
                nextText.setText(R.string.kk_tell_me_tease);
                jumpView.setVisibility(View.VISIBLE);
                stepOne.setVisibility(View.VISIBLE);
                break;
            case 1:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_change_ver_phone_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideText.setImageResource(R.drawable.kk_date_guide_step2);
                guideText.setVisibility(View.VISIBLE);
                seatArea.setVisibility(View.VISIBLE);
                // Seat 1 is made INVISIBLE, which keeps its slot so seat 2 stays in place. Seat 2
                // then gets a blank SeatInfo and goes through whichever bindSeat branch its
                // default values reach.
                seat1Holder.hideSeat();
                SeatInfo guestSeat = new SeatInfo();
                seat2Holder.bindSeat(guestSeat);
                break;
            case 2:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_change_ver_phone_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideText.setImageResource(R.drawable.kk_date_guide_step3);
                guideText.setVisibility(View.VISIBLE);
                seatArea.setVisibility(View.VISIBLE);
                SeatInfo guestSeat2 = new SeatInfo();
                guestSeat2.setNickName(context.getString(R.string.kk_date_guide_nic1));
                guestSeat2.setUserId(3L);
                // Position 1 prints as "2" on the name bar, because bindSeat shows position + 1.
                guestSeat2.position = 1;
                guestSeat2.status = 2;
                guestSeat2.setSex(0);
                guestSeat2.volume = 80;
                seat1Holder.bindSeat(guestSeat2);
                seat2Holder.hideSeat();
                break;
            case 3:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_change_ver_phone_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideText.setImageResource(R.drawable.kk_date_guide_step4);
                guideText.setVisibility(View.VISIBLE);
                seatArea.setVisibility(View.VISIBLE);
                SeatInfo guestSeat3 = new SeatInfo();
                guestSeat3.setNickName(context.getString(R.string.kk_date_guide_nic_2));
                guestSeat3.setUserId(4L);
                guestSeat3.position = 1;
                guestSeat3.setSex(0);
                // topRank lets bindSeat try to load a hat, which it does only if the seat also has
                // one through hasHat and getHat.
                guestSeat3.topRank = true;
                guestSeat3.heatValue = 1500000L;
                seat1Holder.bindSeat(guestSeat3);
                seat2Holder.hideSeat();
                break;
            case 4:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_finish);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideText.setImageResource(R.drawable.kk_date_guide_step5);
                guideText.setVisibility(View.VISIBLE);
                seatArea.setVisibility(View.VISIBLE);
                SeatInfo guestSeat4 = new SeatInfo();
                guestSeat4.setNickName(context.getString(R.string.kk_date_guide_nic_2));
                guestSeat4.setUserId(4L);
                guestSeat4.position = 1;
                guestSeat4.setSex(0);
                // Both seats show picks here. Seat 1 points at position 2, which bindSeat prints
                // as 3 plus the kk_date_num suffix; seat 2 points back at position 1, printed as
                // 2. Either label is hidden if isEmpty reports the picked seat empty.
                guestSeat4.showPick = true;
                SeatInfo pickSeat = new SeatInfo();
                pickSeat.position = 2;
                pickSeat.setUserId(10L);
                guestSeat4.pickedSeat = pickSeat;
                seat1Holder.bindSeat(guestSeat4);
                SeatInfo guestSeat5 = new SeatInfo();
                guestSeat5.setNickName(context.getString(R.string.kk_date_guide_nic_3));
                // No sex is set for this seat, so it takes getSex's default; any value other than
                // 1 gets the female bar and avatar.
                guestSeat5.setUserId(4L);
                guestSeat5.position = 2;
                guestSeat5.showPick = true;
                SeatInfo pickSeat2 = new SeatInfo();
                pickSeat2.position = 1;
                pickSeat2.setUserId(10L);
                guestSeat5.pickedSeat = pickSeat2;
                seat2Holder.bindSeat(guestSeat5);
                break;
        }
    }

    /**
     * Clearing the setting makes every later DateGuide constructor skip the guide entirely.
     */
    private void dismissGuide() {
        container.removeView(guideView);
        AppSettings.getInstance().setShowDateGuide(false);
    }

    /**
     * 座位占位图
     */
    class SeatViewHolder {

        View view;
        CircleImageView avatar;
        View nameBar;
        TextView position;
        TextView guestName;
        ImageView hat;
        ImageView frame;
        ImageView emojiView;
        TextView heatPosition;
        View micClose;
        /**
         * Sound ring around the avatar, started or stopped by the seat's speaking and mic state.
         */
        DateWave waveView;

        /**
         * Expects each listed id to exist in convertView; name_bar is the only view checked for
         * null later, so it alone may be missing. The holder is stored as the view's tag.
         */
        public SeatViewHolder(View convertView) {
            view = convertView;
            this.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            avatar.setBorderWidth(0);
            nameBar = convertView.findViewById(R.id.name_bar);
            position = (TextView) convertView.findViewById(R.id.position);
            guestName = (TextView) convertView.findViewById(R.id.guest_name);
            hat = (ImageView) convertView.findViewById(R.id.hat);
            frame = (ImageView) convertView.findViewById(R.id.frame);
            emojiView = (ImageView) convertView.findViewById(R.id.emoji_view);
            heatPosition = (TextView) convertView.findViewById(R.id.heat_posi);
            micClose = convertView.findViewById(R.id.mic_close);
            waveView = (DateWave) convertView.findViewById(R.id.wave_view);
            convertView.setTag(this);
        }

        /**
         * Hides the hat, name bar, heat text, mic icon and frame, and stops the wave. The avatar
         * and the seat view's own visibility are left to the caller.
         */
        public void clearSeat() {
            if (view != null) {
                hat.setVisibility(View.GONE);
                if (nameBar != null) {
                    nameBar.setVisibility(View.GONE);
                }
                heatPosition.setVisibility(View.GONE);
                micClose.setVisibility(View.GONE);
                frame.setVisibility(View.GONE);
                waveView.stopWave();
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the seat's slot in the layout; only the occupied branch
         * of bindSeat makes the view visible again.
         */
        public void hideSeat() {
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * Takes one of three branches: locked, empty or occupied. The locked and empty branches
         * clear the decorations and set only the avatar, without touching view visibility, so a
         * seat hidden by hideSeat stays hidden. The occupied branch rebuilds every part.
         */
        public void bindSeat(SeatInfo seat) {
            if (seat == null) {
                return;
            }
            if (seat.locked) { //锁
                clearSeat();
                avatar.setImageResource(R.drawable.kk_seat_locked);
            } else if (seat.isEmpty()) {  //空麦位
                clearSeat();
                // An empty sponsor seat shows no avatar at all rather than the empty-seat image.
                if (seat.isTyrantSeat()) {
                    avatar.setVisibility(View.INVISIBLE);
                } else {
                    avatar.setImageResource(R.drawable.kk_date_guide_seat_empty);
                }
            } else {
                view.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                //设置帽子
                if (seat.topRank && seat.hasHat() && seat.getHat() != null) {
                    Glide.with(context).load(seat.getHat().url).asBitmap()
                            .placeholder(R.drawable.kk_date_load_hat_fail).into(hat);
                    hat.setVisibility(View.VISIBLE);
                    // The seat is kept on the hat view as its tag.
                    hat.setTag(seat);
                } else {
                    hat.setVisibility(View.GONE);
                }
                //设置头像框
                if (!seat.isTyrantSeat() && seat.hasFrame()
                        && seat.getFrame() != null) {
                    // The frame bitmap is decoded at 88 by 72 dp, converted to pixels by dp2px;
                    // sponsor seats never get a frame.
                    Glide.with(context).load(seat.getFrame().url).asBitmap().
                            override(CommonUtils.dp2px(88.0F), CommonUtils.dp2px(72.0F)).into(frame);
                    frame.setVisibility(View.VISIBLE);
                } else {
                    frame.setVisibility(View.GONE);
                }
                //麦克风状态
                if (seat.isMicClosed() && !seat.showPick) {
                    // While picks are shown, the closed-mic icon stays hidden even if the mic is
                    // closed.
                    micClose.setVisibility(View.VISIBLE);
                } else {
                    micClose.setVisibility(View.GONE);
                }
                if (nameBar != null) {
                    position.setVisibility(View.VISIBLE);
                    nameBar.setVisibility(View.VISIBLE);
                    // Sex 1 gets the male bar and blue number; any other value gets the female bar
                    // and pink number.
                    if (seat.getSex() == 1) {
                        nameBar.setBackgroundResource(R.drawable.kk_date_male);
                        position.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
                    } else {
                        nameBar.setBackgroundResource(R.drawable.kk_date_female);
                        position.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
                    }
                    // Integer addition happens before concatenation, so position 1 shows "2", not
                    // "11".
                    position.setText(seat.position + 1 + "");
                }
                // The nickname is passed to CommonUtils.cutString with a limit of 4.
                guestName.setText(CommonUtils.cutString(seat.getNickName(), 4));
                // With picks on, there are three cases. No pick shows kk_date_unselect. A picked
                // seat that reports empty hides the text. Otherwise the picked seat's position
                // plus one is shown with the kk_date_num suffix.
                if (seat.showPick) {
                    heatPosition.setVisibility(View.VISIBLE);
                    if (seat.pickedSeat == null) {
                        heatPosition.setText(R.string.kk_date_unselect);
                    } else {
                        if (seat.pickedSeat.isEmpty()) {
                            heatPosition.setVisibility(View.GONE);
                        } else {
                            heatPosition.setText(seat.pickedSeat.position + 1 + context.getString(R.string.kk_date_num));
                        }
                    }
                } else {
                    heatPosition.setVisibility(View.GONE);
                }
                // The avatar comes from a local drawable chosen by sex, not from the seat's data.
                if (seat.getSex() == 1) {
                    avatar.setImageResource(R.drawable.kk_date_guide_male);
                } else {
                    avatar.setImageResource(R.drawable.kk_date_guide_female);
                }
                // The wave runs only while the seat is speaking with an open mic; its gender is
                // set after it starts.
                if (seat.isSpeaking() && !seat.isMicClosed()) {
                    waveView.startWave();
                    waveView.setCicleGender(seat.getSex());
                } else {
                    waveView.stopWave();
                }
            }
            // Every non-null seat, whichever branch it took, is stored on the avatar under
            // data_id.
            avatar.setTag(R.id.data_id, seat);
            if (seat.isTyrantSeat()) {
            }
        }
    }
}
