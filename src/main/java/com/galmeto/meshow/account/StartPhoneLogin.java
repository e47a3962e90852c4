/*
 * Runs a phone-number login screen: the user enters a number shown as "xxx xxxx xxxx", requests an
 * SMS code, types the six-digit code and logs in. The code request goes through TaskManager with a
 * callback, while the login result comes back asynchronously as a NetEvent delivered to onMsg
 * through the EventBus registration made in onCreate. A background Timer counts the resend delay
 * and posts each tick to the main-thread Handler, which rewrites the code button. Earlier numbers
 * are read from AccountDatabase, the first one pre-fills the field, and all of them are offered in
 * a dropdown popup where entries can be picked or deleted.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.ActivityListAdapter;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.net.protocol.parser.RcParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.request.SendVerifyCodeRequest;
import com.galmeto.meshow.struct.AccountRecord;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StartPhoneLogin extends BaseActivity implements EventBus.MessageListener {



	public EditText editPhone;
	private EditText verifyCodeEdit;

	private Button getVerifyCodeButton;
	private Button loginButton;

	private LoadingDialog loadingDialog;
	private String phoneNum;
	private View phoneEditLayout;
	private View usernameLayout;
	private View clearPhoneButton;

	/**
	 * Token returned by EventBus.register in onCreate; onDestroy passes it back to unregister.
	 */
	private String listenerToken;


	// for history list in dropdown
	private List<AccountRecord> historyPhones = new ArrayList<AccountRecord>();
	private AccountDatabase phoneHistoryStore;
	private ImageView arrowIcon;
	private PopupWindow historyPopup;
	private boolean historyPopupShowing = false;
	/**
	 * Seconds left in the resend countdown; only the timer task decrements it.
	 */
	private int countdownSeconds;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * True from a successful code request until the countdown reaches zero; while set, the phone
	 * watcher keeps the code button disabled even for a complete number.
	 */
	private boolean countingDown;
	private String presetPhoneNum;
	
	/**
	 * Created during construction on the main thread, so timer ticks posted here update views on
	 * the UI thread. what 1 carries the remaining seconds as a String in obj; what 2 ends the
	 * countdown and has no obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String time = (String) msg.obj;
			switch (msg.what) {
			case 1:
				getVerifyCodeButton.setText(time + getString(R.string.verify_code_common));
				getVerifyCodeButton.setEnabled(false);
				break;
			case 2:
				getVerifyCodeButton.setText(R.string.again_verify_code);
				// 13 characters is a full number: 11 digits plus the two inserted spaces.
				if (editPhone.getText().length() == 13) {
					getVerifyCodeButton.setEnabled(true);
				}
				
				// Stops the Timer thread so no further ticks arrive after zero.
				countdownTimer.cancel();
				countingDown = false;
				break;
			}
		}
	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (arrowIcon != null)
				arrowIcon.setImageResource(R.drawable.kk_active_arrow_down);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_start_phone_login_layout);

		// Registered before any login can be sent, because the login result only reaches this
		// activity through onMsg.
		listenerToken = EventBus.getInstance().register(this);
		phoneHistoryStore = AccountDatabase.getInstance(this);
		
		// Read before initViews, which uses it; because loadPhoneHistory runs first inside
		// initViews, a preset number replaces the pre-filled history number.
		presetPhoneNum = getIntent().getStringExtra("phoneNum");
		
		initViews();

		updateLoginButtonState();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * setText triggers the phone watcher, then callOnClick runs the click listener directly, so
	 * the request is sent even if the button is disabled; requestVerifyCode only rejects an empty
	 * number.
	 */
	public void fillPhoneAndRequestCode(String phoneNum) {
		if (editPhone != null) {
			editPhone.setText(phoneNum);
		}
		if(getVerifyCodeButton != null){
			getVerifyCodeButton.callOnClick();
		}
	}


	@Override
	protected void onResume() {
		ActivityListAdapter.pageId = "30";
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerToken);
		listenerToken = null;

		dismissLoadingDialog();
		loadingDialog = null;

		if (historyPopup != null) {
			historyPopup.dismiss();
			historyPopup = null;
		}

		if (handler != null) {
			// Drops queued countdown messages; with handler set to null, a later timer tick sees
			// null and cancels its own task.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}


	/**
	 * init view
	 */
	private void initViews() {
		phoneEditLayout = findViewById(R.id.phone_edit_layout);
		usernameLayout = findViewById(R.id.login_username_layout);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		clearPhoneButton = findViewById(R.id.delete_phonenum_button);
		clearPhoneButton.setVisibility(View.GONE);
		clearPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editPhone.setText("");
				editPhone.requestFocus();
			}
		});
		
		getVerifyCodeButton = (Button)findViewById(R.id.get_verify_code);
		getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerifyCode();
				Analytics.onEvent(null, "30","3002");
			}
		});
		
		// 13 = 11 digits + 2 spaces; the watcher below inserts the spaces.
		editPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// keep the number shown as "xxx xxxx xxxx"
				int li_phone_length = s.toString().length();

				// count == 1 means a single character was typed. Example: typing the third digit
				// gives "138", so a space is appended and the cursor moved to the end. Each
				// setText re-enters this method with start 0 and count equal to the whole new
				// length, so these branches do not fire again for that call.
				if (count == 1) {
					if (li_phone_length == 3 || li_phone_length == 8) {
						editPhone.setText(s + " ");
						editPhone.setSelection(editPhone.getText().toString()
								.length());
					}

					// Handles a digit inserted at index 3 where no space exists yet, e.g. after a
					// space was deleted, by rebuilding the text with a space at that position.
					if (start == 3) {
						editPhone.setText(s.subSequence(0, 3)
								+ " "
								+ s.toString().substring(3)
										.trim());
						editPhone.setSelection(editPhone.getText()
								.toString().length());
					}

					if (start == 8) {
						editPhone.setText(s.subSequence(0, 8)
								+ " "
								+ s.toString().substring(8)
										.trim());
						editPhone.setSelection(editPhone.getText()
								.toString().length());
					}
				} else {
					// Deletion path: removing the character just after a space (index 4 or 9)
					// leaves a trailing space, e.g. "138 1" becomes "138 ", and trim turns it into
					// "138".
					if (start == 9) {
						editPhone.setText(editPhone.getText()
								.toString().trim());
						editPhone.setSelection(editPhone.getText()
								.toString().length());
					}

					if (start == 4) {
						editPhone.setText(editPhone.getText()
								.toString().trim());
						editPhone.setSelection(editPhone.getText()
								.toString().length());
					}
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String phoneNum = editable.toString();
				if (TextUtils.isEmpty(phoneNum)) {
					clearPhoneButton.setVisibility(View.GONE);
					getVerifyCodeButton.setEnabled(false);
				}else {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}

				// The code button is enabled only for a complete number and only when no countdown
				// is running.
				if (phoneNum.length() == 13) {
					if(countingDown){
						getVerifyCodeButton.setEnabled(false);
					}else{
						getVerifyCodeButton.setEnabled(true);
					}
				}else{
					getVerifyCodeButton.setEnabled(false);
				}

				updateLoginButtonState();
				
				// The analytics value is the number with the spaces stripped.
				if (editPhone.getText().length() == 13) {
					Analytics.onEventWithValue("30", "3006", phoneNum.replaceAll(" +", ""));
				}
			}
		});
		editPhone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field resets the popup flag, so the next arrow tap takes the "show"
				// branch of toggleHistoryPopup.
				historyPopupShowing = false;
				if (editPhone.getText().length() > 0) {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}
				editPhone.setCursorVisible(true);
				return false;
			}
		});
		
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
		// Six characters is the only code length for which updateLoginButtonState enables login.
		verifyCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButtonState();
				
				if (verifyCodeEdit.getText().length() == 6 ) {
					Analytics.onEvent(null, "30", "3005");
				}
			}
		});
		
		loginButton = (Button)findViewById(R.id.login_btn);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(StartPhoneLogin.this, verifyCodeEdit);
				login();
			}
		});

		ImageView leftBt = (ImageView)findViewById(R.id.left_bt);
		if (leftBt != null) {
			leftBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.onEvent(null, "30", "3004");
					((ActivityListAdapter) callback).backClicked.set(true);
					finish();
				}
			});
		}

		// Runs after every listener is attached, so the pre-filled number goes through the
		// formatting watcher and enables the code button.
		loadPhoneHistory();
		
		if(!TextUtils.isEmpty(presetPhoneNum)){
			fillPhoneAndRequestCode(presetPhoneNum);
		}

		findViewById(R.id.kk_start_phone_login_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(StartPhoneLogin.this, verifyCodeEdit);
			}
		});

		//for pre-fill number
		if(editPhone.getText().length() == 13) {
			verifyCodeEdit.requestFocus();
		}
	}


	private void loadPhoneHistory() {
		// Accounts are read under the key -5; updateAccount calls in this class use the same
		// value.
		List<AccountRecord> phones = phoneHistoryStore.getAccounts(-5);
		if (phones != null && phones.size() > 0) {
			historyPhones.clear();
			historyPhones.addAll(phones);
		}
		arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
		if (historyPhones.size() > 0) {
			arrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleHistoryPopup();
				}
			});

			// Expects the stored account to have at least 11 characters; a shorter string makes
			// substring throw StringIndexOutOfBoundsException. Example: "13812345678" becomes "138
			// 1234 5678", the 13-character form.
			String ph = historyPhones.get(0).account;
			String phoneNum = ph.substring(0, 3) + " " + ph.substring(3, 7)
					+ " " + ph.substring(7, 11);

			editPhone.setText(phoneNum);
		} else {
			arrowIcon.setVisibility(View.GONE);
			getVerifyCodeButton.setEnabled(false);
		}
	}

	/**
	 * Login requires a complete 13-character number and a 6-character code; both watchers call
	 * this method after every edit.
	 */
	public void updateLoginButtonState() {
		if (editPhone.getText().length() == 13
				&& verifyCodeEdit.getText().length() == 6) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}
	
	private void requestVerifyCode(){
		// Strips the display spaces so the request carries only the digits.
		String phone = editPhone.getText().toString().replaceAll(" +", "");
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		
		TaskManager.getInstance().addTask(
				new SendVerifyCodeRequest(
						new Callback2<RcParser>() {
							@Override
							public void onResult(RcParser result) {
								// Code 0 starts a 60-second countdown; code 1220009 gets its own
								// long toast; any other code shows the ErrorCodes message and is
								// logged.
								if (result.getCode() == 0) {
									startCountdown(60);
									CommonUtils.showToast(StartPhoneLogin.this, R.string.get_verify_code);
									verifyCodeEdit.requestFocus();
								} else if(result.getCode() == 1220009){
									CommonUtils.showLongToast(StartPhoneLogin.this, R.string.login_phone_count_limit);
								} else {
									String errString = ErrorCodes.getErrorMessage(result.getCode());
									CommonUtils.showToast((Context) StartPhoneLogin.this, errString);
									Logger.log(TAG, "get sms code failed = " + result.getCode());
								}
							}
						}, phone, 8));
	}


	/**
	 * Timer(true) makes a daemon thread. The task runs at delay 0, so the first tick happens at
	 * once: 60 becomes 59 and the button shows "59". When the count reaches 0, message 2 resets
	 * the button and cancels the timer.
	 */
	private void startCountdown(int seconds) {
		countdownSeconds = seconds;
		countdownTimer = new Timer(true);
		countdownTimer.schedule(createCountdownTask(), 0, 1000);
		countingDown = true;
	}

	/**
	 * Cancels any previous task before creating a new one, so an earlier countdown stops ticking
	 * when a new one starts.
	 */
	private TimerTask createCountdownTask() {
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Copied into a local because onDestroy sets the field to null from the main
				// thread while this runs on the timer thread.
				Handler h = handler;
				if (h == null) {
					cancel();
					return;
				}
				countdownSeconds--;
				if (countdownSeconds == 0) {
					Message msg = new Message();
					msg.what = 2;
					h.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = countdownSeconds + "";
					h.sendMessage(msg);
				}
			}
		};
		return countdownTask;
	}

	/**
	 * The popup is built lazily and set to null whenever the arrow closes it, so each reopen after
	 * that rebuilds it from the current historyPhones list.
	 */
	private void toggleHistoryPopup() {
		if (historyPhones == null || historyPhones.size() < 0)
			return;
		if (historyPopup != null) {
			if (!historyPopupShowing) {
				historyPopup.showAsDropDown(usernameLayout);
				clearPhoneButton.setVisibility(View.GONE);
				editPhone.setCursorVisible(false);
				arrowIcon.setImageResource(R.drawable.kk_active_arrow_up);
				historyPopupShowing = true;
			} else {
				historyPopupShowing = false;
				historyPopup.dismiss();
				historyPopup = null;
				arrowIcon.setImageResource(R.drawable.kk_active_arrow_down);
			}
		} else {
			// createHistoryPopup resets historyPopupShowing to false, so a freshly built popup
			// always takes the "show" branch below.
			createHistoryPopup();
			if (!historyPopupShowing) {
				historyPopupShowing = true;
				historyPopup.showAsDropDown(usernameLayout);
				arrowIcon.setImageResource(R.drawable.kk_active_arrow_up);
			} else {
				historyPopupShowing = false;
				historyPopup.dismiss();
				historyPopup = null;
				arrowIcon.setImageResource(R.drawable.kk_active_arrow_down);
			}
		}
	}

	/**
	 * The adapter reads historyPhones directly, so removals in the delete handler followed by
	 * notifyDataSetChanged shrink the list in place.
	 */
	private void createHistoryPopup() {
		BaseAdapter historyPopupAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(StartPhoneLogin.this)
							.inflate(R.layout.kk_start_user_login_dropdown, parent, false);
					holder = new ViewHolder();
					holder.phoneText = (TextView) convertView
							.findViewById(R.id.textview);
					holder.deleteButton = convertView.findViewById(R.id.delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.phoneText.setText(historyPhones.get(position).account);
				holder.phoneText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the entry again at click time using the row's captured position
						// and formats it into the 13-character display form.
						String ph = historyPhones.get(position).account;
						String phoneNum = ph.substring(0, 3) + " " + ph.substring(3, 7)
								+ " " + ph.substring(7, 11);
						editPhone.setText(phoneNum);
						editPhone.setCursorVisible(false);
						if (historyPopup != null) {
							historyPopup.dismiss();
						}
					}
				});

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Updates the stored record through AccountDatabase before removing the
						// row from the in-memory list, keeping the list and the stored history in
						// step.
						phoneHistoryStore.updateAccount(historyPhones.get(position).account, null, -5, 1);

						AccountRecord p = historyPhones.get(position);
						historyPhones.remove(p);
						
						String currentPhone = editPhone.getText().toString();
						if(!TextUtils.isEmpty(currentPhone) &&
								currentPhone.equals(p.account)) {
							// If the deleted number was the one in the field, the next remaining
							// entry replaces it; when none remain, the field is cleared and the
							// popup is closed.
							if(historyPhones.size() > 0) {
								editPhone.setText(historyPhones.get(0).account);
							}else {
								editPhone.setText("");
								if(historyPopup != null &&
										historyPopup.isShowing())
									historyPopup.dismiss();
							}
						}
						notifyDataSetChanged();
					}
				});
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return historyPhones.size();
			}
		};

		ListView listView = new ListView(this);
		listView.setAdapter(historyPopupAdapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.kk_eeeeee)));
		listView.setDividerHeight(CommonUtils.dp2px(this, 1.0F));
		CommonUtils.dp2px(this, 10.0F);
		// Width is taken from the phone layout's measured width, so the dropdown lines up with the
		// input row.
		historyPopup = new PopupWindow(listView, phoneEditLayout.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		historyPopup.setOutsideTouchable(true);
		historyPopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.kk_f7f7f7));
		historyPopup.setFocusable(true);
		// Dismissal from a pick or an outside touch runs dismissListener, which turns the arrow
		// back down.
		historyPopup.setOnDismissListener(dismissListener);
		historyPopupShowing = false;
	}


	/**
	 * Caches the row's text and delete views in the view tag, so a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
		TextView phoneText;
		View deleteButton;
	}

	public void login() {
		// The cleaned number is kept in the phoneNum field because onMsg needs it to encode and
		// store the password when the result arrives.
		String phoneNum = editPhone.getText().toString().replaceAll(" +", "");
		if(TextUtils.isEmpty(phoneNum)){
			return;
		}
		
		String verifyStr = verifyCodeEdit.getText().toString();
		if (TextUtils.isEmpty(verifyStr)) {
			return;
		}
		
		this.phoneNum = phoneNum;
		
        showLoadingDialog();
        // Returns no result here; the outcome arrives later as a NetEvent in onMsg, which also
        // dismisses the dialog.
        HttpManager.getInstance().requestSetAccount(phoneNum, verifyStr);
        Analytics.onEvent(null, "30", "3003");
	}

	private void showLoadingDialog() {
		createLoadingDialog();
		loadingDialog.show();
	}

	/**
	 * The dialog is built once and reused; it cannot be cancelled by the user, so it stays up
	 * until onMsg or onDestroy dismisses it.
	 */
	private void createLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.kk_logining));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
	}


	@Override
	public void onMsg(NetEvent e) {
		// Only event type 40001011 is handled; the dialog is dismissed for every result code of
		// that type.
		if (e.getType() == 40001011) {
			dismissLoadingDialog();
			if (e.getResultCode() == 0L) {
				String res = e.getContent();
				// An empty content still counts as success: nothing is saved, but the success
				// toast and finish still run.
				if (TextUtils.isEmpty(res)) {
					Logger.d(TAG, "not phoneregister or other register");
				} else {
					// If phoneNum is empty the method returns before the toast, the sync and
					// finish, so the screen stays open.
					if (TextUtils.isEmpty(phoneNum)) {
						Logger.d(TAG, "mPhoneNum is null !!!");
						return;
					}
					try {
						JSONObject jsonObj = CommonUtils.parseJson(res);
						if (jsonObj != null && jsonObj.has("password")) {
							String password = jsonObj.getString("password");
							// The stored password is derived from the number and the server value,
							// saved in AppSettings with login type 2, and recorded in
							// AccountDatabase under the history key -5.
							String finalPassword = CommonUtils.encodePassword(phoneNum, password);
							AppSettings.getInstance().setPassword(finalPassword);
							AppSettings.getInstance().setLoginType(2);
							AccountDatabase.getInstance(this).updateAccount(phoneNum, finalPassword, -5, 2);
						} else {
							Logger.d(TAG, "server error:quick register has no phoneNumber1");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						Logger.d(TAG, "server error:quick register has no phoneNumber2");
					}
				}

				CommonUtils.showToast(StartPhoneLogin.this, R.string.kk_room_http_login_success);
				
				syncAfterLogin();
				
				// MainActivity is opened only when the caller's extra names the Loading class;
				// otherwise this screen just finishes.
				if (TextUtils.equals(getIntent().getStringExtra(UserLogin.loginFromKey), Loading.class.getSimpleName())) {
					startActivity(new Intent(StartPhoneLogin.this, MainActivity.class));
				}
				finish();
			} else if (e.getResultCode() == 1310108L) {
				CommonUtils.showMessageDialog(StartPhoneLogin.this, ErrorCodes.getErrorMessage(e.getResultCode()));
			} else {
				CommonUtils.showToast((Context) StartPhoneLogin.this, ErrorCodes.getErrorMessage(e.getResultCode()));
				Logger.d(TAG, "phone login failed rc == " + e.getResultCode());
			}
		}
	}
	
	private void syncAfterLogin() {
		// Sends a Command of type -65528 that is always enabled; getParser builds a new
		// ResultHolder on each call.
		CallbackManager.getInstance().execute( new Command() {
			@Override
			public boolean isEnabled() {
				return true;
			}
			@Override
			public int getType() {
				return -65528;
			}
			
			@Override
			public ResultHolder createParser() {
				return new ResultHolder();
			}
			
			@Override
			public BaseParser getParser() {
				return createParser();
			}

		});
	}
}
