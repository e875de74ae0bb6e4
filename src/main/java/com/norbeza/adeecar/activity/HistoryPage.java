/*
 * Shows the user's history messages in a paged pull-to-refresh list and fetches them from the
 * server ten at a time. getContent builds a page request from currentPage. Its callback parses
 * each returned item into MessageBean objects and appends them to historyList, which the adapter
 * displays. The refresh listener resets paging and sets refresh_flag, so the next response
 * replaces the list instead of extending it. The load-more listener advances currentPage only
 * while canGetMore is true, and that flag is cleared whenever a page comes back short or the
 * request fails.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.HistoryListAdapter;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.customs.XListView;
import com.norbeza.adeecar.model.MessageBean;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史信息
 *
 */
public class HistoryPage extends BasePortaritActivity {
	private Button backBtn;
	private TextView titleTv;
	
	private XListView listView;
	//历史记录集合
	private ArrayList<MessageBean> historyList;
	//临时的历史记录
	private ArrayList<MessageBean> historyListCache;
	//历史记录列表适配器
	private HistoryListAdapter adapter;
	//当前页码
	private int currentPage = 0;
	//是否还可以获取数据
	private boolean canGetMore = true;
	//是否是刷新
	private boolean refresh_flag = false;
	
	private ApiHelper helper;
	
	/**
	 * Number of items in the most recent response; a value below 10 means the last page has been
	 * reached.
	 */
	private int currentPageSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.history_page);
		ExampleApplication.getInstance().addActivity(HistoryPage.this);
		initView();
		initListener();
		
		helper = new ApiHelper();
		
		historyList = new ArrayList<>();
		historyListCache = new ArrayList<>();
		// The adapter holds this same historyList, so later clear and addAll calls show up once
		// notifyDataSetChanged runs.
		adapter = new HistoryListAdapter(this, historyList);
		listView.setAdapter(adapter);
		listView.setFooterVisible();
		// Loads page 0 as soon as the activity is created, with no user action needed.
		getContent();
	}

	
	/**
	 * 获取内容
	 */
	private void getContent(){
		// The page size is fixed at 10 here, and the short-page check below relies on that same
		// value.
		String url = URLProcessor.buildApiURL(5)+"&uno="+MyPreferencesManager.getUno(this)+"&psortby=&psort=&pageNo="+currentPage+"&pageSize=10";
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			
			@Override
			public void onReceive(int resultCode, String result) {
				// Result code 2 is handled as a transport failure, and the body is not parsed.
				if (resultCode == 2){
					Utility.showToast(HistoryPage.this, "获取数据失败!");
					listView.onLoadMoreComplete(true);
					if(refresh_flag){
						listView.onRefreshComplete();
						// 刷新成功
						refresh_flag = false;
						currentPage = 0;
						canGetMore = true;
					}
				}else{
					JSONObject json;
					try {
						json = new JSONObject(result);
						int respCode = -1;
						if(!json.isNull("rtn"))
							respCode = json.getInt("rtn");
						if(respCode == 0){
							if(!json.isNull("list")){
								// The cache holds only the current page, so it is emptied before
								// each parse.
								historyListCache.clear();
								
								JSONArray dataArray = json.getJSONArray("list");
								currentPageSize = dataArray.length();
								// A short page means there is nothing after it. For example, 7
								// items gives canGetMore = false and closes load-more, while
								// exactly 10 leaves it open for another request.
								if(currentPageSize<10){
									canGetMore = false;
									listView.onLoadMoreComplete(true);
								}else{
									canGetMore = true;
									listView.onLoadMoreComplete(false);
									listView.setFooterVisible();
								}
								
								// On a pull-to-refresh, the old rows are cleared before this page
								// is added, so page 0 replaces the list rather than being appended
								// twice.
								if(refresh_flag){
									listView.onRefreshComplete();
									listView.setFooterVisible();
									// 刷新成功
									refresh_flag = false;
									currentPage = 0;
									canGetMore = currentPageSize >= 10;
									historyList.clear();
								}
								
								for (int i = 0; i < currentPageSize; i++) {
									MessageBean bean = new MessageBean();
									JSONObject json2 = dataArray.getJSONObject(i);
									if(!json2.isNull("cardid"))
										bean.setCarid(json2.getString("cardid"));
									if(!json2.isNull("cardid"))
										bean.setCarid(json2.getString("cardid"));
									if(!json2.isNull("ctime"))
										bean.setCtime(json2.getString("ctime"));
									if(!json2.isNull("id"))
										bean.setId(json2.getInt("id"));
									if(!json2.isNull("msg"))
										bean.setMsg(json2.getString("msg"));
									if(!json2.isNull("rephone"))
										bean.setRephone(json2.getString("rephone"));
									if(!json2.isNull("title"))
										bean.setTitle(json2.getString("title"));
									historyListCache.add(bean);
								}
								
								// Appending after the whole array is parsed means a JSONException
								// partway through adds none of that page's items.
								historyList.addAll(historyListCache);
							}
						}else{
							// A non-zero or missing rtn is treated as having no data, and further
							// paging stops.
							Utility.showToast(HistoryPage.this, "没有获取最新提醒");
							canGetMore = false;
							listView.onLoadMoreComplete(true);
						}
						
						refreshViews();
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(HistoryPage.this, "获取数据失败!");
						canGetMore = false;
						refreshViews();
					}
				}
			}
		});
	}
	
	/**
	 * Pushes list changes to the adapter, ends any refresh still pending, and passes true to
	 * onLoadMoreComplete when no further page is expected.
	 */
	protected void refreshViews() {
		// 刷新视图
		adapter.notifyDataSetChanged();
		if(refresh_flag){
			listView.onRefreshComplete();
			refresh_flag = false;
		}
		listView.onLoadMoreComplete(!canGetMore);
	};
	
	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.history_alert_lv);
		
		backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		
		titleTv.setText(getString(R.string.history_alert));
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 设置刷新监听器
		listView.setOnRefreshListener(new XListView.IOnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 0 and re-enabling paging lets a refresh recover after an
				// earlier short page or failure.
				canGetMore = true;
				refresh_flag = true;
				currentPage = 0;
				getContent();
			}
		});
		
		// 载入更多监听器
		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// This guard stops currentPage from advancing past the last page, which would
				// otherwise request empty pages.
				if (!canGetMore)// 判断是否还能获取剩余数据
					return;
				currentPage++;
				getContent();// 获取下一页
			}
		});
	}

	public void onResume() {
	    super.onResume();
	    // Starts the Umeng analytics session for this page; onPause below ends it.
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
