/*
 * Lets a driver pick a place by keyword and returns it to the calling activity as an Intent with
 * place name, county, street and coordinates. Each non-blank keyword starts an asynchronous AMap
 * POI search limited to cityName. onPoiSearched then builds a list in which stored history
 * addresses come before the POI results, unless a search is active. On start, a reverse geocode of
 * the passed-in or current location sets cityName to the province and searches with it. Picks from
 * history can also be saved on the server as a home or company address. Places picked in
 * PoiPlaceActivity or MathItemsActivity are relayed back by onActivityResult.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.Entity.OldPlaceMode;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.aapinche_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchHomeAndCompanyActivity extends BaseActivity implements TextWatcher, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    List<Tip> tipList;
    private String keyWord = "";
    /**
     * Result of the latest search that matched query; only its first page is shown.
     */
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Each new search replaces this query, and onPoiSearched compares incoming results against it
     * to drop replies to older keywords.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private String county;
    /**
     * Filled by the observe callback from the server reply; a non-empty list is handed to
     * MathItemsActivity.
     */
    private List<AdressInfo> list;
    private String town;
    /**
     * Written by ItemSave and onGeocodeSearched just before they put the coordinates into the
     * result Intent.
     */
    private double lat;
    private double lon;
    /**
     * Search area for POI and geocode queries; starts as AppContext.city and is replaced by the
     * province once reverse geocoding succeeds.
     */
    public String cityName = "";
    private LatLonPoint localLatLonPoint;
    private GeocodeSearch geocoderSearch;
    private LinearLayout MapArea;
    private ListView listview;
    boolean hasAddress;
    private Context context;
    private EditText searchText;
    /**
     * History addresses, reloaded from preferences by getold on every search; newest first, at
     * most four when written by ItemSave.
     */
    public List<OldPlaceMode> mOldPlace = new ArrayList<OldPlaceMode>();
    public List<OldPlaceMode> mOldPlace2 = new ArrayList<OldPlaceMode>();
    /**
     * Row last clicked in the list; the observe callbacks use it to map back to a history entry or
     * POI.
     */
    private int choice_post;
    /**
     * POIs of the latest matching search; list rows and the observe callbacks both index into it.
     */
    private List<PoiItem> poiItems;// poi数据
    /**
     * Coordinates from the starting Intent; they stay 0 when the current location is used instead,
     * and are forwarded as is to PoiPlaceActivity.
     */
    private double mlng;
    private double mlat;
    /**
     * True while the search box holds non-blank text; it hides history rows and makes list
     * positions map straight to poiItems.
     */
    boolean isSearch = false;
    private String mHint;
    /**
     * Starting Intent extra; "home" and "company" select common-address type 1 or 2 when a history
     * entry is saved.
     */
    private String searchType;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change with non-blank content starts a new POI search. isSearch switches both
        // the list layout and the row-to-item mapping.
        String newText = s.toString().trim();
        if (newText.length() > 0) {
            isSearch = true;
            MapArea.setVisibility(View.GONE);
        } else {
            isSearch = false;
            MapArea.setVisibility(View.VISIBLE);
        }
        // The row count depends on isSearch, so the list is told of the change.
        if (listview.getAdapter() != null) {
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        }
        // keyWord is updated even for blank text, but a search runs only for non-blank text.
        keyWord = newText;
        if (newText.length() > 0) {
            doSearchQuery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a place picked in PoiPlaceActivity or MathItemsActivity back to this activity's
        // caller. Missing coordinates arrive as 0.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("id", data.getStringExtra("id"));
            intent.putExtra("streed", data.getStringExtra("streed"));
            intent.putExtra("placeName", data.getStringExtra("placeName"));
            intent.putExtra("county", data.getStringExtra("county"));
            intent.putExtra("lat", data.getDoubleExtra("lat", 0));
            intent.putExtra("lon", data.getDoubleExtra("lon", 0));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // History is reloaded before each search, so the rows built from the result and the list
        // that ItemSave extends both start from what is stored.
        getold();
        // Searches always ask for the first page; no later page is requested.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Joins the suggested city names, one per line under a heading, into one long toast; reached
     * only when a search found no POIs but the service suggested cities.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "\n";
        }
        toast.toastLong(context, infomation);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map also apply its default marker handling after the info
        // window is shown.
        arg0.showInfoWindow();
        return false;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Code 0 is success; code 27 is reported with the network error text and any other code
        // shows nothing.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for an older query are ignored, and the loading dialog stays until the
                // reply to the current query arrives.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    cancelDialog();
                    poiResult = result;
                    List<PoiItem> items = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();

                    if (items != null && items.size() > 0) {
                        // The click listener reads the poiItems field and isSearch when a row is
                        // tapped, not when the listener is created.
                        poiItems = items;
                        // A new adapter and click listener are installed for every matching
                        // result.
                        final AddressAdapter2 aAdapter = new AddressAdapter2(poiItems);
                        listview.setAdapter(aAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Remembered for the observe callbacks, which resolve the same row
                                // again.
                                choice_post = position;
                                showDialog(context, "正在查询附件商圈");
                                for (OldPlaceMode bean : mOldPlace)
                                    AppCofig.error("", bean.toString());
                                Intent intent = new Intent();
                                // Row mapping: while searching, a row is a POI index. Otherwise
                                // rows below mOldPlace.size() are history entries and later rows
                                // are POIs shifted by that size.
                                if (isSearch) {
                                    ItemSave(poiItems, position, intent);
                                } else if (position < mOldPlace.size()) {

                                    OldPlaceMode bean = mOldPlace.get(position);

                                    // History name1 is AdName followed by the POI title, as
                                    // written by ItemSave, so cutting off AdName's length leaves
                                    // the title, e.g. "A区"+"B" gives "B".
                                    intent.putExtra("placeName", bean.getName1().substring(bean.getAdName().length()));
                                    intent.putExtra("county", bean.getName2());
                                    intent.putExtra("streed", bean.getAdName());
                                    intent.putExtra("lat", mOldPlace.get(position).getLat());
                                    intent.putExtra("lon", mOldPlace.get(position).getLon());
                                    // Only history picks are saved as common addresses here; a
                                    // searched POI goes through ItemSave, which only updates the
                                    // local history.
                                    if (searchType != null) {
                                        int type = 0;
                                        if (searchType.equals("home")) {
                                            type = 1;
                                        } else if (searchType.equals("company")) {
                                            type = 2;
                                        }
                                        saveAddress(context, mOldPlace.get(position).getCity(), bean.getName1(), bean.getName2(), bean.getLon() + "", bean.getLat() + "", type);
                                    }

                                } else {
                                    // With 3 history rows, tapping row 5 selects poiItems index 2.
                                    int i1 = position - mOldPlace.size();
                                    ItemSave(poiItems, i1, intent);
                                }
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            }
                        });
                        aAdapter.notifyDataSetChanged();

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        toast.toastShort(context, getString(R.string.no_result));
                    }
                }
            } else {
                toast.toastShort(context, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                hasAddress = true;
                for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {

                    // Takes the first geocoded address whose formatted text contains both town and
                    // county, returns its text and coordinates, and finishes.
                    if (result.getGeocodeAddressList().get(i).getFormatAddress().contains(town)
                            && result.getGeocodeAddressList().get(i).getFormatAddress()
                            .contains(county)) {//定位县级
                        lat = result.getGeocodeAddressList().get(i)
                                .getLatLonPoint().getLatitude();
                        lon = result.getGeocodeAddressList().get(i)
                                .getLatLonPoint().getLongitude();
                        Intent intent = new Intent();
                        intent.putExtra("placeName", result.getGeocodeAddressList().get(i)
                                .getFormatAddress());
                        intent.putExtra("lat", lat);
                        intent.putExtra("lon", lon);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    } else {
                        // The "not found" toast appears only after the last candidate has also
                        // failed to match.
                        if (i == result.getGeocodeAddressList().size() - 1) {
                            toast.toastShort(context, "没有找到相应地址的坐标！");
                        }
                    }
                }
            } else {
                toast.toastShort(context, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));
        } else if (rCode == 32) {
            toast.toastShort(context, getString(R.string.error_key));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The province becomes both the search area and the keyword, so the first list
                // shows POIs for the province name.
                cityName = result.getRegeocodeAddress().getProvince();
                keyWord = cityName;
                doSearchQuery();

            } else {
                // Without an address the search still runs, using the keyword and area from the
                // current cityName.
                keyWord = cityName;
                doSearchQuery();
                toast.toastShort(context, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));//失败原因
        } else if (rCode == 32) {
            toast.toastShort(context, getString(R.string.error_key));
        } else {
            toast.toastShort(context, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Starts a forward geocode of name within cityName; onGeocodeSearched handles the reply.
     */
    public void getLatlon(String name, int position) {
        // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(name, cityName);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within 200 meters of the point, in AMap coordinates; the reply goes
        // to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without setting a result.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                String searchStr = searchText.getEditableText().toString().trim();
                // An empty box only prompts; otherwise the keyword is searched at once, the same
                // as typing.
                if (searchStr.equals("")) {
                    toast.toastLong(context, "请输入搜索的内容");
                } else {
                    // Any open dialog is closed first so the loading dialog is not stacked;
                    // onPoiSearched closes it when the matching result arrives.
                    cancelDialog();
                    showDialog(this, "加载中");
                    keyWord = searchStr;
                    doSearchQuery();
                }
                break;
        }
    }

    public void getold() {
        // History is a JSON array under the preference key "mOldPlace", written by ItemSave.
        mOldPlace = MyData.parseArray(
                PreferencesUtils.getStringPreference(context, "mOldPlace", ""), OldPlaceMode.class);

        // 去掉名称重复的历史地址
        for (int i = 0; i < mOldPlace.size(); i++) {
            // Walking j backwards keeps indices valid while removing, and the first (newest) entry
            // with each name1 is kept; e.g. [A,B,A,C,B] becomes [A,B,C].
            for (int j = mOldPlace.size() - 1; j > i; j--) {
                if (mOldPlace.get(i).getName1().equals(mOldPlace.get(j).getName1())) {
                    mOldPlace.remove(j);
                }
            }
        }
    }

    /**
     * Puts the POI at position into the result Intent and adds it to the front of the stored
     * history. A position at or past the list end leaves the Intent empty, and any exception is
     * printed and swallowed.
     */
    private void ItemSave(List<PoiItem> poiItems, int position, Intent intent) {
        try {
            // Callers may pass a shifted index that falls past the POI list; such a pick adds
            // nothing.
            if (position < poiItems.size()) {
                lat = poiItems.get(position).getLatLonPoint().getLatitude();
                lon = poiItems.get(position).getLatLonPoint().getLongitude();
                // title joins district and POI name; it becomes history name1, while the Intent
                // gets only the POI name.
                String title = poiItems.get(position).getAdName()
                        + poiItems.get(position).getTitle();
                intent.putExtra("placeName", poiItems.get(position).getTitle());

                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                OldPlaceMode ol = new OldPlaceMode();
                ol.setCity(poiItems.get(position).getCityName());
                ol.setName1(title);
                // name2 is city plus district and is returned as "county"; the district alone is
                // returned as "streed".
                ol.setName2(poiItems
                        .get(position).getCityName()
                        + poiItems.get(position).getAdName());
                ol.setAdName(poiItems.get(position).getAdName());
                intent.putExtra("county", ol.getName2());
                intent.putExtra("streed", ol.getAdName());
                ol.setLat(lat);
                ol.setLon(lon);
                // Dropping index 3 when exactly four are stored keeps the history at four;
                // duplicates are not removed here but by getold on the next load.
                if (mOldPlace.size() == 4) {
                    mOldPlace.remove(3);
                }
                mOldPlace.add(0, ol);
                // The whole in-memory list is written back, replacing the stored history.
                String m = JSON.toJSONString(mOldPlace);
                PreferencesUtils.setStringPreferences(context, "mOldPlace", m);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the picked address as the driver's common address of that type (1 home, 2 company,
     * 0 other). The reply is not used.
     */
    private void saveAddress(Context context, String city, String address, String addressD, String lng, String lat, int type) {
        // The request body is built by DriverConnect from the user's key and id plus the address
        // fields, and sent as "addcommonaddress".
        String data = DriverConnect.addcommonaddress(AppContext.getUserKey(), AppContext.getUserid(),
                city, address, addressD, lng, lat, type);
        new ParamRequest().inithttppost(context, "addcommonaddress", data, saveObserver);
    }

    /**
     * Receives the common-address reply; every callback ignores it.
     */
    NetManager.JSONObserver saveObserver = new NetManager.JSONObserver() {

        @Override
        public void success(String content) {
        }

        @Override
        public void success(JSONObject object) {
        }

        @Override
        public void onstart() {
        }

        @Override
        public void failure(String error) {
        }
    };

    @Override
    public void initContentView() {
        // Views and listeners are set up before reverse geocoding starts, because its reply
        // triggers a search that fills the list.
        setContentView(R.layout.activity_search_home_company);
        setPageName("Searchplace");
        context = this;
        // The app's current city is the search area until reverse geocoding replaces it.
        cityName = AppContext.city;
        MapArea = (LinearLayout) findViewById(R.id.top_area);
        searchText = (EditText) findViewById(R.id.place_content);
        listview = (ListView) findViewById(R.id.address_list);
        searchText.addTextChangedListener(this);// 添加文本输入框监听事件
        geocoderSearch = new GeocodeSearch(this);//逆向地址解析 获取位置
        geocoderSearch.setOnGeocodeSearchListener(this);
        TextView search = (TextView) findViewById(R.id.search_tv);
        search.setOnClickListener(this);

        mHint = getIntent().getStringExtra("hint");
        searchType = getIntent().getStringExtra("searchType");
        if (mHint != null) {
            searchText.setHint(mHint);
        }
        // Latitude and longitude come from differently named extras; both default to 0.
        mlat = getIntent().getDoubleExtra("Latitude", 0);
        mlng = getIntent().getDoubleExtra("intent_Longitude", 0);
        // Only a positive latitude counts as given; otherwise the last known location is used, and
        // with neither no initial search runs.
        if (mlat > 0) {
            localLatLonPoint = new LatLonPoint(mlat, mlng);
            getAddress(localLatLonPoint);
        } else if (MyLocationInfo.getInfo().getLatLng() != null) {
            localLatLonPoint = new LatLonPoint(MyLocationInfo
                    .getInfo().getLatLng().latitude,
                    MyLocationInfo.getInfo().getLatLng().longitude);
            getAddress(localLatLonPoint);
        }
        MapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, PoiPlaceActivity.class);
                // PoiPlaceActivity gets the starting coordinates, type 1, the hint and searchType;
                // its pick comes back through onActivityResult with request code 0.
                in.putExtra("LAT", mlat);
                in.putExtra("LONG", mlng);
                in.putExtra("type", 1);
                in.putExtra("hint", mHint);
                in.putExtra("searchType", searchType);
                startActivityForResult(in, 0);
            }
        });


    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }


    /**
     * Adapts one page of POIs and, when not searching, the history entries before them; its rows
     * must match the position mapping in the click listener and the observe callbacks.
     */
    class AddressAdapter2 extends BaseAdapter {
        List<PoiItem> list;

        AddressAdapter2(List<PoiItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // History rows come first when they are shown (not while searching).
            if (mOldPlace == null || isSearch) {
                return list.size();
            }
            return mOldPlace.size() + list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; clicks resolve rows through the click listener, not
            // through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder2 holder;
            // Row views are reused, and the holder stored as the tag avoids repeated findViewById
            // calls.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.item_oldplace, null);
                holder = new AddressViewHolder2();
                holder.addressName = (TextView) convertView.findViewById(R.id.addressName);
                holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
                holder.nowlocal = (TextView) convertView.findViewById(R.id.nowadd);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder2) convertView.getTag();
            }

            // With no history or while searching, rows are only POIs and the first row carries the
            // nearby-popular header.
            if (mOldPlace == null || mOldPlace.size() == 0 || isSearch) {

                if (position == 0) {
                    holder.nowlocal.setText("周边热门");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else {
                    holder.nowlocal.setVisibility(View.GONE);
                }

                holder.addressName.setText("" + list.get(position).getTitle());
                holder.cityName.setText(list.get(position).getCityName()
                        + list.get(position).getAdName());
            } else {
                // With 2 history entries, row 0 shows the history header and row 2 shows the
                // nearby-popular header above the first POI.
                if (position == 0) {
                    holder.nowlocal.setText("历史地址");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else if (position == mOldPlace.size()) {
                    holder.nowlocal.setText("周边热门");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else {
                    holder.nowlocal.setVisibility(View.GONE);
                }
                if (position < mOldPlace.size()) {
                    holder.addressName.setText("" + mOldPlace.get(position).getName1());
                    holder.cityName.setText(mOldPlace.get(position).getName2());
                } else {
                    // POI rows are shifted by the history count, the same offset the click
                    // listener subtracts.
                    holder.addressName.setText("" + list.get(position - mOldPlace.size()).getTitle());
                    holder.cityName.setText(list.get(position - mOldPlace.size()).getCityName()
                            + list.get(position - mOldPlace.size()).getAdName());
                }
            }
            return convertView;
        }
    }

    class AddressViewHolder2 {
        TextView addressName;
        TextView cityName;
        TextView nowlocal;
    }

    /**
     * Handles the nearby-area lookup for the clicked row. On success a non-empty match list goes
     * to MathItemsActivity; an empty match list or a failed request returns the clicked row
     * directly.
     */
    NetManager.JSONObserver observe = new NetManager.JSONObserver() {

        @Override
        public void success(JSONObject object) {
            cancelDialog();
            try {
                // The reply is wrapped twice: the outer ReturnMode's data is itself a ReturnMode
                // JSON whose data holds the AdressInfo array.
                ReturnMode model = MyData.parseObject(object.toString(),
                        ReturnMode.class);
                ReturnMode model1 = MyData
                        .parseObject(model.getData().toString().trim(),
                                ReturnMode.class);
                // Only the inner success flag decides; when it is false the outer message is shown
                // and the activity stays open.
                if (model1.getSuccess()) {
                    list = MyData.parseArray(model1.getData().toString().trim(),
                            AdressInfo.class);
                    // A non-empty list is handed to MathItemsActivity, whose result is relayed by
                    // onActivityResult. An empty list returns the clicked entry directly, using
                    // the same mapping as the list click.
                    if (list.size() > 0) {
                        Intent intent = new Intent(mContext,
                                MathItemsActivity.class);
                        intent.putParcelableArrayListExtra(MathItemsActivity.MATH_ITEM_POINT, (ArrayList) list);
                        intent.putExtra("searchType", searchType);
                        // Request code 0 matches the PoiPlaceActivity launch; onActivityResult
                        // ignores the code and relays any OK result.
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent();
                        if (isSearch) {
                            ItemSave(poiItems, choice_post, intent);
                        } else if (choice_post < mOldPlace.size()) {
                            OldPlaceMode bean = mOldPlace.get(choice_post);
                            intent.putExtra("placeName", bean.getName1().substring(bean.getAdName().length()));
                            intent.putExtra("county", bean.getName2());
                            intent.putExtra("streed", bean.getAdName());
                            intent.putExtra("lat", mOldPlace.get(choice_post).getLat());
                            intent.putExtra("lon", mOldPlace.get(choice_post).getLon());
                            if (searchType != null) {
                                int type = 0;
                                if (searchType.equals("home")) {
                                    type = 1;
                                } else if (searchType.equals("company")) {
                                    type = 2;
                                }
                                saveAddress(context, mOldPlace.get(choice_post).getCity(), bean.getName1(), bean.getName2(), bean.getLon() + "", bean.getLat() + "", type);
                            }

                        } else {
                            ItemSave(poiItems, choice_post - mOldPlace.size(), intent);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                } else {
                    toast.toastLong(getApplicationContext(), model.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void success(String content) {
        }

        @Override
        public void onstart() {
        }

        @Override
        public void failure(String error) {

            // A failed lookup still returns the clicked row, mapped the same way as in the list
            // click.
            cancelDialog();
            Intent intent = new Intent();
            if (isSearch) {
                ItemSave(poiItems, choice_post, intent);
            } else if (choice_post < mOldPlace.size()) {
                OldPlaceMode bean = mOldPlace.get(choice_post);
                intent.putExtra("placeName", bean.getName1().substring(bean.getAdName().length()));
                intent.putExtra("county", bean.getName2());
                intent.putExtra("streed", bean.getAdName());
                intent.putExtra("lat", mOldPlace.get(choice_post).getLat());
                intent.putExtra("lon", mOldPlace.get(choice_post).getLon());
                if (searchType != null) {
                    int type = 0;
                    if (searchType.equals("home")) {
                        type = 1;
                    } else if (searchType.equals("company")) {
                        type = 2;
                    }
                    saveAddress(context, mOldPlace.get(choice_post).getCity(), bean.getName1(), bean.getName2(), bean.getLon() + "", bean.getLat() + "", type);
                }

            } else {
                ItemSave(poiItems, choice_post - mOldPlace.size(), intent);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

}
