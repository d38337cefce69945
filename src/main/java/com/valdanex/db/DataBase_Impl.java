/*
 * Backs the abstract DataBase with a Room implementation over three SQLite tables: news, record
 * and notify. Each DAO getter builds its DAO once on first use and hands back that same instance
 * afterwards. createOpenHelper wraps a delegate that creates, drops and validates the schema at
 * version 2 and forwards lifecycle events to registered callbacks. The invalidation tracker
 * watches the same three tables, so queries can be told when they change. clearAllTables empties
 * all three tables in one transaction and then compacts the file.
 */
package com.valdanex.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBase_Impl extends DataBase {
  // Volatile so that a thread reading the field without the lock sees a DAO that has been fully
  // constructed by another thread.
  private volatile NewsDao newsDao;

  private volatile CacheDao recordDao;

  private volatile NotifyDao notifyDao;

  @Override
  public NewsDao getNewsDao() {
    // Double-checked locking: the unlocked read handles the common case cheaply, and the second
    // check inside the lock stops two racing threads from each building a DAO.
    if (newsDao != null) {
      return newsDao;
    } else {
      synchronized(this) {
        if(newsDao == null) {
          newsDao = new NewsDaoImpl(this);
        }
        return newsDao;
      }
    }
  }

  @Override
  public CacheDao getCacheDao() {
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          // The CacheDao interface is served by RecordDaoImpl, and the instance is cached in
          // recordDao.
          recordDao = new RecordDaoImpl(this);
        }
        return recordDao;
      }
    }
  }

  @Override
  public NotifyDao getSettingsDao() {
    if (notifyDao != null) {
      return notifyDao;
    } else {
      synchronized(this) {
        if(notifyDao == null) {
          // The NotifyDao returned by getSettingsDao is cached in notifyDao, so repeated calls
          // return the same object.
          notifyDao = new NotifyDaoImpl(this);
        }
        return notifyDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because the schema has no FTS tables and no views;
    // only the three listed tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "news","record","notify");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version that RoomOpenHelper compares with the
    // version stored in the database file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, so an insert with a null field is rejected by SQLite. urlname
        // is the only key, so a second row with the same urlname conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `watchTimes` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `isFollow` INTEGER NOT NULL, `isChannelNotify` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))");
        // The notify table is keyed on account alone, so each account can have at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`account` TEXT NOT NULL, `platform` TEXT NOT NULL, `notifyOn` TEXT NOT NULL, `check` TEXT NOT NULL, PRIMARY KEY(`account`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The id is fixed, so INSERT OR REPLACE keeps exactly one row. The stored hash is the same
        // string passed as the identity hash to RoomOpenHelper, which compares the two when the
        // database opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52d18c005ee27ae1fa4f63c59c0ccc37')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped. room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `news`");
        db.execSQL("DROP TABLE IF EXISTS `record`");
        db.execSQL("DROP TABLE IF EXISTS `notify`");
        // Callbacks are told about the destructive migration only after the drops have run.
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before user onOpen callbacks run, so a
        // callback that queries or observes tables sees a working database.
        DataBase_Impl.this.mDatabase = db;
        DataBase_Impl.this.internalInitInvalidationTracker(db);
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before migrations so that FTS sync triggers do not fire while tables are being
        // altered.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table's actual schema against the one the entities expect.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, declared type, not-null flag, primary-key position,
        // default value and creation source. A position of 1 marks urlname as the first and only
        // key column, and 0 marks columns that are not part of the key.
        _columnsNews.put("urlname", new TableInfo.Column("urlname", "TEXT", true, 1, null, 1));
        _columnsNews.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
        _columnsNews.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, 1));
        _columnsNews.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsNews.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsNews.put("userPicture", new TableInfo.Column("userPicture", "TEXT", true, 0, null, 1));
        _columnsNews.put("watchTimes", new TableInfo.Column("watchTimes", "INTEGER", true, 0, null, 1));
        _columnsNews.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNews = new HashSet(0);
        final HashSet _indicesNews = new HashSet(0);
        final TableInfo _infoNews = new TableInfo("news", _columnsNews, _foreignKeysNews, _indicesNews);
        final TableInfo _existingNews = TableInfo.read(db, "news");
        // The first mismatching table ends validation. The message shows the expected and found
        // layouts side by side, and later tables are not checked.
        if (!_infoNews.equals(_existingNews)) {
          return new RoomOpenHelper.ValidationResult(false, "news(com.valdanex.db.NewsData).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(10);
        _columnsRecord.put("urlname", new TableInfo.Column("urlname", "TEXT", true, 1, null, 1));
        _columnsRecord.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
        _columnsRecord.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, 1));
        _columnsRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRecord.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1));
        _columnsRecord.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsRecord.put("userPicture", new TableInfo.Column("userPicture", "TEXT", true, 0, null, 1));
        _columnsRecord.put("isFollow", new TableInfo.Column("isFollow", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("isChannelNotify", new TableInfo.Column("isChannelNotify", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysRecord = new HashSet(0);
        final HashSet _indicesRecord = new HashSet(0);
        final TableInfo _infoRecord = new TableInfo("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final TableInfo _existingRecord = TableInfo.read(db, "record");
        if (!_infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record(com.valdanex.db.LiveEntity).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsNotify = new HashMap<String, TableInfo.Column>(4);
        // account carries primary-key position 1 here, matching PRIMARY KEY(`account`) in the
        // CREATE statement. The two declarations must be changed together.
        _columnsNotify.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, 1));
        _columnsNotify.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
        _columnsNotify.put("notifyOn", new TableInfo.Column("notifyOn", "TEXT", true, 0, null, 1));
        _columnsNotify.put("check", new TableInfo.Column("check", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNotify = new HashSet(0);
        final HashSet _indicesNotify = new HashSet(0);
        final TableInfo _infoNotify = new TableInfo("notify", _columnsNotify, _foreignKeysNotify, _indicesNotify);
        final TableInfo _existingNotify = TableInfo.read(db, "notify");
        if (!_infoNotify.equals(_existingNotify)) {
          return new RoomOpenHelper.ValidationResult(false, "notify(com.valdanex.db.FollowEntity).\n"
                  + " Expected:\n" + _infoNotify + "\n"
                  + " Found:\n" + _existingNotify);
        }
        // Reached only after all three tables match their expected TableInfo.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "52d18c005ee27ae1fa4f63c59c0ccc37", "1372cf7e0311fa27990abefdbae42e03");
    // The file name from the Room configuration is passed through. The factory in that
    // configuration decides which SQLite open helper is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below can take a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `news`");
      _db.execSQL("DELETE FROM `record`");
      _db.execSQL("DELETE FROM `notify`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup runs in finally, so the transaction is ended even when a DELETE throws. The
      // changes are rolled back if setTransactionSuccessful was never reached.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM rewrites it. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list: no automatic migrations are declared, so schema upgrades depend on migrations
    // supplied elsewhere or on destructive recreation.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration needs a spec object.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs. CacheDao's
    // converters come from RecordDaoImpl, matching getCacheDao.
    final HashMap<Class<?>, List<Class<?>>> _daoFactoriesMap = new HashMap<Class<?>, List<Class<?>>>();
    _daoFactoriesMap.put(NewsDao.class, NewsDaoImpl.getRequiredConverters());
    _daoFactoriesMap.put(NotifyDao.class, NotifyDaoImpl.getRequiredConverters());
    _daoFactoriesMap.put(CacheDao.class, RecordDaoImpl.getRequiredConverters());
    return _daoFactoriesMap;
  }
}
