// Stand-in for LitePal 1.x org.litepal.crud.DataSupport: stores model objects in SQLite, one table per class, one column per scalar field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSupport {
    // SQLite rowid of the saved row; 0 while not saved.
    private transient long baseObjId;

    public boolean save() {
        SQLiteDatabase db = open(getClass());
        ContentValues values = toValues(this);
        if (baseObjId > 0) {
            return db.update(table(getClass()), values, "rowid = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        // The new rowid is kept only in baseObjId; LitePal would also write the generated id into
        // the model's id field.
        long id = db.insert(table(getClass()), null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = open(getClass()).delete(table(getClass()), "rowid = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, "");
    }

    public static int updateAll(Class<?> modelClass, ContentValues values) {
        return open(modelClass).update(table(modelClass), values, null, null);
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T item : collection) {
                item.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass) {
        return open(modelClass).delete(table(modelClass), null, null);
    }

    private static <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = open(modelClass).rawQuery("SELECT rowid AS litepal_rowid, * FROM " + table(modelClass)
                + " ORDER BY rowid" + limit, null);
        try {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) continue;
                    field.set(item, read(cursor, index, field.getType()));
                }
                ((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndex("litepal_rowid"));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    private static ContentValues toValues(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else values.put(name, ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    // The stored fields: non-static, non-transient fields of String, number or boolean type, up to DataSupport.
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                if (sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName().toLowerCase() + "\"";
    }

    // The database, with the class's table created on first use.
    private static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        // An existing table is never altered here, so fields added to a class later get no column,
        // while LitePal upgrades its tables when the version in litepal.xml rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass)).append(" (");
        List<Field> fields = columns(modelClass);
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append('"').append(fields.get(i).getName()).append("\" ").append(sqlType(fields.get(i).getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
