/*
 * Shows a new user a grid of categories, then opens a random live room from the chosen one inside
 * MainActivity. onCreate records new_user_guide_page, the key Loading checks before asking for the
 * guide, and requests the category list. A card click may store the choice, then requests up to 10
 * rooms through a request chosen by category type and location. handleRoomList filters the rooms,
 * picks one at random and starts MainActivity; if none are left, it tries the fallback category
 * once. The callbacks do no UI work once the destroyed flag is set.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.ActivityCallback;
import com.galmeto.kkcommon.db.ConfigDatabase;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.parser.GenericParser;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.http.GetNewUserGuideReq;
import com.galmeto.meshow.room.sns.req.AreaRoomListReq;
import com.galmeto.meshow.room.sns.req.CataRoomListReq;
import com.galmeto.meshow.room.sns.req.CityRoomListReq;
import com.galmeto.meshow.room.sns.req.HotRoomListReq;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.meshow.struct.NewUserGuideCata;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NewUserGuideActivity extends BaseActivity {

    private static final String TAG = NewUserGuideActivity.class.getSimpleName();
    /**
     * Category used when a chosen category has no usable rooms; handleRoomList compares against it
     * so the fallback is not retried.
     */
    private static int fallbackCataId = 886;
    private AnimProgressBar progressBar;
    private NewUserGuideAdapter adapter;
    private IRecyclerView recyclerView;
    /**
     * Set in onDestroy and onBackPressed; request callbacks check it so they do not touch views or
     * open a room after the user has left.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_new_user_guide_layout);
        ConfigDatabase.getInstance().saveValueAsync("new_user_guide_page", "");
        setupViews();
        loadGuideData();
    }

    @Override
    protected void onResume() {
        ActivityCallback.pageId = "643";
        super.onResume();
    }

    /**
     * super finishes this screen; the user then lands on MainActivity's "live" fragment. destroyed
     * is set so a late room result cannot open a second screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Fragment", "live");
        startActivity(intent);
        destroyed = true;
    }

    private void setupViews() {
        findViewById(R.id.right_bt_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping leaves the same way as back, so it also ends on the live tab.
                callback.userSkipped.set(true);
                onBackPressed();
            }
        });

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        // Two-column grid; refresh and load-more are off because the list is loaded only once.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);
        adapter = new NewUserGuideAdapter(this);
        recyclerView.setIAdapter(adapter);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    NewUserGuideCata cata = (NewUserGuideCata) v.getTag();
                    // Type 1 choices are not stored; type 2 is stored as 42 and any other type as
                    // its cataId. Example: a type 0 card with cataId 7 stores "7", and a type 2
                    // card stores "42".
                    if (cata != null && cata.type != 1) {
                        ConfigDatabase.getInstance().saveValueAsync("new_user_guide_page", "" + (cata.type == 2 ? 42 : cata.cataId));
                    }

                    loadCatalog(cata.type, cata.cataId);
                }
            }
        });
    }

    private void loadGuideData() {
        showLoading();
        requestCataList();
    }

    private void loadCatalog(int type, int cataId) {
        showLoading();
        loadRooms(type, cataId);
    }

    private void showCataList(List<NewUserGuideCata> cataList) {
        if (adapter != null) {
            adapter.setCards(cataList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void requestCataList() {
        // A failure replaces the list with a retry view showing the server's error message, and
        // retry runs loadGuideData again. A successful reply with no data passes null to the
        // adapter.
        TaskManager.getInstance().execute(new GetNewUserGuideReq(new Callback2<GenericParser<GetNewUserGuideReq.CataListInfo>>() {
            @Override
            public void onResult(GenericParser<GetNewUserGuideReq.CataListInfo> parser) throws Exception {
                if (!destroyed) {
                    hideLoading();
                    if (parser.isSuccess()) {
                        showCataList(parser.getData() == null ? null : parser.getData().cataList);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setRetryView(ErrorCodes.getMessage(parser.getCode()));
                        progressBar.setRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGuideData();
                            }
                        });
                    }
                }
            }
        }));
    }

    /**
     * Asks for rooms 0 to 10 from a source chosen by type: hot rooms for 1, a category for
     * anything other than 1 or 2, and location for 2. For type 2, a located city id above 0 is
     * used with its province; otherwise the area list is used. Without a location source, a saved
     * city id above 0 is used with province 0, and otherwise the area list.
     */
    private void loadRooms(final int type, final int cataId) {
        if (type == 1) {
            TaskManager.getInstance().execute(new HotRoomListReq(new Callback2<RoomListParser2>() {
                @Override
                public void onResult(RoomListParser2 parser) throws Exception {
                    handleRoomList(parser, type, cataId);
                }
            }, type, RoomColumn.PayInfo.API, 0, 10));
        } else if (type == 2) {
            if (KKCommonApplication.getInstance().timeSource != null) {
                int provinceId = KKCommonApplication.getInstance().timeSource.getProvinceId();
                int cityId = KKCommonApplication.getInstance().timeSource.getCityId();
                if (cityId > 0) {
                    TaskManager.getInstance().execute(new CityRoomListReq(cityId, provinceId, 0, 10, new Callback2<RoomListParser2>() {
                        @Override
                        public void onResult(RoomListParser2 parser) {
                            handleRoomList(parser, type, cataId);
                        }
                    }));
                } else {
                    TaskManager.getInstance().execute(new AreaRoomListReq(new Callback2<RoomListParser>() {
                        @Override
                        public void onResult(RoomListParser parser) throws Exception {
                            handleRoomList(parser, type, cataId);
                        }
                    }, "", RoomColumn.PayInfo.API, 0, 10));
                }
            } else {
                if (AppSettings.getInstance().hasSavedCity()) {
                    int cityId = AppSettings.getInstance().getSavedCityId();
                    if (cityId > 0) {
                        TaskManager.getInstance().execute(new CityRoomListReq(cityId, 0, 0, 10, new Callback2<RoomListParser2>() {
                            @Override
                            public void onResult(RoomListParser2 parser) {
                                handleRoomList(parser, type, cataId);
                            }
                        }));
                    } else {
                        TaskManager.getInstance().execute(new AreaRoomListReq(new Callback2<RoomListParser>() {
                            @Override
                            public void onResult(RoomListParser parser) throws Exception {
                                handleRoomList(parser, type, cataId);
                            }
                        }, "", RoomColumn.PayInfo.API, 0, 10));
                    }
                }
            }
        } else {
            TaskManager.getInstance().execute(new CataRoomListReq(new Callback2<RoomListParser2>() {
                @Override
                public void onResult(RoomListParser2 parser) throws Exception {
                    handleRoomList(parser, type, cataId);
                }
            }, cataId, RoomColumn.PayInfo.API, 0, 10));
        }
    }

    /**
     * Drops unusable rooms and picks one at random. The room's enterFrom is tagged "Hot" for type
     * 1, "42" for type 2, or the cataId, before the room is handed to MainActivity. Example:
     * cataId 7 with three rooms left picks index 0 to 2 and tags it "7". If no rooms are left, the
     * fallback category is requested once as type 0. A failed reply only hides the progress bar.
     */
    private void handleRoomList(RoomListParser2 parser, int type, int cataId) {
        if (!destroyed) {
            hideLoading();
            if (parser.isSuccess()) {
                ArrayList<NearbyActor> rooms = parser.getRooms();
                removeInvalidRooms(rooms);
                if (rooms.size() > 0) {
                    NearbyActor room = rooms.get(new Random().nextInt(rooms.size()));
                    if (type == 1) {
                        room.enterFrom = CommonUtils.buildEnterFrom("Hot", null);
                    } else if (type == 2) {
                        room.enterFrom = CommonUtils.buildEnterFrom("42", null);
                    } else {
                        room.enterFrom = CommonUtils.buildEnterFrom("" + cataId, null);
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Fragment", "live");
                    intent.putExtra("newUserGuideRoom", room);
                    startActivity(intent);
                    // Logs the entry under page 643 with the actor id and category id.
                    Analytics.logEvent(this, "643", "64301", room.actorId, "" + cataId, null);

                    finish();
                } else if (cataId != fallbackCataId) {
                    loadRooms(0, fallbackCataId);
                }
            }
        }
    }

    /**
     * 过滤房间列表
     */
    private void removeInvalidRooms(ArrayList<NearbyActor> rooms) {
        // Removes rooms with liveState 0 or subType 12 in place. Removal goes through the iterator
        // so the loop does not throw ConcurrentModificationException.
        Iterator<NearbyActor> iterator = rooms.iterator();
        while (iterator.hasNext()) {
            NearbyActor room = iterator.next();
            if (room.liveState == 0) {
                iterator.remove();
            } else if (room.subType == 12) {
                iterator.remove();
            }
        }
    }

    private void showLoading() {
        // showLoading and hideLoading both check progressBar for null and start or stop its
        // animation along with its visibility.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnim();
        }
    }

    private void hideLoading() {
        if (progressBar != null) {
            progressBar.stopAnim();
            progressBar.setVisibility(View.GONE);
        }
    }
}
