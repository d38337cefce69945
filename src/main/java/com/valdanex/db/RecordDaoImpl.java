/*
 * Implements CacheDao with Room over the record table, keyed by urlname. insert and update bind a
 * LiveEntity's ten fields into a prepared statement, each in a transaction of its own. getLive
 * maps the first matching row back. The two Boolean fields are stored as integers, and updateTime
 * lives in the timestamp column. The column lists, bind indexes and cursor names must stay in step
 * with LiveEntity and the table.
 */
package com.valdanex.db;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl implements CacheDao {
  private final RoomDatabase __db;

  // OR ABORT makes inserting an existing urlname fail with a constraint error; rows already
  // present go through update.
  private final EntityInsertionAdapter<LiveEntity> __insertionAdapterOfLiveEntity;

  // Rewrites all ten columns of the row whose urlname matches the entity's urlname.
  private final EntityDeletionOrUpdateAdapter<LiveEntity> __updateAdapterOfLiveEntity;

  public RecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveEntity = new EntityInsertionAdapter<LiveEntity>(__db) {
      @Override
      public String createQuery() {
        // isFollow, isChannelNotify and timestamp are the stored names of follow, notification and
        // updateTime.
        return "INSERT OR ABORT INTO `record` (`urlname`,`platform`,`account`,`name`,`thumbnail`,`title`,`userPicture`,`isFollow`,`isChannelNotify`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEntity value) {
        // A null field is stored as SQL NULL; otherwise its text is bound.
        if (value.getUrlname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlname());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlatform());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getUserPicture() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserPicture());
        }
        // SQLite stores the Boolean as an integer, so true is bound as 1 and false as 0.
        final int _tmp8 = value.getFollow() ? 1 : 0;
        stmt.bindLong(8, _tmp8);
        final int _tmp9 = value.getNotification() ? 1 : 0;
        stmt.bindLong(9, _tmp9);
        // updateTime is text; LiveEntity gives it as epoch seconds.
        if (value.getUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdateTime());
        }
      }
    };
    this.__updateAdapterOfLiveEntity = new EntityDeletionOrUpdateAdapter<LiveEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: ten SET values, then the urlname for WHERE.
        return "UPDATE OR ABORT `record` SET `urlname` = ?,`platform` = ?,`account` = ?,`name` = ?,`thumbnail` = ?,`title` = ?,`userPicture` = ?,`isFollow` = ?,`isChannelNotify` = ?,`timestamp` = ? WHERE `urlname` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEntity value) {
        if (value.getUrlname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlname());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlatform());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getUserPicture() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserPicture());
        }
        final int _tmp8 = value.getFollow() ? 1 : 0;
        stmt.bindLong(8, _tmp8);
        final int _tmp9 = value.getNotification() ? 1 : 0;
        stmt.bindLong(9, _tmp9);
        if (value.getUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdateTime());
        }
        // The WHERE key comes from the same urlname field as the SET value, so update finds its
        // row by the current urlname; when no row has it, nothing changes.
        if (value.getUrlname() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrlname());
        }
      }
    };
  }

  @Override
  public void insert(final LiveEntity item) {
    // Room's check that the call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // A throw from the insert skips setTransactionSuccessful, and endTransaction in finally rolls
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is dropped, so updating a missing row raises
      // no error.
      __updateAdapterOfLiveEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveEntity getLive(final String urlname) {
    final String _sql = "SELECT * FROM record WHERE urlname = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, which matches no row, so getLive returns null.
    if (urlname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, urlname);
    }
    __db.assertNotSuspendingTransaction();
    // false and null: the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by column name once; a missing column makes getColumnIndexOrThrow
      // throw.
      final int _cursorIndexOfUrlname = CursorUtil.getColumnIndexOrThrow(_cursor, "urlname");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "userPicture");
      final int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
      final int _cursorIndexOfIsChannelNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannelNotify");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final LiveEntity _result;
      // Only the first row is read; urlname is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new LiveEntity();
        final String _tmpurlname;
        if (_cursor.isNull(_cursorIndexOfUrlname)) {
          _tmpurlname = null;
        } else {
          _tmpurlname = _cursor.getString(_cursorIndexOfUrlname);
        }
        _result.setUrlname(_tmpurlname);
        final String _tmpplatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpplatform = null;
        } else {
          _tmpplatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        _result.setPlatform(_tmpplatform);
        final String _tmpaccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpaccount = null;
        } else {
          _tmpaccount = _cursor.getString(_cursorIndexOfAccount);
        }
        _result.setAccount(_tmpaccount);
        final String _tmpname;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpname = null;
        } else {
          _tmpname = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpname);
        final String _tmpthumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpthumbnail = null;
        } else {
          _tmpthumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpthumbnail);
        final String _tmptitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmptitle = null;
        } else {
          _tmptitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmptitle);
        final String _tmpuserPicture;
        if (_cursor.isNull(_cursorIndexOfUserPicture)) {
          _tmpuserPicture = null;
        } else {
          _tmpuserPicture = _cursor.getString(_cursorIndexOfUserPicture);
        }
        _result.setUserPicture(_tmpuserPicture);
        final int _tmpisFollow;
        _tmpisFollow = _cursor.getInt(_cursorIndexOfIsFollow);
        // Any nonzero integer reads as true; for example, 1 gives true and 0 gives false.
        _result.setFollow(_tmpisFollow != 0);
        final int _tmpisChannelNotify;
        _tmpisChannelNotify = _cursor.getInt(_cursorIndexOfIsChannelNotify);
        _result.setNotification(_tmpisChannelNotify != 0);
        final String _tmptimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmptimestamp = null;
        } else {
          _tmptimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        // The timestamp column goes back into updateTime.
        _result.setUpdateTime(_tmptimestamp);
      } else {
        // No row gives null, as the nullable return type in CacheDao allows.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the Booleans are turned into integers here inline, and the rest are Strings, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
