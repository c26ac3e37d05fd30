/*
 * Lists cities fetched from the server and returns the tapped city's name to the calling screen.
 * initData binds an adapter and starts a header refresh, and the refresh listener calls
 * getDataList. The response replaces region_info and passes it to the adapter. netOnFinish then
 * stops the refresh indicator. Tapping a row puts its regionName into the result intent under
 * "cityName" and closes the screen.
 */
package com.bm.engine.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.fenrobex.R;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.fenrobex.base.ApiService;

import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity {

	/*选择城市*/

	private ListView lv;
	private Button bt_add;

	@Override
	public void initTitleBar() {
		setTitle("选择城市");
	}

	@Override
	protected int getContentView() {
		return R.layout.ac_pub_list;
	}

	private AbPullToRefreshView refresh;

	@Override
	public void initViews(Bundle savedInstanceState) {
		refresh = (AbPullToRefreshView) findViewById(R.id.refresh);
		lv = (ListView) findViewById(R.id.lv);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setVisibility(View.GONE);
	}

	private CommonAdapter<Map<String, Object>> adapter;
	private List<Map<String, Object>> region_info;

	@Override
	public void initData() {
		//初始化Listview
		adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.it_region, region_info) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item) {
				helper.setText(R.id.tvRegion, JsonParse.getString(item, "regionName"));
			}
		};
		lv.setAdapter(adapter);

		// Only pull-down refresh is used; loading more pages is turned off.
		refresh.setLoadMoreEnable(false);
		// The listener is set before headerRefreshing() is called below, so that programmatic
		// refresh triggers the first load through this listener.
		refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getDataList();
			}
		});
		//刷新数据
		refresh.headerRefreshing();
	}

	private void getDataList() {
		Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getCityList("System", "System_an_GetRegionCity")).setDataListener(new HttpCallBack() {
			@Override
			public void netOnSuccess(Map<String, Object> data) {
				// Each response replaces the whole list instead of appending to it.
				region_info = JsonParse.getList(data, "region_info");
				adapter.notifyDataSetChanged(region_info);
			}

			@Override
			public void netOnFinish() {
				super.netOnFinish();
				refresh.onHeaderRefreshFinish();
			}
		});

	}

	/**
	 * 添加监听事件
	 */
	@Override
	public void addListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//返回城市名称
				Intent intent = new Intent();
				// Reads the name from the adapter's current item, so the position matches the data
				// last given to notifyDataSetChanged.
				intent.putExtra("cityName", JsonParse.getString(adapter.getItem(position), "regionName"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}


	@Override
	public void onClick(View v) {
	}

}
