/*
 * Keeps the local city, station, welcome-banner, city-selection history and station-search history
 * tables in a SQLite database, using ORMLite DAOs taken from a shared helper. Data from an
 * InitDataResponse is loaded in full by addData or merged in by updateData, each inside one
 * transaction. Most reads use raw SQL and copy the string columns, by position, into model
 * objects. The two city search methods refill one shared list field. Each SQLException is printed
 * and then shows up as a null result, false, or a quiet return.
 */
package cn.solriren.wicket.dao;

import android.content.Context;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.database.DatabaseHelper;
import cn.solriren.wicket.model.response.City;
import cn.solriren.wicket.model.response.CityStations;
import cn.solriren.wicket.model.response.InitDataResponse;
import cn.solriren.wicket.model.response.SelectCity;
import cn.solriren.wicket.model.response.StationSearchModel;
import cn.solriren.wicket.model.response.WelComeData;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 基础数据的操作类,包括城市,站点,欢迎页数据的表
 */
public class BaseDataDao {
	/**
	 * Supplies every DAO below and the connection source that each transaction runs on.
	 */
	private DatabaseHelper helper;
	private Dao<City, Integer> cityDao;
	private Dao<CityStations, Integer> stationDao;
	private Dao<WelComeData, Integer> welcomeDao;
	private Dao<SelectCity,Integer> historyCityDao;
	private Dao<StationSearchModel,Integer> stationHistoryDao;
	/**
	 * Shared by getSearchListByKeyWord and getBusCity. Each call clears and refills this same
	 * list, so a list returned by one call changes on the next call.
	 */
	private List<SelectCity> selectCityList=new ArrayList<SelectCity>();
	
	/**
	 * The context must be an NActivity, because its package version code is passed to
	 * DatabaseHelper.getHelper. Any other Context throws a ClassCastException, which the
	 * SQLException handler does not catch.
	 */
	public BaseDataDao(final Context context) {
		try {
			helper = DatabaseHelper.getHelper(context,((NActivity) context).getPackageInfo().versionCode);
			cityDao = helper.getDao(City.class);
			stationDao = helper.getDao(CityStations.class);
			welcomeDao = helper.getDao(WelComeData.class);
			historyCityDao=helper.getDao(SelectCity.class);
			stationHistoryDao=helper.getDao(StationSearchModel.class);
		} catch (java.sql.SQLException e) {
			// If a getDao call fails, that DAO field and every one after it stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Inserts every city, then every station, then every welcome row with create, and checks
	 * nothing for existing rows first. The model's city and station lists must be non-null because
	 * their sizes are read before the transaction starts.
	 */
	public void addData(final InitDataResponse model) {
		final List<City> list = model.getCity();
		final List<CityStations> cityStation = model.getStations();
		final int citySize = list.size();
		final int stationSize = cityStation.size();
		final List<WelComeData> welComeDatas=model.getWelcomeData();
		try {
			// Inside callInTransaction, an exception from any create aborts the transaction, so
			// none of the batch is kept.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							for (int i = 0; i < citySize; i++) {
								City city = list.get(i);
								cityDao.create(city);
							}
							for (int i = 0; i < stationSize; i++) {
								CityStations cityStations = cityStation.get(i);
								stationDao.create(cityStations);
							}
							for (int i = 0;i < welComeDatas.size(); i++) {
								WelComeData welComeData = welComeDatas.get(i);
								welcomeDao.create(welComeData);
							}
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every city row. Returns null if the query fails.
	 */
	public List<City>getCitys(){
		List<City>list=null;
		try {
			list=cityDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<City>getHotCitys(){
		List<City> hotCitylist=new ArrayList<City>();
		try {
			// Selects the columns in the order the index mapping below expects. is_hot is compared
			// with the text '1'.
			GenericRawResults<String[]> rawResults = cityDao.queryRaw("select ID,pinyin,name,is_hot,is_deleted from city where is_hot='1'");
			List<String[]> list = rawResults.getResults();
			for (int i = 0; i < list.size(); i++) {
				String[] field=list.get(i);
				City city=new City();
				city.setID(field[0]);
				city.setPinyin(field[1]);
				city.setName(field[2]);
				// is_hot and is_deleted must hold integer text, or parseInt throws a
				// NumberFormatException that this handler does not catch.
				city.setIs_hot(Integer.parseInt(field[3]));
				city.setIs_deleted(Integer.parseInt(field[4]));
				hotCitylist.add(city);
			}
			return hotCitylist;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds the start and end pair for a search form. It uses the most recent station search when
	 * one exists. Otherwise it uses the cities named 深圳 (start) and 东莞 (end), with the station
	 * fields left unset.
	 */
	public StationSearchModel getDefaultCity(){
		StationSearchModel stationSearchModel=new StationSearchModel();
		try {
			// "limit 0,1" returns at most one row, so the else loop below runs at most once.
			GenericRawResults<String[]> rawResults = stationHistoryDao.queryRaw("select * from search_station_history order by selectTime desc limit 0,1");
			List<String[]> list = rawResults.getResults();
			// No history yet, so the two fixed city names are used. If a name has no row, its side
			// stays empty. If a name has several rows, the last row wins.
			if (list.size()<1) {
				GenericRawResults<String[]> rawResults2 = cityDao.queryRaw("select ID,pinyin,name,is_hot,is_deleted from city where name='深圳'");
				List<String[]> list2 = rawResults2.getResults();
				for (int i = 0; i < list2.size(); i++) {
					String[] field=list2.get(i);
					stationSearchModel.setStart_cityId(field[0]);
					stationSearchModel.setStart_city_name(field[2]);
				}
				GenericRawResults<String[]> rawResults3 = cityDao.queryRaw("select ID,pinyin,name,is_hot,is_deleted from city where name='东莞'");
				List<String[]> list3 = rawResults3.getResults();
				for (int i = 0; i < list3.size(); i++) {
					String[] field=list3.get(i);
					stationSearchModel.setEnd_cityId(field[0]);
					stationSearchModel.setEnd_city_name(field[2]);
				}
				return stationSearchModel;
			}else{
				for (int i = 0; i < list.size(); i++) {
					String[] field=list.get(i);
					// select * is read by position: 0–3 are the end city and station, 4 is
					// selectTime, 5–8 are the start city and station. getHistorySearchList uses
					// the same layout, so the table's column order must not change.
					stationSearchModel.setStart_cityId(field[5]);
					stationSearchModel.setStart_city_name(field[6]);
					stationSearchModel.setStart_stationId(field[7]);
					stationSearchModel.setStart_station_name(field[8]);
					stationSearchModel.setEnd_cityId(field[0]);
					stationSearchModel.setEnd_city_name(field[1]);
					stationSearchModel.setEnd_stationId(field[2]);
					stationSearchModel.setEnd_station_name(field[3]);
				}
			}
			return stationSearchModel;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns every welcome row for the banner. Returns null if the query fails.
	 */
	public List<WelComeData> getBannerData(){
		List<WelComeData> list=null;
		try {
			list=welcomeDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据关键字,搜索城市或者站点
	 * @param key 关键字
	 * @return 包含所有符合的城市和城市和站点的模型类
	 */
	public List<SelectCity> getSearchListByKeyWord(String key){
		// Searches in two stages. First, each city whose pinyin or name contains the key is added,
		// followed by that city's stations. Only if no city matched are stations searched
		// directly. Example: if "sz" matches one city with 3 stations, the list holds 4 entries,
		// the city row first and then its stations.
		try {
			selectCityList.clear();
			StringBuilder builder=new StringBuilder();
			builder.append("select ID,pinyin,name,is_hot,is_deleted from city where pinyin like ?");
			builder.append(" or name like ?");
			// The key is wrapped in % on both sides and bound as a parameter. A % or _ inside the
			// key still acts as a LIKE wildcard.
			GenericRawResults<String[]> rawResults = cityDao.queryRaw(builder.toString(), "%"+key+"%", "%"+key+"%");
			List<String[]> list = rawResults.getResults();
			for (int i = 0; i < list.size(); i++) {
				String[] field=list.get(i);
				SelectCity selectCity=new SelectCity();
				selectCity.setCityId(field[0]);
				selectCity.setCity_Pinyin(field[1]);
				selectCity.setCity_name(field[2]);
				selectCityList.add(selectCity);
				// Runs one station query per matched city. Station entries carry the city id and
				// name but no city pinyin.
				GenericRawResults<String[]> rawResults2 = stationDao.queryRaw("select city.ID,city.name,citystations.ID,citystations.name,citystations.pinyin from citystations inner join city on citystations.city_id=city.ID where citystations.city_id=?", String.valueOf(selectCity.getCityId()));
				List<String[]> list2 = rawResults2.getResults();
				for (int j = 0; j < list2.size(); j++) {
					String[] field2=list2.get(j);
					SelectCity selectCity2=new SelectCity();
					selectCity2.setCityId(field2[0]);
					selectCity2.setCity_name(field2[1]);
					selectCity2.setStationId(field2[2]);
					selectCity2.setStation_name(field2[3]);
					selectCity2.setStation_Pinyin(field2[4]);
					selectCityList.add(selectCity2);
				}
			}
			int size=selectCityList.size();
			// The fallback runs only when the city stage added nothing. A city that matches but
			// has no stations still counts as a match, so the fallback is skipped.
			if (size<1) {
				StringBuilder builder2=new StringBuilder();
				builder2.append("select city.ID,city.name,citystations.ID,citystations.name,citystations.pinyin from city inner join citystations on city.ID=citystations.city_id where citystations.pinyin like ?");
				builder2.append(" or citystations.name like ?");
				GenericRawResults<String[]> rawResults2 = stationDao.queryRaw(builder2.toString(), "%"+key+"%", "%"+key+"%");
				List<String[]> list2 = rawResults2.getResults();
				for (int j = 0; j < list2.size(); j++) {
					String[] field2=list2.get(j);
					SelectCity selectCity2=new SelectCity();
					selectCity2.setCityId(field2[0]);
					selectCity2.setCity_name(field2[1]);
					selectCity2.setStationId(field2[2]);
					selectCity2.setStation_name(field2[3]);
					selectCity2.setStation_Pinyin(field2[4]);
					selectCityList.add(selectCity2);
				}
			}
			return selectCityList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same city matching as the first stage of getSearchListByKeyWord, with no stations. It
	 * returns the shared list field.
	 */
	public List<SelectCity> getBusCity(String key){
		try {
			selectCityList.clear();
			GenericRawResults<String[]> rawResults2 = cityDao.queryRaw("select ID,pinyin,name,is_hot,is_deleted from city where pinyin like ? or name like ?", "%"+key+"%", "%"+key+"%");
			List<String[]> list = rawResults2.getResults();
			for (int i = 0; i < list.size(); i++) {
				String[]field=list.get(i);
				SelectCity selectCity=new SelectCity();
				selectCity.setCityId(field[0]);
				selectCity.setCity_Pinyin(field[1]);
				selectCity.setCity_name(field[2]);
				selectCityList.add(selectCity);
			}
			return selectCityList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Records a picked city and station only when no row with the same cityId and stationId
	 * exists. An existing row is left as it is, with its selectTime unchanged.
	 */
	public void insertHistoryCity(final SelectCity selectCity){
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							GenericRawResults<String[]> rawResults = historyCityDao.queryRaw("select count(selectTime) from historyCity where cityId=? and stationId=?", String.valueOf(selectCity.getCityId()), String.valueOf(selectCity.getStationId()));
							List<String[]> list=rawResults.getResults();
							// A count query always returns exactly one row, so get(0) is always
							// valid.
							String[] field=list.get(0);
							if (Integer.parseInt(field[0])<1) {
								// After the insert, the trimming delete removes rows whose
								// selectTime ranks past the fifth newest. Example: with 6 rows,
								// the offset-5 subquery yields the oldest row's selectTime and
								// that row is deleted. Rows that share that selectTime go too.
								historyCityDao.create(selectCity);
								//只保留最近的5条记录
								historyCityDao.executeRawNoArgs("delete from historyCity where (select count(selectTime) from historyCity)>5 and selectTime in (select selectTime from historyCity order by selectTime desc limit (select count(selectTime) from historyCity) offset 5)");
							}
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns all history rows, newest first. insertHistoryCity keeps this to about 5 rows.
	 * Columns are read by position as cityId, city pinyin, city name, selectTime, stationId,
	 * station pinyin and station name, so this follows the table's column order.
	 */
	public List<SelectCity> getHistoryCityList(){
		List<SelectCity> historyCityList=new ArrayList<SelectCity>();
		try {
			GenericRawResults<String[]> rawResults = cityDao.queryRaw("select * from historyCity order by selectTime desc");
			List<String[]> list = rawResults.getResults();
			for (int j = 0; j < list.size(); j++) {
				String[] field=list.get(j);
				SelectCity selectCity=new SelectCity();
				selectCity.setCityId(field[0]);
				selectCity.setCity_Pinyin(field[1]);
				selectCity.setCity_name(field[2]);
				selectCity.setSelectTime(field[3]);
				selectCity.setStationId(field[4]);
				selectCity.setStation_Pinyin(field[5]);
				selectCity.setStation_name(field[6]);
				historyCityList.add(selectCity);
			}
			return historyCityList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * When the same start and end city and station are already stored, only that row's selectTime
	 * is changed, which moves it to the top of the newest-first list. Otherwise the search is
	 * inserted and the table is trimmed to the 10 newest rows, the same way insertHistoryCity
	 * trims to 5.
	 */
	public void insertHistorySearch(final StationSearchModel stationSearchModel){
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							// selectTime sits next to count in one aggregate. In SQLite that gives
							// a selectTime from a matching row, or null when the count is 0. In
							// that case it is not used, because only the update branch reads it.
							GenericRawResults<String[]> rawResults = stationHistoryDao.queryRaw("select selectTime,count(selectTime) from search_station_history where start_cityId=? and start_stationId=? and end_cityId=? and end_stationId=?",
									String.valueOf(stationSearchModel.getStart_cityId()), String.valueOf(stationSearchModel.getStart_stationId()),
									String.valueOf(stationSearchModel.getEnd_cityId()), String.valueOf(stationSearchModel.getEnd_stationId()));
							List<String[]> list=rawResults.getResults();
							String[] field=list.get(0);
							int size=Integer.parseInt(field[1]);
							String time=field[0];
							if (size<1) {
								stationHistoryDao.create(stationSearchModel);
								//只保留最近的10条记录
								stationHistoryDao.executeRawNoArgs("delete from search_station_history where (select count(selectTime) from search_station_history)>10 and selectTime in (select selectTime from search_station_history order by selectTime desc limit (select count(selectTime) from search_station_history) offset 10)");
							}else {
								// The row to update is found by its old selectTime, not by the
								// four ids.
								stationHistoryDao.executeRaw("update search_station_history set selectTime=? where selectTime=?", String.valueOf(stationSearchModel.getSelectTime()), String.valueOf(time));
							}
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns up to 10 searches, newest first, with the same positional layout as getDefaultCity.
	 */
	public List<StationSearchModel> getHistorySearchList(){
		List<StationSearchModel> historyCityList=new ArrayList<StationSearchModel>();
		try {
			GenericRawResults<String[]> rawResults = cityDao.queryRaw("select * from search_station_history order by selectTime desc limit 10");
			List<String[]> list = rawResults.getResults();
			for (int j = 0; j < list.size(); j++) {
				String[] field=list.get(j);
				StationSearchModel stationSearchModel=new StationSearchModel();
				stationSearchModel.setEnd_cityId(field[0]);
				stationSearchModel.setEnd_city_name(field[1]);
				stationSearchModel.setEnd_stationId(field[2]);
				stationSearchModel.setEnd_station_name(field[3]);
				stationSearchModel.setSelectTime(field[4]);
				stationSearchModel.setStart_cityId(field[5]);
				stationSearchModel.setStart_city_name(field[6]);
				stationSearchModel.setStart_stationId(field[7]);
				stationSearchModel.setStart_station_name(field[8]);
				historyCityList.add(stationSearchModel);
			}
			return historyCityList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 检测数据库中是否存在该城市名称
	 */
	public boolean cityExistsInDataBase(String cityName) {
		// True only when a city's name equals cityName exactly. A failed query also gives false.
		boolean exists = false;
		try {
			GenericRawResults<String[]> rawResults = cityDao.queryRaw("select * from city where name = ?", cityName);
			List<String[]> results = rawResults.getResults();
			if (results.size() > 0) {
				exists = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * 根据城市ID,查询该城市下所有站点数据
	 * @param cityId 城市ID
	 * @return  返回该城市的站点列表
	 */
	public List<CityStations> getStationByCityId(String cityId){
		// Returns the stations of one city. Because of the inner join, a station whose city row is
		// gone is left out. Returns an empty list when there are none and null on error.
		List<CityStations> stationList=new ArrayList<CityStations>();
		try {
			GenericRawResults<String[]> rawResults = stationDao.queryRaw("select city.ID,city.name,citystations.ID,citystations.name,citystations.pinyin,citystations.is_deleted from city inner join citystations on city.ID=citystations.city_id where citystations.city_id=?", String.valueOf(cityId));
			List<String[]> list=rawResults.getResults();
			for (int j = 0; j < list.size(); j++) {
				String[] field=list.get(j);
				CityStations cityStations=new CityStations();
				cityStations.setCity_id(field[0]);
				cityStations.setCityName(field[1]);
				cityStations.setId(field[2]);
				cityStations.setName(field[3]);
				cityStations.setPinyin(field[4]);
				// is_deleted must hold integer text, or parseInt throws an exception that is not
				// caught here.
				cityStations.setIs_deleted(Integer.parseInt(field[5]));
				stationList.add(cityStations);
			}
			return stationList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 更新数据,如果数据中包括新的城市或站点,则往数据库中添加这些数据,如果包括已修改的数据,则更新数据
	 * @param initDataResponse 包含新的或者已修改的城市或站点的 对象
	 */
	public void updateData(final InitDataResponse initDataResponse){
		// Merges a sync response in one transaction: stations first, then welcome rows, then
		// cities. For each item, is_deleted 1 deletes the row, is_deleted 0 inserts it or updates
		// it, and any other value is skipped. Deleting or updating a station or city also removes
		// the selection and search history rows that point to it, so history never shows old
		// names.
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							int stationSize=initDataResponse.getStations().size();
							int welcomeDataSize=initDataResponse.getWelcomeData().size();
							int citySize=initDataResponse.getCity().size();
							//更新站点数据
							for (int i = 0; i < stationSize; i++) {
									CityStations cityStations=initDataResponse.getStations().get(i);
									// Items are read by is_deleted. The ID is used only to find
									// the stored row.
									if (cityStations.getIs_deleted()==1) {
										//当is_deleted=1时,删除该站点,并删除和该站点相关的历史搜索记录,及历史选择的该城市记录
										String stationId = String.valueOf(cityStations.getId());
										stationDao.executeRaw("delete from citystations where ID=?", stationId);
										// Removes the deleted station from both history tables. A
										// search row goes if the station is either its start or
										// its end.
										historyCityDao.executeRaw("delete from historyCity where stationId=?", stationId);
										stationHistoryDao.executeRaw("delete from search_station_history where start_stationId=? or end_stationId=?", stationId, stationId);
									}else if (cityStations.getIs_deleted()==0) {
										//当is_deleted=0时,这时需要对该数据进行操作,添加或者修改,则需要先检查数据库中是否存在该数据
										GenericRawResults<String[]> rawResults = stationDao.queryRaw("select count(*) from citystations where ID=?", String.valueOf(cityStations.getId()));
										List<String[]> list=rawResults.getResults();
										// A single count row. A count below 1 means the ID is new,
										// so it is inserted.
										String[] field=list.get(0);
										if (Integer.parseInt(field[0])<1) {
											//如果不存在此条数据,则添加该数据到数据库中
											stationDao.create(cityStations);
										}else {
											//如果已存在该数据,则更新相关数据,并删除该站点相关的历史记录
											String stationId = String.valueOf(cityStations.getId());
											// is_deleted is added to the SQL as an int literal. It
											// is 0 in this branch, so an updated station is always
											// stored as not deleted.
											stationDao.executeRaw("update citystations set city_id=?,pinyin=?,name=?,is_deleted="+cityStations.getIs_deleted()+" where ID=?",
													String.valueOf(cityStations.getCity_id()), String.valueOf(cityStations.getPinyin()), String.valueOf(cityStations.getName()), stationId);
											historyCityDao.executeRaw("delete from historyCity where stationId=?", stationId);
											stationHistoryDao.executeRaw("delete from search_station_history where start_stationId=? or end_stationId=?", stationId, stationId);
										}
									}
							}
							for (int i = 0; i < welcomeDataSize; i++) {
								WelComeData welComeData=initDataResponse.getWelcomeData().get(i);
								//同站点数据
								if (welComeData.getIs_deleted()==1) {
									// Welcome rows follow the same delete-or-upsert rule as
									// stations but have no history rows to clear.
									welcomeDao.executeRaw("delete from welcomedata where ID=?", String.valueOf(welComeData.getID()));
								}else if (welComeData.getIs_deleted()==0) {
									GenericRawResults<String[]> rawResults = welcomeDao.queryRaw("select count(*) from welcomedata where ID=?", String.valueOf(welComeData.getID()));
									List<String[]> list=rawResults.getResults();
									String[] field=list.get(0);
									if (Integer.parseInt(field[0])<1) {
										welcomeDao.create(welComeData);
									}else {
										// imgURL, title and newsURL are passed through
										// String.valueOf, so each one goes in as text.
										welcomeDao.executeRaw("update welcomedata set imgURL=?,title=?,newsURL=?,is_deleted="+welComeData.getIs_deleted()+" where ID=?",
												String.valueOf(welComeData.getImgURL()), String.valueOf(welComeData.getTitle()), String.valueOf(welComeData.getNewsURL()), String.valueOf(welComeData.getID()));
									}
								}
							}
							// Cities come last. Deleting a city here leaves its citystations rows,
							// and the inner joins used by the read methods then stop returning
							// those stations.
							for (int i = 0; i < citySize; i++) {
								City city=initDataResponse.getCity().get(i);
								//更新城市数据,如果数据中包括新的城市,则往数据库中添加
								if (city.getIs_deleted()==1) {
									String cityId = String.valueOf(city.getID());
									cityDao.executeRaw("delete from city where ID=?", cityId);
									historyCityDao.executeRaw("delete from historyCity where cityId=?", cityId);
									stationHistoryDao.executeRaw("delete from search_station_history where start_cityId=? or end_cityId=?", cityId, cityId);
								}else if (city.getIs_deleted()==0) {
									GenericRawResults<String[]> rawResults = cityDao.queryRaw("select count(*) from city where ID=?", String.valueOf(city.getID()));
									List<String[]> list=rawResults.getResults();
									String[] field = list.get(0);
									if (Integer.parseInt(field[0])<1) {
										cityDao.create(city);
									}else { 
										//如果已经存在,则更新城市表的相关数据
										String cityId = String.valueOf(city.getID());
										// is_hot and is_deleted are added to the SQL as int
										// literals. The text fields and ID are bound as
										// parameters.
										cityDao.executeRaw("update city set name=?,pinyin=?,is_hot="+city.getIs_hot()+",is_deleted="+city.getIs_deleted()+" where ID=?",
												String.valueOf(city.getName()), String.valueOf(city.getPinyin()), cityId);
										//删除该城市相关的历史选择和历史搜索记录
										historyCityDao.executeRaw("delete from historyCity where cityId=?", cityId);
										// Updating a city clears its history even if only is_hot
										// changed.
										stationHistoryDao.executeRaw("delete from search_station_history where start_cityId=? or end_cityId=?", cityId, cityId);
									}
								}
							}

							return null;
						}
					});
		} catch (SQLException e) {
			// If any statement fails, callInTransaction rolls back the whole merge, so no part of
			// the response is applied.
			e.printStackTrace();
		}
	}
	
}
