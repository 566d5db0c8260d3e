package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourites store shared by Ringtones, Songs and Favourites: one row per tune path with a
 * flag, 0 when it is listed in Favourites and 1 when it was taken off.
 */
public class FavoritesHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";
    private SQLiteDatabase db;

    public FavoritesHelper(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** The path's row, with its "flag" column; empty when the path was never stored. */
    public Cursor getByPath(String path) {
        return db.query(TABLE, new String[]{"path", "flag"}, "path = ?", new String[]{path}, null, null, null);
    }

    public void updateFlag(String path, int flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        db.update(TABLE, values, "path = ?", new String[]{path});
    }

    public void insertPath(String path, int flag) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("flag", flag);
        db.insert(TABLE, null, values);
    }

    public ArrayList<String> getPathsByFlag(int flag) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"path"}, "flag = ?", new String[]{String.valueOf(flag)}, null, null, null);
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
