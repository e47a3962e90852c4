/*
 * Turns a check-in response into a CheckinInfo summary plus public collections the caller reads
 * directly. parse does nothing without a TagCode and returns it at once when it is non-zero. With
 * TagCode 0 it reads the balance, refreshes the VIP level in the AppConfig singleton, then fills
 * tasks, daily and weekly rewards, first-recharge rewards and signed-in days, passing each one to
 * a summary setter. Each collection has its own try/catch, so a malformed array stops only that
 * section. Collections are appended to, not replaced, so parsing twice with one instance
 * accumulates entries.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.CheckinInfo;
import com.galmeto.kkcommon.struct.FirstRechargeReward;
import com.galmeto.kkcommon.struct.NewUserTask;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：后台接口返回数据，解析成对象Parser
 */
public class CheckinParser extends BaseParser {
	private final String TAG = CheckinParser.class.getSimpleName();

	/**
	 * Filled in place by parse; the collections below are handed to its setters.
	 */
	public CheckinInfo summary = new CheckinInfo();

	public List<NewUserTask> tasks = new ArrayList<NewUserTask>();

	/**
	 * Daily check-in reward amounts keyed 1 to 3, taken from the checkinReward array.
	 */
	public SparseIntArray rewards = new SparseIntArray();

	public List<FirstRechargeReward> firstRechargeRewards = new ArrayList<FirstRechargeReward>();

	/**
	 * Weekly reward strings keyed 1 to 7, taken from weeklyCheckinReward.
	 */
	public SparseArray<String> weeklyRewards = new SparseArray<String>();

	// 完成的任务数
	public int finishedTaskCount = 0;

	public long money;

	/**
	 * Day numbers from the signInDays array, in response order.
	 */
	public ArrayList<Integer> signInDays = new ArrayList<Integer>();

	@Override
	public long parse(String jsonStr) {
		// Stays -1 when TagCode is absent, because the whole block below is then skipped and
		// nothing is read.
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					code = Long.parseLong(valStr);
				}

				if (0 != code) {
					return code;
				}

				money = getLong("getMoney");

				int getVip = getInt("getVip");

				// Only a positive level is pushed to AppConfig; 0 or a negative value leaves the
				// stored VIP state unchanged.
				if (getVip > 0) {
					// 刷新用户vip状态
					AppConfig.getInstance().setVip(getVip);
				}


				String signDayIds = getString("newUserTaskList");
				// The field holds a JSON array encoded as a string, and a literal "null" in any
				// letter case is treated as absent.
				if(!TextUtils.isEmpty(signDayIds) && !"".equals(signDayIds) && !"null".equalsIgnoreCase(signDayIds)){
					try {
						JSONArray array = new JSONArray(signDayIds);
						int size = array.length();
						for (int i = 0; i < size; i++) {
							// A row that is not an object makes this cast throw; the inner catch
							// keeps the rows already added and the rest of parse continues.
							JSONObject row = (JSONObject) array.get(i);

							NewUserTask item = new NewUserTask();
							if (row.has("versionCode")) {
								item.versionCode = row.getInt("versionCode");
							}

							if (row.has("taskId")) {
								item.taskId = row.getInt("taskId");
							}

							if (row.has("taskdesc")) {
								item.taskDesc = row.getString("taskdesc");
							}
							if (row.has("getMoney")) {
								item.money = row.getInt("getMoney");
							}
							if (row.has("taskReward")) {
								item.taskReward = row.getString("taskReward");
							}
							if (row.has("status")) {
								item.status = row.getInt("status");
								// Status 0 counts as finished, so statuses [0, 1, 0] give
								// finishedTaskCount 2.
								if (row.getInt("status") == 0)
									finishedTaskCount++;
							}
							tasks.add(item);
						}
					} catch (Exception e) {
						Logger.error(TAG, "get TaskList failed");
						e.printStackTrace();
					}
				}else{
					Logger.error(TAG, "TaskList null");
				}
				// setTasks is called even when the list is empty.
				if(tasks != null){
					summary.setTasks(tasks);
					Logger.info(TAG, "get TaskList size=>"+ tasks.size());
				}
				else{
					Logger.error(TAG, "something is wrong and TaskList null");
				}

				int checkedDays = getInt("checkedDays");
				// Disabled check-in overrides the server, so checkedDays 3 with check-in disabled
				// stores 0.
				if(checkedDays > 0 && !AppConfig.getInstance().isCheckinDisabled()){
					summary.checkedDays = checkedDays;
				}else{
					summary.checkedDays = 0;
				}

				String itemRes = getString("checkinReward");
				if(!TextUtils.isEmpty(itemRes)){
					try {
						JSONArray array = new JSONArray(itemRes);
						int size = array.length();
						for (int i = 0; i < size; i++) {
							// Later rows overwrite earlier ones for the same key, so
							// [{"1":10},{"1":20}] leaves 20 under key 1.
							JSONObject row = (JSONObject) array.get(i);
							if (row.has("1")) {
								rewards.put(1, row.getInt("1"));
							}
							if (row.has("2")) {
								rewards.put(2, row.getInt("2"));
							}
							if (row.has("3")) {
								rewards.put(3, row.getInt("3"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The summary gets the rewards only when at least one key was found.
					if(rewards.size() > 0) {
						summary.setCheckinRewards(rewards);
					}
				}

				String first_recharge_reward = getString("firstRechargeReward");
				if (!TextUtils.isEmpty(first_recharge_reward) && !"".equals(first_recharge_reward) && !"null".equalsIgnoreCase(first_recharge_reward)) {
					try {
						JSONArray array = new JSONArray(first_recharge_reward);
						for (int i = 0; i < array.length(); i++) {
							FirstRechargeReward firstRechargeReward_icon = new FirstRechargeReward();

							JSONObject row = (JSONObject) array.get(i);
							if (row.has("icon")) {
								firstRechargeReward_icon.icon = row.getString("icon");
							}
							if (row.has("desc")) {
								firstRechargeReward_icon.desc = row.getString("desc");
							}
							// An entry is dropped only when both desc and icon are empty; either
							// one alone keeps it.
							if (TextUtils.isEmpty(firstRechargeReward_icon.desc) && TextUtils.isEmpty(firstRechargeReward_icon.icon)) {
								continue;
							}
							firstRechargeRewards.add(firstRechargeReward_icon);
						}
						if (firstRechargeRewards.size() > 0) {
							summary.setFirstRechargeRewards(firstRechargeRewards);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int sunShineCount = getInt("sunShineCount");
				summary.sunShineCount = sunShineCount;
				int replenishDays = getInt("replenishDays");
				summary.replenishDays = replenishDays;
				int replenishMoney = getInt("replenishMoney");
				summary.replenishMoney = replenishMoney;

				String signInDaysStringArr = getString("signInDays");
				if (!TextUtils.isEmpty(signInDaysStringArr)) {
					try {
						JSONArray array = new JSONArray(signInDaysStringArr);
						for (int i = 0; i < array.length(); i++) {
							// A non-integer element throws; the catch below keeps the days read
							// before it.
							Integer signInDay = array.getInt(i);
							if (signInDay == null) {
								continue;
							}
							signInDays.add(signInDay);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(signInDays.size() > 0) {
						summary.setSignInDays(signInDays);
					}
				}

				String wkItemRes = getString("weeklyCheckinReward");
				if(!TextUtils.isEmpty(wkItemRes)){
					try {
						JSONArray array = new JSONArray(wkItemRes);
						int size = array.length();
						for (int i = 0; i < size; i++) {
							// Same overwrite rule as the daily rewards, but for keys 1 to 7 with
							// string values.
							JSONObject row = (JSONObject) array.get(i);
							if (row.has("1")) {
								weeklyRewards.put(1, row.getString("1"));
							}
							if (row.has("2")) {
								weeklyRewards.put(2, row.getString("2"));
							}
							if (row.has("3")) {
								weeklyRewards.put(3, row.getString("3"));
							}
							if (row.has("4")) {
								weeklyRewards.put(4, row.getString("4"));
							}
							if (row.has("5")) {
								weeklyRewards.put(5, row.getString("5"));
							}
							if (row.has("6")) {
								weeklyRewards.put(6, row.getString("6"));
							}
							if (row.has("7")) {
								weeklyRewards.put(7, row.getString("7"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(weeklyRewards.size() > 0) {
						summary.setWeeklyRewards(weeklyRewards);
					}
				}
				int weeklyCheckedDays = getInt("weeklyCheckedDays");
				summary.weeklyCheckedDays = weeklyCheckedDays;
				int indexDay = getInt("indexDay");
				summary.indexDay = indexDay;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors not caught by a section, such as invalid JSON or a non-numeric TagCode, give
			// -1 even if earlier fields were already set.
			code = -1;
		}

		return code;
	}

	/**
	 * Empties the first-recharge, task and reward collections, then drops json and summary,
	 * leaving tasks and summary null; weeklyRewards, signInDays and money are left as they were.
	 */
	public void reset(){
		if(firstRechargeRewards != null) {
			firstRechargeRewards.clear();
		}
		if(tasks !=null) {
			tasks.clear();
		}
		tasks = null;
		if(rewards!=null) {
			rewards.clear();
		}
		json = null;
		summary = null;
		finishedTaskCount = 0;
	}
}
