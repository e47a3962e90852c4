/*
 * Builds the home list's rows from a shared column list: rooms are paired two per row, a week-star
 * rank row and a single footer column are added, and sortColumns defines the order of column
 * types. Callers feed data through appendRoomListWithCount or appendRoomList and through
 * addRankColumn. Each of these first removes the column types it owns from the shared columns
 * list, then adds fresh ones and calls notifyDataSetChanged. getView lets the parent adapter
 * render a position first and only builds the rank row (item type 6) itself, filling a horizontal
 * list through the nested WeekStarAdapter. A weakly held handler refreshes the list when it
 * receives message 1.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.WeekStarRank;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.main.rank.RankActivity;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.meshow.util.transform.ImageTransformation;
import com.galmeto.meshow.widget.HomeHorizontalListView;
import com.galmeto.pdb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter2 extends HomeListAdapter implements ActivityStateListener {
	
	private final String TAG = HomeListAdapter2.class.getSimpleName();
	private ListView listView;
	/**
	 * Rows with index below rankCount minus one get item type 5, and 0 marks none. It is set only
	 * by appendRoomListWithCount and is reused by later plain appendRoomList calls.
	 */
	private int rankCount = 0;
	/**
	 * The handler holds the adapter only weakly, so pending messages do not keep it alive.
	 */
	private RefHandler handler = new RefHandler(this);
	public HomeListAdapter2(Context context,ListView listView) {
		super(context);
		this.listView = listView;
	}
	
	/**
	 * Android requires getItemViewType to return values from 0 to this count minus one, so seven
	 * leaves room for the rank row's item type 6.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}
	
	@Override
	protected int[] createItemTypes() {
		return new int[] { 1, 5 };
	}

	@Override
	protected void bindItemViews(int itemType, View holder, View view, View position) {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A non-null result from the parent ends the call, so the code below only runs for
		// positions the parent does not render.
		View customerView = super.getView(position, convertView, parent);
		if(customerView != null){
			return customerView;
		}
		
		int itemType = getItemViewType(position);
		Logger.debug(TAG, "getView position=" + position + ",itemType=" + itemType + " mColumnList.size() = " + columns.size());
			
		final List<WeekStarRank> rankList;
		
		RankHolder holder ;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			holder = new RankHolder();
			switch (itemType) {
			case 6:
				convertView = LayoutInflater.from(context2).inflate(R.layout.kk_week_star_rank_551, parent, false);
				holder.moreLayout = (LinearLayout)convertView.findViewById(R.id.ll_more_rank);
				holder.weekStarList = (HomeHorizontalListView)convertView.findViewById(R.id.week_star_list);
				holder.weekStarList.setLimitCount(2);
				break;
				
			default:
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (RankHolder)convertView.getTag();
		}
		
		// Guards against positions beyond the current column list.
		if(position < columns.size()){
			RoomColumn rc = columns.get(position);
			if(rc != null){
				switch(itemType){
				case 6:
            		// For type 6 the data is the list stored by addRankColumn, which holds at most
            		// five entries.
            		rankList = (List<WeekStarRank>)rc.getData();
            		if(rankList != null){
	            		// A new adapter and new listeners are built on every bind, replacing those
	            		// left from the view's previous position.
	            		WeekStarAdapter adapter = new WeekStarAdapter(this.context2,rankList);
	            		holder.weekStarList.setCount(rankList.size());
	            		holder.weekStarList.setAdapter(adapter);
	            		holder.moreLayout.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context2, RankActivity.class);
								context2.startActivity(intent);
								Analytics.logEvent(context2, "7100", "710001");
							}
						});
	            		holder.weekStarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
								// pos indexes the same rankList handed to the adapter at bind
								// time, so the clicked cell matches its entry; null entries are
								// ignored.
								WeekStarRank info = rankList.get(pos);
								if(info != null){
									AppPaths.roomEnterFrom = 11;
									CommonUtils.enterRoom(context2, info.userId, info.roomSource, info.screenType, info.streamType, CommonUtils.buildEnterFrom("Hot", "star"));
									Analytics.logEvent(context2, "7100", "710002");
								}
							}
						});
            		}
            		break;
				}
			}
		}	
		return convertView;
	}
	
	/**
	 * Caches the rank row's views between binds.
	 */
	class RankHolder {
		LinearLayout moreLayout;
		HomeHorizontalListView weekStarList;
	}
	
	/**
	 * Supplies one cell per WeekStarRank; it keeps the list it is given by reference.
	 */
	class WeekStarAdapter extends BaseAdapter{
		private List<WeekStarRank> rankList;
		private Context context;
		
		public WeekStarAdapter(Context context,List<WeekStarRank> rankList){
			this.context = context;
			this.rankList = rankList;
		}

		@Override
		public int getCount() {
			// A null list shows zero cells.
			return rankList == null ? 0 : rankList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return rankList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemHolder holder;
			if(convertView == null){
				holder = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_week_star_rank_item_551, parent, false);
				holder.icon = (ImageView)convertView.findViewById(R.id.kk_week_star_img);
				holder.numText = (TextView)convertView.findViewById(R.id.kk_week_star_num);
				holder.nameText = (TextView)convertView.findViewById(R.id.kk_week_star_name);
				holder.giftIcon = (ImageView)convertView.findViewById(R.id.kk_week_star_gift_img);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder)convertView.getTag();
			}
			if(rankList != null){
				WeekStarRank act = rankList.get(position);
				// A null entry leaves a recycled cell showing its previous content.
				if(act != null){
					Glide.with(context)
					.load(act.avatarUrl)
					.placeholder(R.drawable.kk_live_room_bg_4)
					.transform(new BitmapTransformation[] { new ImageTransformation(context, 2) })
					.into(holder.icon);
					Glide.with(context)
					.load(act.giftIconUrl)
					.asBitmap()
					.into(holder.giftIcon);
					// giftCount is widened to long for formatCount.
					holder.numText.setText(CommonUtils.formatCount((long) act.giftCount));
					holder.nameText.setText(act.nickname);
				}
			}
			
			return convertView;
		}
		
		class ItemHolder{
			ImageView icon;
			TextView numText;
			TextView nameText;
			ImageView giftIcon;
		}
		
	}
	
	// Bubble sort: type 0 first, then 5, then 6, then the remaining types in ascending order
	@Override
	public void sortColumns(List<RoomColumn> list) {
		if(list != null){
			// isSorted really records whether the previous pass swapped; starting true forces the
			// first pass, and a pass without swaps ends the loop early.
			boolean isSorted = true;
			
			for(int i = 1; i < list.size() && isSorted; ++i){
				isSorted = false;
                for(int j = 0; j < list.size() - i; ++j){
                	boolean flag = false;
                	// Left type larger: swap as an ascending sort would, except that a 5 stays
                	// ahead of anything but 0, and a 6 stays ahead of anything but 0 or 5.
                	if(list.get(j).getType() > list.get(j+1).getType()){
                		flag = (list.get(j).getType() != 5 || list.get(j+1).getType() == 0);
                		if(list.get(j).getType() == 6)
                			flag = (list.get(j+1).getType() == 0 ||
                					list.get(j+1).getType() == 5);
                	}
                	
                	// Left type smaller: swap only to pull a 5 ahead of anything but 0, or a 6
                	// ahead of anything but 0 or 5. Equal types never swap, so they keep their
                	// order.
                	if(list.get(j).getType() < list.get(j+1).getType()){
                		flag = (list.get(j + 1).getType() == 5 && list.get(j).getType() != 0);
                    	if(list.get(j+1).getType() == 6)
                    		flag = (list.get(j).getType() != 0 && list.get(j).getType() != 5);
                	}
                	// Example: [3,6,0,5] becomes [6,0,5,3] after pass one and [0,5,6,3] after pass
                	// two. Pass three makes no swap and stops.
                	if(flag){
                		RoomColumn temp = list.get(j);
                		list.set(j, list.get(j + 1));
                		list.set(j + 1, temp);
                		isSorted = true;
                		continue;
                	}
                }
			}
			
		}
	}
	
	/**
	 * Replaces any type-6 column with one appended at the end of columns. A null or empty list
	 * only removes it.
	 */
	public void addRankColumn(int total,List<WeekStarRank> rankList){
		if(rankList != null && rankList.size() != 0){
			removeColumnsOfType(6);
			RoomColumn rc = new RoomColumn();
			rc.setColumnType(6);
			rc.setItemType(6);
			
			if(rankList.size()>5){
				// With more than five ranks, the first five are copied and the caller's list is
				// then cleared. With five or fewer, the caller's own list becomes the column data,
				// so later changes to it show through.
				List<WeekStarRank> list = new ArrayList<WeekStarRank>();
				for(int i=0; i<5;i++){
					WeekStarRank info = rankList.get(i);
					list.add(info);
				}
				rc.setData(list);
				rankList.clear();
			}else{
				rc.setData(rankList);
			}
			columns.add(rc);
			notifyDataSetChanged();
		}else{
			removeColumnsOfType(6);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Stores rankCount before building rows, because appendRoomList reads the field.
	 */
	public void appendRoomListWithCount(int total, ArrayList<NearbyActor> roomlist,int rankCount, ArrayList<NearbyActor> lastRoomList){
		this.rankCount = rankCount;
		appendRoomList(total, roomlist, lastRoomList);
	}
	
	
	@Override
	public void appendRoomList(int total, ArrayList<NearbyActor> roomlist, ArrayList<NearbyActor> lastRoomList){
		
		// Null or empty input leaves rooms, columns and totalCount unchanged.
		if(roomlist == null || roomlist.size() <=0){
			Logger.debug(TAG, "append RoomList is null ");
			return;
		}else{
			Logger.debug(TAG, "append RoomList for adapter ,size = " + roomlist.size() + "  total = " + total);
			this.totalCount = total;
			// The room set is replaced, not extended, and its row columns of types 5 and 1 are
			// rebuilt from scratch.
			rooms.clear();
			rooms.addAll(roomlist);
			removeColumnsOfType(5);
			removeColumnsOfType(1);
			final int COLUMN = 2;
			// Rounds up: 5 rooms give 2 full rows plus 1 partial row, so 3.
			int columnCount = this.rooms.size() / COLUMN;
			if(this.rooms.size() % COLUMN > 0)	columnCount++;

			List<NearbyActor> rowList = null;
			for(int i = 0; i < columnCount; ++i){
				if((i+1) * COLUMN  <= rooms.size()){
					NearbyActor actor1 = rooms.get(i* COLUMN);
					// listIndex records each actor's position in rooms, running from 0 to size
					// minus one.
					actor1.listIndex = i*2;
					NearbyActor actor2 = rooms.get(i* COLUMN + 1);
					actor2.listIndex = i*2 +1;
					
					rowList = new ArrayList<NearbyActor>(COLUMN);
				    
	                rowList.add(actor1);
	                rowList.add(actor2);
	                
	                RoomColumn rc = new RoomColumn();
	                rc.setColumnType(1);
	                // With rankCount 3, rows 0 and 1 get item type 5 and the rest get 1. A
	                // rankCount of 0 or 1 marks none.
	                if(rankCount > 0 && i < rankCount - 1){
	                	rc.setItemType(5);
	                }else{
	                	rc.setItemType(1);
	                }
	                rc.setData(rowList);
	                columns.add(rc);
				}else{
					// Only the last row of an odd room count reaches here, where this check holds,
					// so it gets a one-actor row.
					if(i* COLUMN +1 <= rooms.size()){
						NearbyActor actor1 = rooms.get(i* COLUMN);
						actor1.listIndex = i * COLUMN;
					
						rowList = new ArrayList<NearbyActor>(COLUMN);
					    
		                rowList.add(actor1);
		                
		                RoomColumn rc = new RoomColumn();
		                rc.setColumnType(1);
		                if(rankCount > 0 && i < rankCount - 1){
		                	rc.setItemType(5);
		                }else{
		                	rc.setItemType(1);
		                }
		                rc.setData(rowList);
		                columns.add(rc);
					}
				}
				
			}
			
			// Footer types 2, 3 and 4 are cleared, and each branch below adds exactly one footer,
			// of type 2 or 3.
			this.removeColumnsOfType(4);
			this.removeColumnsOfType(2);
			this.removeColumnsOfType(3);
			if(lastRoomList != null){
				// When lastRoomList is present, its size alone decides: 25 entries give type 3,
				// and 40 or more give type 2.
				if(lastRoomList.size() < 40){
					RoomColumn rc = new RoomColumn();
	                rc.setColumnType(3);
	                rc.setItemType(3);
	                columns.add(rc);
				}else{
					RoomColumn rc = new RoomColumn();
	                rc.setColumnType(2);
	                rc.setItemType(2);
	                columns.add(rc);
				}
			}else{
				// Otherwise totalCount decides: a total of 50 with 20 loaded rooms gives type 2,
				// and a total of 20 gives type 3. The two tests are complementary.
				if(this.totalCount > this.rooms.size()){
					RoomColumn rc = new RoomColumn();
	                rc.setColumnType(2);
	                rc.setItemType(2);
	                columns.add(rc);
				}
				if(this.totalCount <= this.rooms.size()){
					RoomColumn rc = new RoomColumn();
	                rc.setColumnType(3);
	                rc.setItemType(3);
	                columns.add(rc);
				}
			}
			
			notifyDataSetChanged();
		}
	}

	
	/**
	 * Created with no looper argument, it runs on the looper of the thread that builds the
	 * adapter.
	 */
	private class RefHandler extends Handler {
		
		private WeakReference<HomeListAdapter2> outerRef;
		
		public RefHandler(HomeListAdapter2 adapter) {
			outerRef = new WeakReference<HomeListAdapter2>(adapter);
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			HomeListAdapter2 adapter = outerRef.get();
			if(adapter != null){
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
		
	}
	/**
	 * The lifecycle callbacks required by ActivityStateListener take no action here.
	 */
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}
}
