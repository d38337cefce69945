/*
 * Implements NotifyDao with Room over the notify table, keyed by account. insert and update bind a
 * FollowEntity's four string fields into a prepared statement, each in a transaction of its own.
 * getFollow maps the first matching row back into an entity. The notifyOn and check columns hold
 * the notification and follow fields, so these names must match FollowEntity's column names.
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
public final class NotifyDaoImpl implements NotifyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FollowEntity> __insertionAdapterOfFollowEntity;

  // Rewrites every column of the row whose account matches the entity's account.
  private final EntityDeletionOrUpdateAdapter<FollowEntity> __updateAdapterOfFollowEntity;

  public NotifyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowEntity = new EntityInsertionAdapter<FollowEntity>(__db) {
      @Override
      public String createQuery() {
        // check is quoted with backticks because CHECK is an SQL keyword. OR ABORT makes a
        // duplicate account fail rather than replace the row.
        return "INSERT OR ABORT INTO `notify` (`account`,`platform`,`notifyOn`,`check`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowEntity value) {
        if (value.getAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlatform());
        }
        // The flags are bound as text, so the column holds whatever string the entity carries,
        // such as "true" or "false".
        if (value.getNotification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotification());
        }
        if (value.getFollow() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFollow());
        }
      }
    };
    this.__updateAdapterOfFollowEntity = new EntityDeletionOrUpdateAdapter<FollowEntity>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders: four SET values, then the account for WHERE.
        return "UPDATE OR ABORT `notify` SET `account` = ?,`platform` = ?,`notifyOn` = ?,`check` = ? WHERE `account` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowEntity value) {
        if (value.getAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlatform());
        }
        if (value.getNotification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotification());
        }
        if (value.getFollow() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFollow());
        }
        // The WHERE key comes from the same account field as the SET value, so update finds its
        // row by the current account; when no row has it, nothing changes.
        if (value.getAccount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccount());
        }
      }
    };
  }

  @Override
  public void insert(final FollowEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFollowEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FollowEntity item) {
    __db.assertNotSuspendingTransaction();
    // A throw from handle skips setTransactionSuccessful, and endTransaction in finally then rolls
    // back.
    __db.beginTransaction();
    try {
      __updateAdapterOfFollowEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FollowEntity getFollow(final String account) {
    final String _sql = "SELECT * FROM notify WHERE account = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL, which matches no row, so the result is null.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      // Positions are found by column name; a table missing notifyOn or check makes this throw.
      final int _cursorIndexOfNotifyOn = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyOn");
      final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "check");
      final FollowEntity _result;
      // Only the first row is used; account is the primary key.
      if(_cursor.moveToFirst()) {
        _result = new FollowEntity();
        final String _tmpaccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpaccount = null;
        } else {
          _tmpaccount = _cursor.getString(_cursorIndexOfAccount);
        }
        _result.setAccount(_tmpaccount);
        final String _tmpplatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpplatform = null;
        } else {
          _tmpplatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        _result.setPlatform(_tmpplatform);
        final String _tmpnotifyOn;
        if (_cursor.isNull(_cursorIndexOfNotifyOn)) {
          _tmpnotifyOn = null;
        } else {
          _tmpnotifyOn = _cursor.getString(_cursorIndexOfNotifyOn);
        }
        // The stored text goes into the field as read; nothing checks that it is "true" or
        // "false".
        _result.setNotification(_tmpnotifyOn);
        final String _tmpcheck;
        if (_cursor.isNull(_cursorIndexOfCheck)) {
          _tmpcheck = null;
        } else {
          _tmpcheck = _cursor.getString(_cursorIndexOfCheck);
        }
        _result.setFollow(_tmpcheck);
      } else {
        // No row gives null, as the nullable return type in NotifyDao allows.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: all fields are Strings, which need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
