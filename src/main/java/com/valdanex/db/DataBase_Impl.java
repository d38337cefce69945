package com.valdanex.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBase_Impl extends DataBase {
  private volatile NewsDao newsDao;

  private volatile CacheDao recordDao;

  private volatile NotifyDao notifyDao;

  // The field is read outside the lock and checked again inside it, so only one NewsDaoImpl is
  // ever built. The volatile field makes the finished instance visible to other threads. Once set,
  // it is never cleared.
  @Override
  public NewsDao notifyDao() {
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

  // This uses the same double-checked pattern. The CacheDao here is a RecordDaoImpl, which matches
  // the entry in the DAO map below.
  @Override
  public CacheDao cacheDao() {
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new RecordDaoImpl(this);
        }
        return recordDao;
      }
    }
  }

  @Override
  public NotifyDao settingsDao() {
    if (notifyDao != null) {
      return notifyDao;
    } else {
      synchronized(this) {
        if(notifyDao == null) {
          notifyDao = new NotifyDaoImpl(this);
        }
        return notifyDao;
      }
    }
  }

  // These table names must match the tables created below, or writes to a table will not notify
  // its observers. No shadow tables or views are declared, so both maps stay empty.
  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "news","record","notify");
  }

  @Override
  protected z0.h_2 h(final DatabaseConfiguration configuration) {
    // The 2 is the schema version. The first hash passed after this delegate must equal the one
    // written into room_master_table below, or the stored schema will not be recognised.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void a(final z0.g_2 db) {
        // Every column here must match the validation map for news further down. Any change to the
        // type, nullability or primary key has to be made in both places.
        db.J("CREATE TABLE IF NOT EXISTS `news` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `watchTimes` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))");
        db.J("CREATE TABLE IF NOT EXISTS `record` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `isFollow` INTEGER NOT NULL, `isChannelNotify` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))");
        db.J("CREATE TABLE IF NOT EXISTS `notify` (`account` TEXT NOT NULL, `platform` TEXT NOT NULL, `notifyOn` TEXT NOT NULL, `check` TEXT NOT NULL, PRIMARY KEY(`account`))");
        db.J("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running this again overwrites the
        // hash instead of adding a row.
        db.J("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52d18c005ee27ae1fa4f63c59c0ccc37')");
      }

      @Override
      public void b(final z0.g_2 db) {
        // No table declares a foreign key, so the drop order does not matter. The registered
        // callbacks run only after all three tables are gone.
        db.J("DROP TABLE IF EXISTS `news`");
        db.J("DROP TABLE IF EXISTS `record`");
        db.J("DROP TABLE IF EXISTS `notify`");
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(final z0.g_2 db) {
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(final z0.g_2 db) {
        // The handle is stored before the callbacks run, so they see an open database.
        DataBase_Impl.this.a_5 = db;
        DataBase_Impl.this.u(db);
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DataBase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(final z0.g_2 db) {
      }

      @Override
      public void f(final z0.g_2 db) {
        x0.b_2.a(db);
      }

      // Compares each table's actual schema against the one the entities expect.
      @Override
      public RoomOpenHelper.ValidationResult g(final z0.g_2 db) {
        // The 9 entries mirror the nine columns in the CREATE statement for news. urlname is the
        // only key column.
        final HashMap<String, x0.d_2.a_2> _columnsNews = new HashMap<String, x0.d_2.a_2>(9);
        _columnsNews.put("urlname", new x0.d_2.a_2("urlname", "TEXT", true, 1, null, 1));
        _columnsNews.put("platform", new x0.d_2.a_2("platform", "TEXT", true, 0, null, 1));
        _columnsNews.put("account", new x0.d_2.a_2("account", "TEXT", true, 0, null, 1));
        _columnsNews.put("name", new x0.d_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsNews.put("thumbnail", new x0.d_2.a_2("thumbnail", "TEXT", true, 0, null, 1));
        _columnsNews.put("title", new x0.d_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsNews.put("userPicture", new x0.d_2.a_2("userPicture", "TEXT", true, 0, null, 1));
        _columnsNews.put("watchTimes", new x0.d_2.a_2("watchTimes", "INTEGER", true, 0, null, 1));
        _columnsNews.put("timestamp", new x0.d_2.a_2("timestamp", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNews = new HashSet(0);
        final HashSet _indicesNews = new HashSet(0);
        final x0.d_2 _infoNews = new x0.d_2("news", _columnsNews, _foreignKeysNews, _indicesNews);
        final x0.d_2 _existingNews = x0.d_2.a(db, "news");
        if (!_infoNews.equals(_existingNews)) {
          return new RoomOpenHelper.ValidationResult(false, "news(com.valdanex.db.NewsCountModel).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        // This holds the ten record columns, with urlname as the key, matching the CREATE
        // statement.
        final HashMap<String, x0.d_2.a_2> _columnsRecord = new HashMap<String, x0.d_2.a_2>(10);
        _columnsRecord.put("urlname", new x0.d_2.a_2("urlname", "TEXT", true, 1, null, 1));
        _columnsRecord.put("platform", new x0.d_2.a_2("platform", "TEXT", true, 0, null, 1));
        _columnsRecord.put("account", new x0.d_2.a_2("account", "TEXT", true, 0, null, 1));
        _columnsRecord.put("name", new x0.d_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsRecord.put("thumbnail", new x0.d_2.a_2("thumbnail", "TEXT", true, 0, null, 1));
        _columnsRecord.put("title", new x0.d_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsRecord.put("userPicture", new x0.d_2.a_2("userPicture", "TEXT", true, 0, null, 1));
        _columnsRecord.put("isFollow", new x0.d_2.a_2("isFollow", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("isChannelNotify", new x0.d_2.a_2("isChannelNotify", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("timestamp", new x0.d_2.a_2("timestamp", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysRecord = new HashSet(0);
        final HashSet _indicesRecord = new HashSet(0);
        final x0.d_2 _infoRecord = new x0.d_2("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final x0.d_2 _existingRecord = x0.d_2.a(db, "record");
        if (!_infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record(com.valdanex.db.RecordModel).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        // This holds the four notify columns, with account as the key.
        final HashMap<String, x0.d_2.a_2> _columnsNotify = new HashMap<String, x0.d_2.a_2>(4);
        _columnsNotify.put("account", new x0.d_2.a_2("account", "TEXT", true, 1, null, 1));
        _columnsNotify.put("platform", new x0.d_2.a_2("platform", "TEXT", true, 0, null, 1));
        _columnsNotify.put("notifyOn", new x0.d_2.a_2("notifyOn", "TEXT", true, 0, null, 1));
        _columnsNotify.put("check", new x0.d_2.a_2("check", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNotify = new HashSet(0);
        final HashSet _indicesNotify = new HashSet(0);
        final x0.d_2 _infoNotify = new x0.d_2("notify", _columnsNotify, _foreignKeysNotify, _indicesNotify);
        final x0.d_2 _existingNotify = x0.d_2.a(db, "notify");
        if (!_infoNotify.equals(_existingNotify)) {
          return new RoomOpenHelper.ValidationResult(false, "notify(com.valdanex.db.NotifyModel).\n"
                  + " Expected:\n" + _infoNotify + "\n"
                  + " Found:\n" + _existingNotify);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "52d18c005ee27ae1fa4f63c59c0ccc37", "1372cf7e0311fa27990abefdbae42e03");
    final z0.h_2.b_2 _sqliteConfig = z0.h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final z0.h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  // No automatic migrations are defined, so this list is always empty.
  @Override
  public List j(final Map autoMigrationSpecs) {
    return Arrays.asList(new w0.b_2[0]);
  }

  @Override
  public Set o() {
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    // Each DAO interface is mapped to the converters its implementation needs. CacheDao maps to
    // RecordDaoImpl.
    final HashMap<Class<?>, List<Class<?>>> _daoFactoriesMap = new HashMap<Class<?>, List<Class<?>>>();
    _daoFactoriesMap.put(NewsDao.class, NewsDaoImpl.getRequiredConverters());
    _daoFactoriesMap.put(NotifyDao.class, NotifyDaoImpl.getRequiredConverters());
    _daoFactoriesMap.put(CacheDao.class, RecordDaoImpl.getRequiredConverters());
    return _daoFactoriesMap;
  }
}
