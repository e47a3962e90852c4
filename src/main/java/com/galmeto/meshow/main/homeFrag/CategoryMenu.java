/*
 * Lists the home channels as a grid inside a popup host shown at the top. setItems copies the
 * channels, show hands this content to the host, and the host takes the view from getView and the
 * size and look from the getters. Taps report the channel id together with its position in the
 * list. Closing is only reported to the listener; the menu itself does not dismiss the host.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.meshow.struct.HomeItem;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of all home channels, shown over the top of the home screen: a tap on a channel tells
 * the listener its id and its tab's position; the close button tells it the menu closed.
 */
public class CategoryMenu implements PopupContent {

    public interface CategoryListener {
        void onCategoryClick(int categoryId, int tabPosition);

        void onMenuClosed();
    }

    private final Context context;
    private final PopupHost host;
    private final CategoryListener listener;
    private final List<HomeItem> items = new ArrayList<HomeItem>();

    public CategoryMenu(Context context, PopupHost host, CategoryListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the menu; it must be
     * called before show, since getView reads it.
     */
    public void setItems(List<HomeItem> tabs) {
        items.clear();
        items.addAll(tabs);
    }

    public void show() {
        host.setContent(this);
        host.show(Gravity.TOP);
    }

    @Override
    public View getView() {
        // A new view is built on each call. The grid's titles are copied now, while a tap reads
        // items at the tapped position, so both follow the same order.
        View view = LayoutInflater.from(context).inflate(R.layout.kk_home_category_menu, null);
        List<String> titles = new ArrayList<String>();
        for (HomeItem item : items) {
            titles.add(item.title);
        }
        GridView grid = (GridView) view.findViewById(R.id.category_grid);
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.kk_home_category_item, titles));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position serves as the index into items and is also passed on as the tab
                // position, so the menu's order must match the tabs' order.
                listener.onCategoryClick(items.get(position).id, position);
            }
        });
        view.findViewById(R.id.category_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClosed();
            }
        });
        return view;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return -1;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
