/*
 * Lists the cities from BaseDataDao sorted by pinyin initial, with a letter side bar for jumping,
 * and returns the tapped city name to the caller. initComp gives each city a sort letter through
 * filledData, sorts with PinyinComparator and hands the list to SortAdapter. A tap caches the name
 * under the package name plus ".buscity", sets RESULT_OK with the "buscity" extra and closes the
 * screen.
 */
package cn.solriren.wicket.citybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.response.City;
import cn.solriren.wicket.view.sortListView.CharacterParser;
import cn.solriren.wicket.view.sortListView.PinyinComparator;
import cn.solriren.wicket.view.sortListView.SideBar;
import cn.solriren.wicket.view.sortListView.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 公交查询选择城市
 */
public class BusCityActivity extends NActivity {
    private TextView sidebarDialog;
    private SideBar sidebar;
    private ListView cityList;
    private BaseDataDao bdd;

    private CharacterParser characterParser;

    private SortAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_city);
        setTitle("选择城市");
    }

    @Override
    protected void initComp() {
        sidebar = (SideBar) findViewById(R.id.bus_city_sidrbar);
        sidebarDialog = (TextView) findViewById(R.id.bus_city_sidebar_click);
        cityList = (ListView) findViewById(R.id.bus_city_lv);

        // The side bar shows the letter being touched in this overlay text view.
        sidebar.setTextView(sidebarDialog);
        bdd = new BaseDataDao(this);
        characterParser = CharacterParser.getInstance();
        List<City> cities = filledData(bdd.getCitys());
        Collections.sort(cities, new PinyinComparator());
        cAdapter = new SortAdapter(this, cities);
        cityList.setAdapter(cAdapter);
    }

    @Override
    protected void initListener() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Finds the first list position whose sort letter equals the touched letter; -1
                // means no city has that letter, and the list stays where it is.
                int position = cAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityList.setSelection(position);
                }

            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String city = ((City) cAdapter.getItem(position)).getName();
                // The choice is both cached, so it persists, and returned in the result intent.
                CacheUtil.saveObject(
                        getPackageName() + ".buscity", city);
                setResult(
                        RESULT_OK,
                        new Intent().putExtra("buscity",
                                city));
                popActivity();

            }
        });
    }

    @Override
    protected void initData() {

    }

    // 按拼音首字母设置排序字母，非字母的归为"#"
    private List<City> filledData(List<City> list) {
        // The City objects are updated in place; the returned list holds the same objects in the
        // same order.
        List<City> mSortList = new ArrayList<City>();
        for (int i = 0; i < list.size(); i++) {
            City sortModel = list.get(i);
            String pinyin = characterParser.getSelling(sortModel.getName());
            // Takes the first character of the pinyin in upper case. For example, "beijing" gives
            // "B", while a first character outside A to Z gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(
                    Locale.CHINA);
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
