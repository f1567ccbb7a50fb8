// Stand-in of xUtils 2's DbUtils (the library is not served), over Android's SQLite: one table per
// entity class, named after the class, with an integer key "id" and a TEXT column per other field.
// Only the calls the app makes: create, findFirst, deleteAll, saveBindingId.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("id")) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private String table(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            sql.append(", ").append(f.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
        // Tables are named by the class's simple name, whereas xUtils by default names them after
        // the full class name with dots replaced by underscores.
        return type.getSimpleName();
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        try (Cursor c = db.query(table(type), null, null, null, null, null, "id", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field f : columns(type)) {
                // Every column is read back with getString and set by reflection, so only String
                // fields load here, unlike xUtils, which converts column types such as int or
                // long; any other field type makes findFirst throw DbException.
                f.set(entity, c.getString(c.getColumnIndexOrThrow(f.getName())));
            }
            Field id = type.getDeclaredField("id");
            id.setAccessible(true);
            id.setInt(entity, c.getInt(c.getColumnIndexOrThrow("id")));
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            db.delete(table(type), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity and sets its id field to the new row's key. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                values.put(f.getName(), v == null ? null : String.valueOf(v));
            }
            long row = db.insertOrThrow(table(entity.getClass()), null, values);
            Field id = entity.getClass().getDeclaredField("id");
            id.setAccessible(true);
            id.setInt(entity, (int) row);
            return row > 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }
}
