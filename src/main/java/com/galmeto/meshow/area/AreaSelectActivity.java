/*
 * Lists the area names from a string array resource. A tap stores the matching id and name from a
 * parallel integer array in AppSettings, sets result 10 and closes. The back button closes without
 * storing anything.
 */
package com.galmeto.meshow.area;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

/**
 * Picks the area whose rooms the home screen's city tab lists: a tap on an area keeps it as the
 * selected one and answers RESULT_AREA_SELECTED (10).
 */
public class AreaSelectActivity extends BaseActivity {
    public static final int RESULT_AREA_SELECTED = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_area_select_activity);
        // names and ids are read at the same position, so the two resource arrays must have the
        // same order and length; a tap past the end of ids throws ArrayIndexOutOfBoundsException.
        final String[] names = getResources().getStringArray(R.array.kk_area_names);
        final int[] ids = getResources().getIntArray(R.array.kk_area_ids);
        ListView list = (ListView) findViewById(R.id.area_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSettings.getInstance().setSelectedArea(ids[position], names[position]);
                setResult(RESULT_AREA_SELECTED);
                finish();
            }
        });
        findViewById(R.id.area_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult is not called here, so the caller gets the default RESULT_CANCELED and
                // the stored area stays as it was.
                finish();
            }
        });
    }
}
