/*
 * Runs a place search screen: each edit of the input box sends an asynchronous AMap POI query, and
 * tapping a result saves it as search history and returns it to the caller as a LOCATION extra
 * with RESULT_OK. Typed text searches within the current city code, while the five category
 * shortcuts set a one-shot flag so the text they insert starts a 5000 m nearby search instead.
 * Each new query replaces the query field, and result callbacks drop any reply whose query no
 * longer matches it. Below the results sits a two-page pager of history and collected places with
 * a sliding tab indicator. The home and company rows open route planning, and a voice search
 * result or a NAVIGATION_FINISH event also closes the screen.
 */
package com.dorsator.sdk.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.MyFragmentAdapter;
import com.dorsator.sdk.adapter.SearchAddressAdapter;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.SearchHistrotyEntity;
import com.dorsator.sdk.listener.CommonOnItemClickListener;
import com.dorsator.sdk.route.HUDChooseLocationActivity;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.ScreenUtils;
import com.dorsator.sdk.utils.ToastUtil;
import com.dorsator.sdk.voice.VoiceDiscernActivity;
import com.dorsator.sdk.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener of every bound view, and as an event bus subscriber from initData
 * until onDestroy.
 */
public class SearchActivity extends HUDSDKBaseActivity implements Inputtips.InputtipsListener {
    public static final String TAG = SearchActivity.class.getSimpleName();
    private LinearLayout searchIvClose;
    private LinearLayout searchLlVoice;
    private EditText searchEtInput;
    private LinearLayout searchIvGoHome;
    private RelativeLayout searchRlGoHome;
    private LinearLayout searchIvGoCompany;
    private RelativeLayout searchRlGoCompany;
    private LinearLayout searchTv1;
    private LinearLayout searchTv2;
    private LinearLayout searchTv3;
    private LinearLayout searchTv4;
    private LinearLayout searchTv5;
    private TextView searchTvHistory;
    private RelativeLayout searchRlHistory;
    private TextView searchTvCollect;
    private RelativeLayout searchRlCollect;
    private ViewPager viewPager;
    private MyFragmentAdapter viewpageAdapter;
    private RecyclerView rlv;
    private SearchAddressAdapter adapter;
    /**
     * Reset to 0 before every query, so only the first page of results is ever requested.
     */
    private int currentPage = 0;
    private PoiSearch poiSearch;
    /**
     * Holds the most recent query. Callbacks compare each reply's query against it, so a reply to
     * an earlier keystroke is ignored once a newer query has been sent.
     */
    private PoiSearch.Query query;

    /**
     * Width in pixels of one pager tab and of the indicator line: the screen width divided by the
     * page count.
     */
    private int mTabWidth;
    /**
     * When true, the text watcher's next search is city-wide. The category shortcuts set it to
     * false just before inserting their text, and the nearby search sets it back to true at once,
     * so the flag lasts for one search only.
     */
    private boolean IS_SEARCH_QUANGUO = true;
    private ImageView ivSearch;
    private View line;
    private LinearLayout llContent;
    /**
     * Reused across home and company clicks; its fields are overwritten before each route-planning
     * launch.
     */
    private LocationMessage mEndLocation;


    @Override
    public int initLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        searchIvClose = findViewById(R.id.search_iv_close);
        searchLlVoice = findViewById(R.id.search_ll_voices);
        searchEtInput = findViewById(R.id.search_et_input);
        searchIvGoHome = findViewById(R.id.search_iv_go_home);
        searchRlGoHome = findViewById(R.id.search_rl_go_home);
        searchIvGoCompany = findViewById(R.id.search_iv_go_company);
        searchRlGoCompany = findViewById(R.id.search_rl_go_company);
        searchTv1 = findViewById(R.id.search_tv_1);
        searchTv2 = findViewById(R.id.search_tv_2);
        searchTv3 = findViewById(R.id.search_tv_3);
        searchTv4 = findViewById(R.id.search_tv_4);
        searchTv5 = findViewById(R.id.search_tv_5);
        searchTvHistory = findViewById(R.id.search_tv_history);
        searchRlHistory = findViewById(R.id.search_rl_history);
        searchTvCollect = findViewById(R.id.search_tv_collect);
        searchRlCollect = findViewById(R.id.search_rl_collect);
        viewPager = findViewById(R.id.search_vp);
        rlv = findViewById(R.id.rlv_search_list);
        line = findViewById(R.id.tv_tab_indicator);
        llContent = findViewById(R.id.ll_content);
        ivSearch = findViewById(R.id.search_voice_iv);

        // Every view shares this activity as its listener; only the ids tested in onClick(int) get
        // handling beyond super.onClick.
        searchIvClose.setOnClickListener(this);
        searchLlVoice.setOnClickListener(this);
        searchEtInput.setOnClickListener(this);
        searchIvGoHome.setOnClickListener(this);
        searchRlGoHome.setOnClickListener(this);
        searchIvGoCompany.setOnClickListener(this);
        searchRlGoCompany.setOnClickListener(this);
        searchTv1.setOnClickListener(this);
        searchTv2.setOnClickListener(this);
        searchTv3.setOnClickListener(this);
        searchTv4.setOnClickListener(this);
        searchTv5.setOnClickListener(this);
        searchRlHistory.setOnClickListener(this);
        searchRlCollect.setOnClickListener(this);
        viewPager.setOnClickListener(this);
        rlv.setOnClickListener(this);
        line.setOnClickListener(this);
        llContent.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        // Paired with the unregister call in onDestroy, so NAVIGATION_FINISH events reach this
        // screen only while it exists.
        EventUtil.register(this);
        // Every text change goes through this watcher and starts a search, including text inserted
        // by the category shortcuts.
        searchEtInput.addTextChangedListener(textWatcher);
        searchEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key always runs a city-wide search, bypassing the nearby
                // flag, and then toggles the keyboard closed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keySearchQuanGuo(searchEtInput.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        initRecycleView();
        initFrgment();
        searchEtInput.requestFocus();
    }

    private void initRecycleView() {
        adapter = new SearchAddressAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        rlv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        rlv.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the adapter's current data, which is the last result list
                // accepted by refreshDataView.
                PoiItem entity = adapter.getData().get(position);
                SearchHistrotyEntity historyEntity = new SearchHistrotyEntity();
                historyEntity.setDetailDesc(entity.getSnippet());
                // Coordinates are stored as decimal strings, built by concatenating them with an
                // empty string.
                historyEntity.setLat(entity.getLatLonPoint().getLatitude() + "");
                historyEntity.setLon(entity.getLatLonPoint().getLongitude() + "");
                historyEntity.setTable(entity.getTitle());
                historyEntity.setTime(System.currentTimeMillis());
                // The condition matches detailDesc against the snippet, the same value set as
                // detailDesc above, which ties each history row to the place description.
                historyEntity.saveOrUpdate("detailDesc = ?", entity.getSnippet());
                LocationMessage location = new LocationMessage();
                location.setLatLng(new LatLng(entity.getLatLonPoint().getLatitude(), entity.getLatLonPoint().getLongitude()));
                location.setName(entity.getTitle());
                location.setAddressDesc(entity.getSnippet());
                // The caller receives the chosen place under the LOCATION extra, and the activity
                // closes as soon as the result is set.
                Intent in = new Intent();
                in.putExtra("LOCATION", location);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * Pager pages in order: index 0 is history and index 1 is collected. This order matches the
     * cases in onTabSelected and the two tab rows in onClick.
     */
    private ArrayList<Fragment> list = new ArrayList<>();

    private void initFrgment() {
        SearchHistoryFragment historyFragment = new SearchHistoryFragment();
        CollectFragment collectFragment = new CollectFragment();
        list.add(historyFragment);
        list.add(collectFragment);
        viewpageAdapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
        // Example: on a 1080 px wide screen with two pages, each tab and the indicator are 540 px
        // wide.
        mTabWidth = ScreenUtils.getScreenWidth(this) / list.size();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.width = mTabWidth;
        viewPager.setAdapter(viewpageAdapter);
        viewPager.setCurrentItem(0);
        // The page change listener is added only after setCurrentItem, so the first tab's selected
        // look is applied here directly.
        searchRlHistory.setSelected(true);
        searchTvHistory.setTextColor(ContextCompat.getColor(this, R.color.color_blue_4562e9));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator continuously while the user drags, not only when a page
                // settles.
                scrollTabIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The selected tab gets blue text and the selected state, and the other tab turns gray. Any
     * position other than 1 falls back to the history styling.
     */
    private void onTabSelected(int position) {
        switch (position) {
            case 0:
                searchTvHistory.setTextColor(ContextCompat.getColor(this, R.color.color_blue_4562e9));
                searchTvCollect.setTextColor(ContextCompat.getColor(this, R.color.color_gray_9fa1a9));
                searchRlHistory.setSelected(true);
                searchRlCollect.setSelected(false);
                break;
            case 1:
                searchTvHistory.setTextColor(ContextCompat.getColor(this, R.color.color_gray_9fa1a9));
                searchTvCollect.setTextColor(ContextCompat.getColor(this, R.color.color_blue_4562e9));
                searchRlCollect.setSelected(true);
                searchRlHistory.setSelected(false);
                break;
            default:
                searchTvHistory.setTextColor(ContextCompat.getColor(this, R.color.color_blue_4562e9));
                searchTvCollect.setTextColor(ContextCompat.getColor(this, R.color.color_gray_9fa1a9));
                searchRlHistory.setSelected(true);
                searchRlCollect.setSelected(false);
                break;
        }

    }


    private void scrollTabIndicator(int currentPosition, float mOffset) {
        // Example: with 540 px tabs, position 0 at offset 0.5 gives 270 px, halfway to the second
        // tab, and position 1 at offset 0 gives 540. The cast below truncates to whole pixels.
        float translation = currentPosition * mTabWidth + mTabWidth * mOffset;
        line.setTranslationX((int) translation);
    }

    private void keySearch(String key) {
        // Typed text takes the city-wide path; only text inserted by a category shortcut takes the
        // nearby path.
        if (IS_SEARCH_QUANGUO) {
            keySearchQuanGuo(key);
        } else {
            keySearchZhouBian(key);
        }
    }

    private void keySearchZhouBian(String key) {
        // Only this one search is a nearby one, also when there is no location to search around.
        IS_SEARCH_QUANGUO = true;
        // The nearby search asks for at most 30 items per page, against 50 for the city-wide one.
        currentPage = 0;
        query = new PoiSearch.Query(key, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        // Without a known location no request is sent at all, and the list keeps whatever rows it
        // already shows.
        if (HUDSDK.getLocation() != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int resultCode) {
                    // Set again when the reply arrives, so later typing searches city-wide
                    // whatever happened to the flag while the request was pending.
                    IS_SEARCH_QUANGUO = true;
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                            // Drops a reply whose query differs from the current one, because each
                            // keystroke replaces the query field before earlier replies arrive.
                            if (poiResult.getQuery().equals(query)) {// 是否是同一条
                                final List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                // An empty page shows a message and leaves the previous rows in
                                // the adapter, since refreshDataView is not called.
                                if (poiItems.size() > 0) {
                                    refreshDataView(poiItems);
                                } else {
                                    showMsg(0, "暂无数据");
                                }

                            }
                        } else {
                            showMsg(0, "暂无结果");
                        }
                    } else {
                        showMsg(0, "暂无结果");
                    }
                }

                @Override
                public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {

                }
            });
            HUDLog.e(TAG, HUDSDK.getLocation().getLatLng().latitude + "==============" + HUDSDK.getLocation().getLatLng().longitude);
            // The bound is a 5000 meter circle around the last known location, with results sorted
            // by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), 5000, true));
            poiSearch.searchPOIAsyn();// 异步搜索

        }

    }

    private void keySearchQuanGuo(String key) {
        HUDLog.e(TAG, (HUDSDK.getLocation() == null ? "" : HUDSDK.getLocation().getCityCode()) + "===搜索全国===" + key);
        // Empty text sends nothing. The text watcher never passes empty text here, but the
        // keyboard search action can.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        currentPage = 0;
        // The city code comes from the last known location, so without a location the search is
        // not limited to one city.
        query = new PoiSearch.Query(key, "", HUDSDK.getLocation() == null ? "" : HUDSDK.getLocation().getCityCode());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int resultCode) {
                IS_SEARCH_QUANGUO = true;
                if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                        // Same stale-reply check as in the nearby search.
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            final List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                            if (poiItems.size() > 0) {
                                refreshDataView(poiItems);
                            } else {
                                showMsg(0, "暂无数据");
                            }

                        }
                    } else {
                        showMsg(0, "暂无结果");
                    }
                } else {
                    showMsg(0, "暂无结果");
                }
            }

            @Override
            public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * Fires on every character, and each non-empty text starts a new asynchronous query while
     * earlier ones may still be pending.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newText = s.toString();
            // Clearing the box empties and hides the list at once, without waiting for a search.
            if (s.length() <= 0) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
                rlv.setVisibility(View.GONE);
            } else {
                keySearch(newText);
                // The list is shown at once and keeps its previous rows until a matching reply
                // arrives.
                rlv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public void onClick(int id) {
        super.onClick(id);
        if (id == R.id.search_voice_iv) {
            // Voice search is started for a result; onActivityResult forwards a RESULT_OK reply to
            // this screen's caller.
            startActivity(VoiceDiscernActivity.class, Config.REQUEST_LOCATION);
        } else if (id == R.id.search_iv_close) {
            finish();
        } else if (id == R.id.search_ll_voices) {
            startActivity(VoiceDiscernActivity.class, Config.REQUEST_LOCATION);
        } else if (id == R.id.search_iv_go_home) {
            Bundle bundle = new Bundle();
            // The home icon opens the chooser with flag 2, while the home row below opens route
            // planning from getCommonAddress(1). The company pair uses flag 3 and
            // getCommonAddress(2).
            bundle.putInt("CHOOSE_LOCATION_FLAG", 2);
            startActivity(HUDChooseLocationActivity.class, bundle);
        } else if (id == R.id.search_rl_go_home) {
            // Without a stored home address, only a toast is shown.
            if (HUDSDK.getCommonAddress(1) != null) {
                if (mEndLocation == null) {
                    mEndLocation = new LocationMessage();
                }
                Bundle bundle = new Bundle();
                mEndLocation.setLatLng(new LatLng(HUDSDK.getCommonAddress(1).getLatLng().latitude, HUDSDK.getCommonAddress(1).getLatLng().longitude));
                mEndLocation.setName(HUDSDK.getCommonAddress(1).getName());
                mEndLocation.setAddressDesc(HUDSDK.getCommonAddress(1).getAddressDesc());
                bundle.putParcelable("END_LOCATION", mEndLocation);
                startActivity(RoutePlanActivity.class, bundle);
            } else {
                ToastUtil.showShortToast(this, getString(R.string.not_have_home_location));
            }
        } else if (id == R.id.search_iv_go_company) {
            Bundle bundle = new Bundle();
            bundle.putInt("CHOOSE_LOCATION_FLAG", 3);
            startActivity(HUDChooseLocationActivity.class, bundle);
        } else if (id == R.id.search_rl_go_company) {
            if (HUDSDK.getCommonAddress(2) != null) {
                if (mEndLocation == null) {
                    mEndLocation = new LocationMessage();
                }
                Bundle bundle = new Bundle();
                mEndLocation.setLatLng(new LatLng(HUDSDK.getCommonAddress(2).getLatLng().latitude, HUDSDK.getCommonAddress(2).getLatLng().longitude));
                mEndLocation.setName(HUDSDK.getCommonAddress(2).getName());
                mEndLocation.setAddressDesc(HUDSDK.getCommonAddress(2).getAddressDesc());
                bundle.putParcelable("END_LOCATION", mEndLocation);
                startActivity(RoutePlanActivity.class, bundle);
            } else {
                ToastUtil.showShortToast(this, getString(R.string.not_have_company_location));
            }
        } else if (id == R.id.search_tv_1) {
            // The flag is cleared before setText because setText fires the text watcher at once,
            // and that watcher call is what reads the flag.
            IS_SEARCH_QUANGUO = false;
            searchEtInput.setText("加油站");
            // Moves the cursor to the end of the inserted text.
            searchEtInput.setSelection(searchEtInput.getText().length());

        } else if (id == R.id.search_tv_2) {
            IS_SEARCH_QUANGUO = false;
            searchEtInput.setText("ATM");
            searchEtInput.setSelection(searchEtInput.getText().length());
            searchEtInput.requestFocus();
        } else if (id == R.id.search_tv_3) {
            IS_SEARCH_QUANGUO = false;
            searchEtInput.setText("医院");
            searchEtInput.setSelection(searchEtInput.getText().length());
            searchEtInput.requestFocus();
        } else if (id == R.id.search_tv_4) {
            IS_SEARCH_QUANGUO = false;
            searchEtInput.setText("停车场");
            searchEtInput.setSelection(searchEtInput.getText().length());
            searchEtInput.requestFocus();
        } else if (id == R.id.search_tv_5) {
            IS_SEARCH_QUANGUO = false;
            searchEtInput.setText("酒店");
            searchEtInput.setSelection(searchEtInput.getText().length());
            searchEtInput.requestFocus();
        } else if (id == R.id.search_rl_history) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.search_rl_collect) {
            viewPager.setCurrentItem(1);
        }
    }


    private void refreshDataView(List<PoiItem> list) {
        // Replaces the adapter data; an empty list hides the list instead.
        if (list.size() > 0) {
            adapter.setData(list);
        } else {
            rlv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press decides whether to hide the keyboard; the rest of the gesture is dispatched
        // as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 如果不是落在EditText区域，则需要关闭键盘
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first and fall back to onTouchEvent, the same order the
        // base Activity uses.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when an EditText has focus and the press lands outside its rectangle in
     * window coordinates.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are exclusive. Example: an EditText at left 40, top 200, sized 600 by 100
            // px, spans x 40 to 640 and y 200 to 300. A press at (100, 250) keeps the keyboard
            // open, while presses at (100, 350) or exactly at x 40 hide it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When nothing has focus, or the focused view is not an EditText, the keyboard is never
        // hidden.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAction(EventMsg msg) {
        if (msg == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.msgType)) {
            return;

        }
        if (TextUtils.equals(msg.msgType, "NAVIGATION_FINISH")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventUtil.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the voice search request is handled. Its RESULT_OK data passes unchanged to this
        // screen's caller, and any other result code leaves the screen open.
        if (requestCode == Config.REQUEST_LOCATION) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
