/*
 * Collects a departure city and station, a destination city and station, and a travel date, then
 * opens a route query. All conditions except the date are kept in one StationSearchModel. It is
 * seeded from baseDataDao's default city and updated by the city picker (request codes 1 and 2),
 * the swap button, or a tap on a past search, while the date comes from the date picker (request
 * code 0) and lives only in date_tv. Pressing search stamps the model, stores it as history,
 * builds a RouteStationRequest and starts QueryCarLineActivity with request code 3; when that
 * returns, the history list is reloaded. The listener and data setup both depend on the views
 * found in initComp.
 */
package cn.solriren.wicket.carticket;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.HistorySearchAdapter;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.request.RouteStationRequest;
import cn.solriren.wicket.model.response.SelectCity;
import cn.solriren.wicket.model.response.StationSearchModel;
import cn.solriren.wicket.utils.TimeUtils;

import java.util.Date;

/**
 * 按站查询
 */
public class SearchStationToStationActivity extends NFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BaseDataDao baseDataDao;
    private ScrollView ticket_scrollView;
    private ListView history_search_lv;
    private TextView date_tv, day_tv;
    private TextView start_city_tv;
    private TextView start_city_station_tv;
    private TextView end_city_tv;
    private TextView end_city_station_tv;
    private TextView day_detail_tv;
    private HistorySearchAdapter historySearchAdapter;

    /**
     * Current query conditions; the search button reads cities and stations from this object
     * rather than from the text views. A history tap replaces the whole object, while the picker
     * results and the swap mutate it in place.
     */
    private StationSearchModel stationSearchModel;//保存查询条件

    @Override
    protected int create() {
        return R.layout.activity_search_station_to_station;
    }

    @Override
    protected void initComp() {
        baseDataDao = new BaseDataDao(getActivity());
        historySearchAdapter = new HistorySearchAdapter(getActivity());

        // Every widget field below is assigned only here, so scrollTop, onResume and the callbacks
        // rely on this lookup having already happened.
        ticket_scrollView = (ScrollView) v.findViewById(R.id.ticket_scrollView);
        history_search_lv = (ListView) v.findViewById(R.id.history_search_lv);
        start_city_tv = (TextView) v.findViewById(R.id.start_city_tv);
        start_city_station_tv = (TextView) v.findViewById(R.id.start_city_station_tv);
        end_city_tv = (TextView) v.findViewById(R.id.end_city_tv);
        end_city_station_tv = (TextView) v.findViewById(R.id.end_city_station_tv);
        day_detail_tv = (TextView) v.findViewById(R.id.day_detail_tv);
        date_tv = (TextView) v.findViewById(R.id.date_tv);
        day_tv = (TextView) v.findViewById(R.id.day_tv);

    }

    @Override
    protected void initListener() {
        // Tapping the station text views does nothing; only the city text views open the picker.
        history_search_lv.setOnItemClickListener(this);

        start_city_tv.setOnClickListener(this);
        end_city_tv.setOnClickListener(this);
        ((Button) v.findViewById(R.id.search_btn)).setOnClickListener(this);
        ((ImageView) v.findViewById(R.id.line)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.select_date_layout)).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The date defaults to today and day_tv gets the weekday after the "周" prefix;
        // day_detail_tv is left as the layout set it until a date is picked.
        String currentDate = TimeUtils.getStringDateShort();
        date_tv.setText(currentDate);
        day_tv.setText("周" + TimeUtils.getDayOfWeek(currentDate));

        // City names are written unconditionally, but station names only when present, so a
        // missing station keeps whatever text the layout already holds.
        stationSearchModel = baseDataDao.getDefaultCity();
        start_city_tv.setText(stationSearchModel.getStart_city_name());
        end_city_tv.setText(stationSearchModel.getEnd_city_name());
        if (stationSearchModel.getStart_station_name() != null) {
            start_city_station_tv.setText(stationSearchModel.getStart_station_name());
        }
        if (stationSearchModel.getEnd_station_name() != null) {
            end_city_station_tv.setText(stationSearchModel.getEnd_station_name());
        }

        historySearchAdapter.addData(baseDataDao.getHistorySearchList());
        history_search_lv.setAdapter(historySearchAdapter);
        // Taking focus away from the list nested in the ScrollView stops it from pulling the
        // scroll position down, and the scroll to 0,0 then puts the form back at the top.
        history_search_lv.setFocusable(false);
        ticket_scrollView.smoothScrollTo(0, 0);

    }

    /**
     * Callable from outside; the null check covers a call made before initComp has looked up the
     * ScrollView.
     */
    public void scrollTop() {
        if (ticket_scrollView != null) ticket_scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Jumps without animation each time the fragment resumes, for example after returning from
        // a picker or from the results screen.
        ticket_scrollView.scrollTo(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the date picker; result code 0 is what the pickers send with setResult, and
        // the null check skips returns that carry no Intent.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String date = data.getStringExtra("date");
            String day = data.getStringExtra("day");
            date_tv.setText(date);
            day_tv.setText("周" + day);

            // Counts the days from now to the chosen date and lets TimeUtils.getDay_str turn that
            // count into the label shown under the date.
            int dayCount = TimeUtils.getGapCount(new Date(), TimeUtils.getDate(date));
            day_detail_tv.setText(TimeUtils.getDay_str(dayCount));
        }
        // Code 1 is the departure pick. A result without a station id clears both the station text
        // and the model's station fields, so a station left over from a previous city never goes
        // into the request.
        if (requestCode == 1 && resultCode == 0 && data != null) {
            SelectCity city = (SelectCity) data.getSerializableExtra("select_city");
            start_city_tv.setText(city.getCity_name());
            if (city.getStationId() != null) {
                start_city_station_tv.setText(city.getStation_name());
                stationSearchModel.setStart_stationId(city.getStationId());
                stationSearchModel.setStart_station_name(city.getStation_name());
            } else {
                start_city_station_tv.setText("");
                stationSearchModel.setStart_stationId(null);
                stationSearchModel.setStart_station_name(null);
            }
            stationSearchModel.setStart_cityId(city.getCityId());
            stationSearchModel.setStart_city_name(city.getCity_name());
        }
        // Code 2 is the destination pick and mirrors the departure branch, including clearing the
        // stale station when none was chosen.
        if (requestCode == 2 && resultCode == 0 && data != null) {
            SelectCity city = (SelectCity) data.getSerializableExtra("select_city");
            end_city_tv.setText(city.getCity_name());
            if (city.getStationId() != null) {
                end_city_station_tv.setText(city.getStation_name());
                stationSearchModel.setEnd_stationId(city.getStationId());
                stationSearchModel.setEnd_station_name(city.getStation_name());
            } else {
                end_city_station_tv.setText("");
                stationSearchModel.setEnd_stationId(null);
                stationSearchModel.setEnd_station_name(null);
            }
            stationSearchModel.setEnd_cityId(city.getCityId());
            stationSearchModel.setEnd_city_name(city.getCity_name());
        }
        // Returning from the results screen, whatever its result code, reloads history because the
        // search inserted a new entry just before it was launched.
        if (requestCode == 3) {
            historySearchAdapter.addData(baseDataDao.getHistorySearchList());
            historySearchAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.start_city_tv:
                // The "type" extra distinguishes departure ("0") from destination ("1"), and the
                // request codes 1 and 2 route the answer to the matching branch of
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), SelectDepartureCityActivity.class).putExtra("title", "选择出发城市").putExtra("type", "0"), 1);
                break;
            case R.id.end_city_tv:
                startActivityForResult(new Intent(getActivity(), SelectDepartureCityActivity.class).putExtra("title", "选择目的城市").putExtra("type", "1"), 2);
                break;
            case R.id.search_btn:
                // The current time is stamped on the model before it is saved, so the stored
                // history entry carries the moment of this search.
                stationSearchModel.setSelectTime(TimeUtils.getCurrentTime());
                baseDataDao.insertHistorySearch(stationSearchModel);

                RouteStationRequest routeStationRequest = new RouteStationRequest();
                routeStationRequest.setFromAddress(stationSearchModel.getStart_cityId());
                routeStationRequest.setToAddress(stationSearchModel.getEnd_cityId());
                // The date is taken from the displayed text, the same string the date picker
                // returned, because the model holds no date.
                routeStationRequest.setDate(date_tv.getText().toString());
                routeStationRequest.setStartStation(stationSearchModel.getStart_stationId());
                routeStationRequest.setStopStation(stationSearchModel.getEnd_stationId());
                routeStationRequest.setStartStationName(stationSearchModel.getStart_station_name());
                routeStationRequest.setStopStationName(stationSearchModel.getEnd_station_name());

                routeStationRequest.setSort(0);
                intent = new Intent(getActivity(), QueryCarLineActivity.class);
                intent.putExtra("routeStationRequest", routeStationRequest);
                intent.putExtra("start_city", stationSearchModel.getStart_city_name());
                intent.putExtra("end_city", stationSearchModel.getEnd_city_name());
                startActivityForResult(intent, 3);
                break;
            // Swap: all eight values are read into locals before any setter runs, so none is
            // overwritten early. Example: start A with station s1 and end B with no station
            // becomes start B with empty station text and end A showing s1.
            case R.id.line:
                String startCityId = stationSearchModel.getStart_cityId();
                String endCityId = stationSearchModel.getEnd_cityId();

                String startStationId = stationSearchModel.getStart_stationId();
                String endStationId = stationSearchModel.getEnd_stationId();

                String startCityName = stationSearchModel.getStart_city_name();
                String endCityName = stationSearchModel.getEnd_city_name();

                String startStationName = stationSearchModel.getStart_station_name();
                String endStationName = stationSearchModel.getEnd_station_name();

                stationSearchModel.setStart_cityId(endCityId);
                stationSearchModel.setEnd_cityId(startCityId);
                stationSearchModel.setStart_stationId(endStationId);
                stationSearchModel.setEnd_stationId(startStationId);

                stationSearchModel.setStart_city_name(endCityName);
                stationSearchModel.setEnd_city_name(startCityName);
                stationSearchModel.setStart_station_name(endStationName);
                stationSearchModel.setEnd_station_name(startStationName);

                start_city_tv.setText(stationSearchModel.getStart_city_name());
                end_city_tv.setText(stationSearchModel.getEnd_city_name());

                // Unlike initData, a null station name here writes "", so the text left over from
                // the other side is cleared.
                if (stationSearchModel.getStart_station_name() != null) {
                    start_city_station_tv.setText(stationSearchModel.getStart_station_name());
                } else start_city_station_tv.setText("");
                if (stationSearchModel.getEnd_station_name() != null) {
                    end_city_station_tv.setText(stationSearchModel.getEnd_station_name());
                } else end_city_station_tv.setText("");

                break;
            case R.id.select_date_layout:
                // Passes the displayed date so the picker knows the current selection; its answer
                // comes back with request code 0.
                startActivityForResult(new Intent(getActivity(), SelectDateActivity.class).putExtra("select_time", date_tv.getText().toString()), 0);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The history item's model becomes the current conditions; later picks and swaps mutate
        // this object, and the displayed date is not changed.
        stationSearchModel = historySearchAdapter.getStationSearchModel(position);
        start_city_tv.setText(stationSearchModel.getStart_city_name());
        end_city_tv.setText(stationSearchModel.getEnd_city_name());
        if (stationSearchModel.getStart_station_name() != null) {
            start_city_station_tv.setText(stationSearchModel.getStart_station_name());
        } else start_city_station_tv.setText("");
        if (stationSearchModel.getEnd_station_name() != null) {
            end_city_station_tv.setText(stationSearchModel.getEnd_station_name());
        } else end_city_station_tv.setText("");
    }
}
