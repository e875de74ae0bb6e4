/*
 * Lists service shops for the chosen city in a pull-to-refresh list, filtered by service tag and
 * distance and fetched one page at a time from the API. A MapView built in code supplies an AMap
 * whose location layer calls activate, which starts AMap location updates. The first fix in
 * onLocationChanged stores jd and wd, then either loads the tag list through getTagList (which
 * ends by calling getContent) or calls getContent directly. getContent builds the query from
 * shared fields (city, tag, jlmin, jd, wd, currentPage), parses the shop JSON, and replaces or
 * appends the adapter's rows. Filter taps, the city picker and pull gestures set those fields and
 * the page before calling getContent, and the adapter's row callbacks open a call dialog or the
 * location page.
 */
package com.norbeza.adeecar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.CarServertListAdapter;
import com.norbeza.adeecar.adapter.DistanceListAdapter;
import com.norbeza.adeecar.adapter.TagFilterListAdapter;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.ShopInfo;
import com.norbeza.adeecar.model.TagBean;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AMap location source for its own map, receives the location fixes, and handles the
 * phone and location buttons of the shop list rows.
 */
public class CarServerPage extends BasePortaritActivity implements LocationSource,
		AMapLocationListener,CarServertListAdapter.CarServertListAdaptrtCallback {
	private PullToRefreshListView listView;
	private CarServertListAdapter adapter;

	private LinearLayout typeFilterBtn;// 服务类型按钮
	private TextView typeFilteTitleTextView;
	private LinearLayout distaceFilterBtn;
	private LinearLayout filterLayout;
	private ListView typeFilerListview;
	private ListView distanceListView;

	private TextView distaceFilterTextView;
	private Button switchBtn;

	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private String servertype;// 服务类型提示

	/**
	 * onActivityResult accepts a city only when a request with REQUEST_CODE comes back with this
	 * result code.
	 */
	final int RESULT_CODE = 101;
	final int REQUEST_CODE = 1;
	/**
	 * Created in onCreate and used by getContent for every shop query.
	 */
	private static ApiHelper helper;
	/**
	 * Empty means no distance limit; distance filter positions 1 to 4 set it to "0.5", "1", "2"
	 * and "5".
	 */
	private String jlmin = "";// 选择的距离
	private String city = "天津";// 选择的城市
	/**
	 * Empty means all types; tagbm may fill it once from servertype.
	 */
	private String tag = "";// 服务类型
	private String jd = "";// 经度
	private String wd = "";// 纬度
	/**
	 * Neither sort field is reassigned in this class, so every request sends them empty.
	 */
	private String psortby = "";// 排序是否按距离
	private String psort = ""; // 是否降序排列
	private ArrayList<TagBean> tagList;// 服务类型
	private TagFilterListAdapter tagFilterListAdapte;
	/**
	 * Stays true until tagbm finds a tag named like servertype; after that the tag from the intent
	 * is no longer applied, so the user's later filter choice stands.
	 */
	private boolean istagbmnull = true;// 看是否第一次进入

	/**
	 * Sent as psize; currentPage is 1-based and sent as pstart.
	 */
	private int requestCount = 10;// 一次请求条数
	private int currentPage = 1;// 当前页
	/**
	 * Placeholder row added as a list header when the first page comes back empty, and removed at
	 * the start of every getContent.
	 */
	View convertView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_server_page);
		ExampleApplication.getInstance().addActivity(this);

		// Tag name passed by the caller; tagbm compares it with each tag name, and it may be null.
		servertype = getIntent().getStringExtra("serverTagType");

		city = MyPreferencesManager.getCity(this);
		if (city == null || city.equals("")) {
			city = "天津";
		}

		// The map view is not placed in the layout here; it only supplies the AMap whose location
		// layer triggers activate and onLocationChanged.
		mapView = new MapView(this);
		// AMap needs the activity lifecycle forwarded to the map view, so onResume, onPause,
		// onSaveInstanceState and onDestroy below pass each call on.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// Must follow the creation of mapView because init calls mapView.getMap; setUpMap turns on
		// the location layer, which leads to activate.
		init();

		initView();
		initListener();

		helper = new ApiHelper();

		adapter = new CarServertListAdapter(this);
		listView.setAdapter(adapter);
		// The dialog stays up until a response arrives; refreshViews closes it.
		Utility.showProgressDialog(CarServerPage.this);
		// The application's cached tag list; getTagList later adds the fetched tags into it and
		// notifies the adapter.
		tagList = ExampleApplication.getInstance().getTagList();

		tagFilterListAdapte = new TagFilterListAdapter(CarServerPage.this,
				tagList);
		typeFilerListview.setAdapter(tagFilterListAdapte);
	}

	/**
	 * Only closes the progress dialog; being static, it can be called from any of the response
	 * callbacks.
	 */
	protected static void refreshViews() {
		Utility.closeProgressDialog();
	}

	@Override
	protected void initView() {
		Button button = (Button) this.findViewById(R.id.left_btn);
		switchBtn = (Button) findViewById(R.id.switch_btn);
		switchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarServerPage.this, CityList.class);
				startActivityForResult(intent, REQUEST_CODE);

			}
		});
		switchBtn.setVisibility(View.VISIBLE);
		// The label shows the current city followed by a down arrow; tapping opens CityList for a
		// result.
		switchBtn.setText(city + "▼");
		this.setTitle(getString(R.string.car_server));
		listView = (PullToRefreshListView) this
				.findViewById(R.id.car_server_lv);
		// BOTH enables both gestures: pulling down reloads page 1 and pulling up loads the next
		// page, as handled in initListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// Inflated once with no parent so the same view can be added and removed as the list
		// header again and again.
		convertView = LayoutInflater.from(this).inflate(
				R.layout.car_server_list_item_no_data, null);

		typeFilterBtn = (LinearLayout) this.findViewById(R.id.type_filter_btn);
		distaceFilterBtn = (LinearLayout) this
				.findViewById(R.id.distance_filter_btn);
		typeFilteTitleTextView = (TextView) this
				.findViewById(R.id.type_filter_btn_title);

		distaceFilterTextView = (TextView) this
				.findViewById(R.id.distance_filter_title);

		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);

		typeFilerListview = (ListView) findViewById(R.id.type_filter_listview);
		distanceListView = (ListView) findViewById(R.id.distance_filter_listview);
		// The adapter shows these labels, and the distance click handler maps item positions to
		// jlmin values, so the order of the array must match those positions.
		String distanceList[] = getResources().getStringArray(R.array.distace);

		DistanceListAdapter adapter = new DistanceListAdapter(this,
				distanceList);
		distanceListView.setAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			// The city list must put the chosen name under "city".
			String result = data.getStringExtra("city");
			switchBtn.setText(result + "▼");
			city = result;

			// Reset to page 1 so that the new city's shops replace the old ones.
			currentPage = 1;
			getContent(true);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initListener() {
		typeFilterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// When the panel is hidden, it opens on the type list; when the panel shows the
				// type list, it closes; when it shows the distance list, it switches to the type
				// list.
				if (filterLayout.getVisibility() == View.GONE) {
					filterLayout.setVisibility(View.VISIBLE);
					typeFilerListview.setVisibility(View.VISIBLE);
					distanceListView.setVisibility(View.GONE);
				} else {
					if (typeFilerListview.getVisibility() == View.VISIBLE) {
						filterLayout.setVisibility(View.GONE);
					} else {
						typeFilerListview.setVisibility(View.VISIBLE);
						distanceListView.setVisibility(View.GONE);
					}
				}

			}
		});
		distaceFilterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirrors the type button for the distance list; the last else covers a visible
				// panel with neither list showing and opens it on the distance list.
				if (filterLayout.getVisibility() == View.GONE) {
					filterLayout.setVisibility(View.VISIBLE);
					typeFilerListview.setVisibility(View.GONE);
					distanceListView.setVisibility(View.VISIBLE);
				} else {
					if (typeFilerListview.getVisibility() == View.VISIBLE) {
						typeFilerListview.setVisibility(View.GONE);
						distanceListView.setVisibility(View.VISIBLE);
					} else {
						if (distanceListView.getVisibility() == View.VISIBLE) {
							filterLayout.setVisibility(View.GONE);
						} else {
							filterLayout.setVisibility(View.VISIBLE);
							typeFilerListview.setVisibility(View.GONE);
							distanceListView.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});

		// A tap on the panel background outside either list closes it.
		filterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filterLayout.setVisibility(View.GONE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a ViewContentCache tag, such as the no-data header, start a call to
				// a fixed number; shop rows open ShopDetailPage with the shop and the current jd
				// and wd.
				CarServertListAdapter.ViewContentCache holderView = (CarServertListAdapter.ViewContentCache) view
						.getTag();
				if (holderView == null) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "05550100000"));
					startActivity(intent);
				} else {
					ShopInfo shopInfo = holderView.shopInfo;
					Intent intent = new Intent(CarServerPage.this,
							ShopDetailPage.class);
					intent.putExtra("shop", shopInfo);

					intent.putExtra("jd", jd);
					intent.putExtra("wd", wd);
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				currentPage = 1;
				getContent(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request; on a failed request getContent steps it
				// back, so the next pull asks for the same page again.
				currentPage++;

				getContent(false);
			}
		});

		typeFilerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,
					long arg3) {
				view.setSelected(true);
				ArrayList<TagBean> tagList = ExampleApplication.getInstance()
						.getTagList();

				filterLayout.setVisibility(View.GONE);
				// Position 0 is the "不限" entry that getTagList puts first, so it clears the tag;
				// other positions read the name and code at the same index of the application's
				// tag list.
				if (postion == 0) {
					typeFilteTitleTextView.setText("服务类型");
					tag = "";
				} else {
					typeFilteTitleTextView.setText(tagList.get(postion)
							.getTagName());
					tag = tagList.get(postion).getTabBm();
				}
				
				currentPage=1;
				getContent(true);

			}
		});

		distanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				view.setSelected(true);

				String distanceList[] = getResources().getStringArray(
						R.array.distace);

				filterLayout.setVisibility(View.GONE);
				// Position 0 restores the default label and clears jlmin; positions above 4 leave
				// the previous jlmin unchanged.
				if(position==0){
					distaceFilterTextView.setText("附近服务");
				}else{
					distaceFilterTextView.setText(distanceList[position]);
				}
				if (position == 0) {
					jlmin="";
				} else if (position == 1) {
					jlmin = "0.5";
				} else if (position == 2) {
					jlmin = "1";
				} else if (position == 3) {
					jlmin = "2";
				} else if (position == 4) {
					jlmin = "5";
				}

				currentPage = 1;
				getContent(true);

			}
		});
	}

	private void getContent(final boolean reload) {
		// Removes any placeholder left by an earlier empty result before the new rows arrive.
		listView.getRefreshableView().removeHeaderView(convertView);
		// Before the first matching request, this may turn servertype into a tag code.
		tagbm();

		// For example, with city 天津, no filters and page 2, the query ends
		// "&jlmin=&city=天津&tag=&jd=…&wd=…&psortby=&psort=&pstart=2&psize=10".
		String url = URLProcessor.buildApiURL(12)
				+ "&jlmin=" + jlmin + "&city=" + city + "&tag=" + tag + "&jd="
				+ jd + "&wd=" + wd + "&psortby=" + psortby + "&psort=" + psort
				+ "&pstart=" + currentPage + "&psize=" + requestCount;
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// Result code 2 is treated as a failed request: a toast, the dialog closed, the
				// refresh stopped, and on load-more the page counter rolled back.
				if (resultCode == 2) {
					Utility.showToast(CarServerPage.this, "获取数据失败");
					refreshViews();
					listView.onRefreshComplete();
					if (!reload) {
						currentPage--;
					}
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int respCode = -1;
						int count = 0;
						// rtn defaults to -1 and ptotal to 0 when absent; the list is only read
						// when rtn is 0.
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						if (!json.isNull("ptotal")) {
							count = json.getInt("ptotal");
						}
						if (respCode == 0) {
							if (!json.isNull("list")) {
								List<ShopInfo> list = new ArrayList<ShopInfo>();
								JSONArray dataArray = json.getJSONArray("list");
								int size = dataArray.length();
								for (int i = 0; i < size; i++) {
									ShopInfo bean = new ShopInfo();
									JSONObject itemJson = dataArray
											.getJSONObject(i);
									// Each field is copied only when present and non-null, so
									// missing fields keep the ShopInfo defaults.
									if (!itemJson.isNull("shopid")) {
										bean.setShopId(itemJson
												.getString("shopid"));
									}
									if (!itemJson.isNull("address")) {
										bean.setAddress(itemJson
												.getString("address"));
									}
									if (!itemJson.isNull("ctime")) {
										bean.setCtime(itemJson
												.getString("ctime"));
									}

									if (!itemJson.isNull("phone")) {
										bean.setPhone(itemJson
												.getString("phone"));
									}
									if (!itemJson.isNull("pic")) {
										bean.setPic(itemJson.getString("pic"));
									}
									if (!itemJson.isNull("shopmemo")) {
										bean.setShopMemo(itemJson
												.getString("shopmemo"));
									}
									if (!itemJson.isNull("shopname")) {
										bean.setShopName(itemJson
												.getString("shopname"));
									}

									if (!itemJson.isNull("jd")) {
										bean.setJd(itemJson.getString("jd"));
									}

									if (!itemJson.isNull("wd")) {
										bean.setWd(itemJson.getString("wd"));
									}
									if (!itemJson.isNull("shopcontent")) {
										bean.setShopContent(itemJson
												.getString("shopcontent"));
									}

									if (!itemJson.isNull("shopimg1")) {
										bean.setShopimg1(itemJson
												.getString("shopimg1"));
									}
									if (!itemJson.isNull("shopimg2")) {
										bean.setShopimg2(itemJson
												.getString("shopimg2"));
									}
									if (!itemJson.isNull("shopimg3")) {
										bean.setShopimg3(itemJson
												.getString("shopimg3"));
									}
									if (!itemJson.isNull("shopimg4")) {
										bean.setShopimg4(itemJson
												.getString("shopimg4"));
									}

									if (!itemJson.isNull("businesstags")) {
										bean.setBusinesstags(itemJson
												.getString("businesstags"));
									}

									if (!itemJson.isNull("tagnamelist")) {
										bean.setTagnamelist(itemJson
												.getString("tagnamelist"));
									}

									if (!itemJson.isNull("xingji")) {
										bean.setXingji(itemJson
												.getString("xingji"));
									}
									if (!itemJson.isNull("isCommand")) {
										bean.setIsCommand(itemJson
												.getString("isCommand"));
									}
									if (!itemJson.isNull("jl")) {
										bean.setJl(itemJson.getString("jl"));
									}

									if (!itemJson.isNull("guo")) {
										bean.setGuo(itemJson.getString("guo"));
									}
									if (!itemJson.isNull("sheng")) {
										bean.setSheng(itemJson
												.getString("sheng"));
									}
									if (!itemJson.isNull("px")) {
										bean.setPx(itemJson
												.getString("px"));
									}

									list.add(bean);

								}

								// A reload replaces the adapter's rows; a load-more appends to
								// them.
								if (reload) {
									adapter.reloadData(list);
								} else {
									adapter.loadMoreData(list);
								}
								listView.onRefreshComplete();

								// ptotal is compared with the adapter's total row count; for
								// example, ptotal 23 after pages of 10, 10 and 3 gives 23 rows and
								// shows the "all loaded" toast.
								if (count == adapter.getObjCount()) {
									Utility.showToast(CarServerPage.this, "已全部加载");
								}

								// Only an empty first page shows the placeholder; an empty
								// load-more page just adds nothing.
								if (list.size() == 0 && currentPage==1) {
									listView.getRefreshableView()
											.addHeaderView(convertView);
								} else {
									listView.getRefreshableView()
											.removeHeaderView(convertView);

								}
							}
						}
						// Runs after every response that parsed, including a non-zero rtn, so the
						// dialog closes and the refresh indicator stops.
						refreshViews();
						listView.onRefreshComplete();
					} catch (JSONException e) {
						// Unparsable or malformed JSON is reported with the same toast as a failed
						// request.
						e.printStackTrace();
						Utility.showToast(CarServerPage.this, "获取数据失败");
						refreshViews();
						listView.onRefreshComplete();
					}

				}
			}

		});

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard makes sure the map and its location source are set up only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this activity as the location source makes AMap call activate and deactivate
		// as the location layer is turned on and off.
		aMap.setLocationSource(this);// 设置定位监听
		
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		// Starts location updates again when onPause stopped them before the first fix came.
		if (jd.equals("")) {
			aMap.setMyLocationEnabled(true);
		}
	}

	/**
	 * 获取服务类型列表
	 */
	private void getTagList() {

		// Requests the tag list with its own ApiHelper instance.
		String url = URLProcessor.buildApiURL(13);
		ApiHelper helper = new ApiHelper();

		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				try {
					JSONObject json = new JSONObject(result);
					int respCode = -1;

					if (!json.isNull("rtn")) {
						respCode = json.getInt("rtn");
					}

					if (respCode == 0) {
						// The "list" value is read as a string and parsed again as a JSON array.
						String listJson = json.getString("list");

						JSONArray jsonArray = new JSONArray(listJson);

						ArrayList<TagBean> tabList = new ArrayList<TagBean>();
						// The first entry has a name but no code, matching the position-0 case in
						// the type filter handler.
						TagBean tagBean1 = new TagBean();
						tagBean1.setTagName("不限");
						tabList.add(tagBean1);
						for (int i = 0; i < jsonArray.length(); i++) {
							TagBean tagBean = new TagBean();
							JSONObject j = jsonArray.getJSONObject(i);
							tagBean.setIshot(j.getString("ishot"));
							tagBean.setPx(j.getString("px"));
							tagBean.setTabBm(j.getString("tagbm"));
							tagBean.setTagName(j.getString("tagname"));
							tabList.add(tagBean);

						}
						// Caching the list in the application sends later fixes straight to
						// getContent; the shop request runs only after the tags are known, so
						// tagbm can match servertype.
						ExampleApplication.getInstance().setTagList(tabList);
						tagList.addAll(ExampleApplication.getInstance()
								.getTagList());
						tagFilterListAdapte.notifyDataSetChanged();
						getContent(true);

					} else {
						Utility.showToast(CarServerPage.this, "获取数据失败");
						refreshViews();
					}
				} catch (Exception e) {
					// Any exception, including a missing key in one tag, ends with a toast and a
					// closed dialog, and no shop request is made.
					Utility.showToast(CarServerPage.this, "获取数据失败");
					refreshViews();
				}

			}
		});
	}

	/**
	 * 看是否选择的是服务类型
	 */
	protected void tagbm() {
		// The first tag whose name equals servertype wins; with no match, tag keeps its value and
		// the flag stays true, so the next call tries again.
		if (istagbmnull) {
			for (int i = 0; i < tagList.size(); i++) {
				if (tagList.get(i).getTagName().equals(servertype)) {
					tag = tagList.get(i).getTabBm();
					istagbmnull = false;
					return;
				}
			}
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates when the page leaves the foreground; onResume turns the location
		// layer back on if no fix has arrived yet.
		deactivate();
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 此方法已经废弃
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Called when the provider is disabled by the user.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("provider" + provider);
	}

	/**
	 * Called when the provider is enabled by the user.
	 */
	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("provider" + provider);

	}

	/**
	 * Called when the provider status changes. This method is called when a
	 * provider is unable to fetch a location or if the provider has recently
	 * become available after a period of unavailability.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null mListener means the source was deactivated, so late fixes are ignored; after a
		// fix the location layer is switched off and the coordinates are stored as decimal
		// strings, e.g. 117.2 becomes "117.2".
		if (mListener != null && aLocation != null) {
			aMap.setMyLocationEnabled(false);
			jd = aLocation.getLongitude() + "";
			wd = aLocation.getLatitude() + "";
			ArrayList<TagBean> tagList = ExampleApplication.getInstance()
					.getTagList();

			// With no cached tags, the tags are fetched first and getTagList then loads the shops;
			// otherwise the shops load directly.
			if (tagList == null || tagList.size() == 0) {
				getTagList();
			} else {
				getContent(true);
			}

		}
	}

	/**
	 * amap自带的定位方法
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The manager is created only if none exists, and it asks the "lbs" provider for updates
		// at most every 2000 ms or every 10 m.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为：定位provider，最短时间间隔（毫秒），最小距离间隔（米），定位监听者
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000L, 10.0F, this);

		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener makes onLocationChanged ignore any stray fix; the manager is
		// destroyed and set to null so the next activate builds a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Returns true when the system lists at least one location provider.
	 */
	public boolean hasLocationDevice() {
		// getAllProviders lists providers whether or not they are enabled; a missing service or an
		// empty list gives false.
		LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mgr != null) {
			List<String> providers = mgr.getAllProviders();
			if (providers != null && !providers.isEmpty())
				return true;

		}
		return false;
	}

	@Override
	public void telBtnPress(final ShopInfo shopInfo) {
		
		// Asks before calling: "取消" just closes the dialog, while "拨打" starts ACTION_CALL with the
		// shop's phone, which needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要拨打电话" + shopInfo.getPhone() + "吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String number = shopInfo.getPhone();
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + number));
				startActivity(intent);

			}
		});

		builder.create().show();

			
	}

	@Override
	public void locBtnPress(ShopInfo shopInfo) {
		
		// Passes the user's position as jd and wd, and the shop's as _jd and _wd; the user's
		// values are empty strings if no fix has arrived yet.
		Intent intent = new Intent(CarServerPage.this,
				CarLocationPage.class);
		
		intent.putExtra("jd", jd);
		intent.putExtra("wd",wd);
		intent.putExtra("_jd", shopInfo.getJd());
		intent.putExtra("_wd", shopInfo.getWd());
		startActivity(intent);
	}

	

}
