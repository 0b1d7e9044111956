package com.JalreFen.medical.myapplication.utils;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.JalreFen.medical.R;
import com.JalreFen.medical.doctokuser.activities.BookingHistoryActivity;
import com.JalreFen.medical.doctokuser.activities.BookingHomeActivity;
import com.JalreFen.medical.doctokuser.activities.FavouriteActivity;
import com.JalreFen.medical.doctokuser.activities.PatientsListActivity;
import com.JalreFen.medical.doctokuser.activities.SettingsActivity;
import com.JalreFen.medical.doctokuser.activities.StatusTokenActivity;

/**
 * Base of the app's screens with a navigation drawer.
 */
public class BaseAppActivity extends AppCompatActivity {

	// The drawer's screens, in the order of R.array.nav_drawer_items.
	private static final Class<?>[] SCREENS = {BookingHistoryActivity.class, FavouriteActivity.class,
			StatusTokenActivity.class, PatientsListActivity.class, BookingHomeActivity.class,
			SettingsActivity.class};

	/**
	 * Fills the drawer's list with the titles; tapping one opens the screen at its position.
	 */
	public void set(String[] navMenuTitles) {
		ListView mDrawerList = findViewById(R.id.list_slidermenu);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				navMenuTitles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(BaseAppActivity.this, SCREENS[position]));
			}
		});
	}
}
