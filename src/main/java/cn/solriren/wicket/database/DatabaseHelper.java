/*
 * Opens the app's SQLite database through ORMLite with one shared helper per application context.
 * Before any DAO exists, it registers a table config for each class in TABLES with the columns
 * sorted by field name. onCreate creates the five tables. onUpgrade drops each table, ignoring
 * errors, and then calls onCreate, so any version change empties all stored data, the history
 * tables included.
 */
package cn.solriren.wicket.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solriren.wicket.model.response.City;
import cn.solriren.wicket.model.response.CityStations;
import cn.solriren.wicket.model.response.SelectCity;
import cn.solriren.wicket.model.response.StationSearchModel;
import cn.solriren.wicket.model.response.WelComeData;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 基础数据库:城市、站点、欢迎页,以及城市选择和站点搜索的历史记录。版本号为应用的versionCode,
 * 升级时重建所有表,由启动页重新填入基础数据。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "wicket.db";
	/**
	 * Each class listed here gets its columns sorted, is created in onCreate and is dropped in
	 * onUpgrade.
	 */
	private static final Class<?>[] TABLES = { City.class, CityStations.class, WelComeData.class,
			SelectCity.class, StationSearchModel.class };
	private static DatabaseHelper instance;
	private static Context appContext;

	private DatabaseHelper(Context context, int version) throws SQLException {
		super(context, DATABASE_NAME, null, version);
		// 各表的列按字段名排序,与Android上反射得到的字段顺序一致:BaseDataDao的"select *"按列的位置读取历史记录
		List<DatabaseTableConfig<?>> configs = new ArrayList<DatabaseTableConfig<?>>();
		for (Class<?> clazz : TABLES) {
			// fromClass builds the config from the class's annotations. Sorting its field list
			// fixes the order in which the columns are laid out.
			DatabaseTableConfig<?> config = DatabaseTableConfigUtil.fromClass(connectionSource, clazz);
			Collections.sort(config.getFieldConfigs(), new Comparator<DatabaseFieldConfig>() {
				@Override
				public int compare(DatabaseFieldConfig f1, DatabaseFieldConfig f2) {
					return f1.getFieldName().compareTo(f2.getFieldName());
				}
			});
			configs.add(config);
		}
		// DaoManager uses these cached configs when DAOs for these classes are made, so this
		// registration has to happen before the first DAO is created.
		DaoManager.addCachedDatabaseConfigs(configs);
	}

	public static synchronized DatabaseHelper getHelper(Context context, int version) throws SQLException {
		// A new helper is built only on first use or when the application context differs. version
		// is read only then, so a later call with another version gets the existing helper back.
		if (instance == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			instance = new DatabaseHelper(appContext, version);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> clazz : TABLES) {
				TableUtils.createTable(connectionSource, clazz);
			}
		} catch (SQLException e) {
			// The open-helper callbacks cannot throw SQLException, so failures are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> clazz : TABLES) {
				// true makes ORMLite ignore errors, so a table missing from the old schema does
				// not stop the rebuild.
				TableUtils.dropTable(connectionSource, clazz, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
