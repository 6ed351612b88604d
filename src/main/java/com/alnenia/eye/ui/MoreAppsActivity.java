/*
 * Lists six other apps from parallel arrays of icons, names and download URLs; tapping a row
 * passes that row's name and URL to DialogUtil.showCustomAlert. The inner adapter sizes the list
 * by the image array and reuses row views through a ViewHolder tag, and the back button and back
 * key close the screen.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class MoreAppsActivity extends Activity {
	/**
	 * images, names and downloadUrl are parallel arrays read with the same index, so all three
	 * must stay the same length and order.
	 */
	private int[] images = { R.drawable.more0, R.drawable.more1,
			R.drawable.more2, R.drawable.more3, R.drawable.more4,
			R.drawable.more5 };
	private String[] names = { "中国电信人人通", "手机绿网管家", "手机绿网", "绿大大", "天翼绿网",
			"手机绿色上网" };
	private String[] downloadUrl = {
			"http://fyrrt.jxt189.com/client/renrentong_student_app.apk",
			"http://downloads.xs10010.com/plat/Phone_lnlt.apk",
			"http://downloads.xs10010.com/plat/gzlt_app.apk",
			"http://downloads.xs10000.cn/plat/lwzx_studz.apk",
			"http://downloads.green.xs10000.cn/plat/Phone_lndx.apk",
			"http://downloads.xs10010.com/plat/Phone_bjlt.apk" };
	private ListView lv;
	private ImageButton back;
	private SharedPreferences sp;
	private float screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_apps);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// Each time this screen is created, it writes false to SP_KEY_IS_CHANGE in the shared
		// preferences.
		e.putBoolean(Constants.SP_KEY_IS_CHANGE, false);
		e.commit();
		lv = (ListView) findViewById(R.id.more_listView);
		lv.setAdapter(new MyListviewAdaper(this));
		// The clicked row's position indexes names and downloadUrl directly, so list order must
		// match array order.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogUtil.showCustomAlert(MoreAppsActivity.this,
						names[position], downloadUrl[position]);
			}
		});
		back = (ImageButton) findViewById(R.id.more_backBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Finishes on back, then still returns the default key handling result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds rows for the list from the outer activity's arrays.
	 */
	class MyListviewAdaper extends BaseAdapter {
		private Context mContext;

		public MyListviewAdaper(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The row count comes from images alone, so names and downloadUrl need at least that
			// many entries.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no view is offered for reuse; its child views are
			// cached in the tag so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.more_lv_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.more_lv_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.more_lv_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 复用的行也要按当前位置重新填充
			holder.imageView.setImageResource(images[position]);
			holder.name.setText(names[position]);
			return convertView;
		}
	}

	/**
	 * Holds a row's image and label views so a reused row can be refilled without looking them up
	 * again.
	 */
	public final class ViewHolder {
		public ImageView imageView;
		public TextView name;
	}

}
