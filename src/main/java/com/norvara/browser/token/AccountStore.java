package com.norvara.browser.token;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvara.browser.bean.LoginAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved site logins, one SQLite database ("accounts.db", table accounts: the page's url, user name and
 * password of each login form handed in).
 */
public class AccountStore {
    private static AccountStore instance;
    private Context context;
    private SQLiteOpenHelper helper;

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != context) {
            this.context = context;
            helper = new SQLiteOpenHelper(context, "accounts.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, username TEXT, password TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** At most limit logins, the last saved first when newestFirst. */
    public synchronized List<LoginAccountInfo> loadAccounts(int limit, boolean newestFirst) {
        List<LoginAccountInfo> accounts = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("accounts", new String[]{"_id", "url", "username"},
                null, null, null, null, newestFirst ? "_id DESC" : "_id", String.valueOf(limit));
        while (cursor.moveToNext()) {
            LoginAccountInfo account = new LoginAccountInfo();
            account.id = cursor.getLong(0);
            account.url = cursor.getString(1);
            account.userName = cursor.getString(2);
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    public synchronized void delete(long id) {
        helper.getWritableDatabase().delete("accounts", "_id = ?", new String[]{String.valueOf(id)});
    }
}
