/*
 * Lets the user choose a departure or destination city, returning the choice to the caller as a
 * SelectCity under "select_city" with result code 0. Choices come from four lists: recent picks
 * and hot cities, both shown as header views of a pinyin-sorted full city list with a letter side
 * bar, and keyword search results. Every pick stamps the current time, saves the city via
 * insertHistoryCity and finishes the activity. Typing in the search box swaps the city frame for
 * the search results list. The adapters are built in initData, and the click and letter callbacks
 * registered in initComp use them only when they fire.
 */
package cn.solriren.wicket.carticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.HistoryCityAdapter;
import cn.solriren.wicket.adapter.HotCityAdapter;
import cn.solriren.wicket.adapter.SearchCityAdapter;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.response.City;
import cn.solriren.wicket.model.response.SelectCity;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.view.sortListView.CharacterParser;
import cn.solriren.wicket.view.sortListView.PinyinComparator;
import cn.solriren.wicket.view.sortListView.SideBar;
import cn.solriren.wicket.view.sortListView.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择出发或目的城市
 */
public class SelectDepartureCityActivity extends NActivity {


    private BaseDataDao baseDataDao;
    private TextView dialog;
    private SideBar sideBar;
    private ListView sortListView, hot_city_lv, search_city_lv, history_city_lv;
    private EditText search_station_et;
    private FrameLayout city_fl;
    private SortAdapter adapter;
    private HotCityAdapter hotCityAdapter;
    private HistoryCityAdapter historyCityAdapter;
    private SearchCityAdapter searchCityAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectdeparturecity);
    }

    @Override
    protected void initComp() {
        baseDataDao = new BaseDataDao(this);
        layoutInflater = LayoutInflater.from(this);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        city_fl = (FrameLayout) findViewById(R.id.city_fl);
        search_city_lv = (ListView) findViewById(R.id.search_city_lv);
        search_station_et = (EditText) findViewById(R.id.search_station_et);

        // The side bar shows the letter being touched in this dialog TextView.
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first adapter row whose section matches the touched letter; -1
                // means no city has that letter. The +2 skips the two header views, so a letter
                // whose first city sits at adapter index 5 selects list row 7.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 2);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.city_lv);
        // Inflated with no parent because both views are attached later as list headers.
        View view_hot = layoutInflater.inflate(R.layout.city_top_item_hot, null);
        View view_history = layoutInflater.inflate(R.layout.city_top_item, null);
        history_city_lv = (ListView) view_history.findViewById(R.id.history_city_lv);
        history_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history entry is already a SelectCity, so it is only re-stamped with the
                // current time and saved again before being returned.
                SelectCity selectCity = historyCityAdapter.getSelectCity(position);
                selectCity.setSelectTime(TimeUtils.getCurrentTime());
                baseDataDao.insertHistoryCity(selectCity);
                setResult(0, new Intent().putExtra("select_city", selectCity));
                finish();
            }
        });
        hot_city_lv = (ListView) view_hot.findViewById(R.id.hot_city_lv);
        hot_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot and full-list items are City objects, so their id, name and pinyin are
                // copied into a new SelectCity, which is the type the caller reads.
                City city = hotCityAdapter.getCity(position);
                SelectCity selectCity = new SelectCity();
                selectCity.setCityId(city.getID());
                selectCity.setCity_name(city.getName());
                selectCity.setCity_Pinyin(city.getPinyin());
                selectCity.setSelectTime(TimeUtils.getCurrentTime());
                baseDataDao.insertHistoryCity(selectCity);
                setResult(0, new Intent().putExtra("select_city", selectCity));
                finish();
            }
        });
        // History is added first, so it sits above the hot cities. The false flag makes the
        // headers unselectable, so taps inside them are handled by their inner lists and never
        // reach sortListView's listener.
        sortListView.addHeaderView(view_history, null, false);
        sortListView.addHeaderView(view_hot, null, false);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position includes the two headers, so subtracting 2 gives the
                // SortAdapter index; for example, row 2 is adapter item 0.
                City city = (City) adapter.getItem(position - 2);
                SelectCity selectCity = new SelectCity();
                selectCity.setCityId(city.getID());
                selectCity.setCity_name(city.getName());
                selectCity.setCity_Pinyin(city.getPinyin());
                selectCity.setSelectTime(TimeUtils.getCurrentTime());
                baseDataDao.insertHistoryCity(selectCity);
                setResult(0, new Intent().putExtra("select_city", selectCity));
                finish();
            }
        });
        search_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search results are already SelectCity objects, carrying whatever cityId and
                // stationId the keyword query returned.
                SelectCity selectCity = searchCityAdapter.getSelectCity(position);
                selectCity.setSelectTime(TimeUtils.getCurrentTime());
                baseDataDao.insertHistoryCity(selectCity);
                setResult(0, new Intent().putExtra("select_city", selectCity));
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        search_station_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("debug", s.toString());
                // An empty box restores the city frame and clears the search results. Any other
                // text runs a fresh query on every keystroke; whitespace-only input still takes
                // this branch and queries with the trimmed empty keyword.
                if ("".equals(search_station_et.getText().toString())) {
                    city_fl.setVisibility(View.VISIBLE);
                    search_city_lv.setVisibility(View.GONE);
                    searchCityAdapter.clearData();
                } else {
                    city_fl.setVisibility(View.GONE);
                    search_city_lv.setVisibility(View.VISIBLE);

                    List<SelectCity> list = baseDataDao.getSearchListByKeyWord(search_station_et.getText().toString().trim());
                    // Results go into the adapter through add, followed by notifyDataSetChanged so
                    // the visible list redraws.
                    searchCityAdapter.add(list);
                    searchCityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // The caller passes the screen title ("选择出发城市" or "选择目的城市") in the "title" extra.
        setTitle(getIntent().getStringExtra("title"));
        // 根据a-z进行排序源数据
        List<City> list = getCityList();
        // filledData must run before the sort so that each city already has its sort letter when
        // PinyinComparator orders the list.
        Collections.sort(list, pinyinComparator);
        // The SortAdapter is built on the sorted list, so getPositionForSection and the position -
        // 2 lookups index into that order.
        adapter = new SortAdapter(this, list);
        hotCityAdapter = new HotCityAdapter(this, getHotCityList());
        searchCityAdapter = new SearchCityAdapter(this);
        historyCityAdapter = new HistoryCityAdapter(this, getHistoryCityList());
        hot_city_lv.setAdapter(hotCityAdapter);
        sortListView.setAdapter(adapter);
        search_city_lv.setAdapter(searchCityAdapter);
        history_city_lv.setAdapter(historyCityAdapter);
    }

    /**
     * 获取城市列表
     */
    private List<City> getCityList() {
        return filledData(baseDataDao.getCitys());
    }

    private List<City> getHotCityList() {
        return baseDataDao.getHotCitys();
    }

    private List<SelectCity> getHistoryCityList() {
        return baseDataDao.getHistoryCityList();
    }

    /**
     * 为ListView填充数据
     */
    private List<City> filledData(List<City> list) {
        // The returned list holds the same City objects as the input, each one mutated in place by
        // setSortLetters.
        List<City> mSortList = new ArrayList<City>();

        for (int i = 0; i < list.size(); i++) {
            City sortModel = list.get(i);
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(sortModel.getName()).substring(0, 1).toUpperCase(Locale.CHINA);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase(Locale.CHINA));
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

}
