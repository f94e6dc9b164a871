// Stand-in for LitePal 1.x's DataSupport: stores entities in Android SQLite, one table per entity
// class (the lower-cased class name) with an implicit integer key "id" and one column per declared
// field of a plain type (String, numbers, boolean); other fields are not stored. Identifiers are
// quoted, values are bound as parameters, and the caller's where/order strings are used as given.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {
    private static final String TAG = "DataSupport";
    private static final String ID = "\"id\"";
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();

    static {
        SQL_TYPES.put(String.class, "TEXT");
        for (Class<?> c : Arrays.asList(int.class, Integer.class, long.class, Long.class, short.class, Short.class,
                boolean.class, Boolean.class)) {
            SQL_TYPES.put(c, "INTEGER");
        }
        for (Class<?> c : Arrays.asList(double.class, Double.class, float.class, Float.class)) {
            SQL_TYPES.put(c, "REAL");
        }
    }

    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Set<String> CREATED = new HashSet<>();
    private static SQLiteDatabase createdIn;

    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts this object, or updates its row when it was saved or loaded before. */
    public synchronized boolean save() {
        try {
            Table t = table(getClass());
            return write(t, database(t));
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** Updates the rows matching the conditions with this object's values, or saves it when none match. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            Table t = table(getClass());
            SQLiteDatabase db = database(t);
            String[] args = args(conditions);
            db.beginTransaction();
            try {
                long first = 0;
                Cursor c = db.query(t.name, new String[]{ID}, conditions[0], args, null, null, ID, "1");
                try {
                    if (c.moveToFirst()) {
                        first = c.getLong(0);
                    }
                } finally {
                    c.close();
                }
                boolean ok;
                if (first > 0) {
                    // Every stored field is written here, including those holding 0, false or
                    // null, whereas LitePal's own update skips fields still at their default value
                    // unless setToDefault names them.
                    db.update(t.name, t.values(this), conditions[0], args);
                    baseObjId = first;
                    ok = true;
                } else {
                    ok = write(t, db);
                }
                db.setTransactionSuccessful();
                return ok;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Deletes this object's row; returns the number of rows deleted (0 when it was never saved). */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        Table t = table(getClass());
        int n = database(t).delete(t.name, ID + " = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /** Deletes the rows matching the conditions, or all rows when none are given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table t = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return database(t).delete(t.name, "1", null);
        }
        return database(t).delete(t.name, conditions[0], args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        Table t = table(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = args(conditions);
        }
        List<T> list = new ArrayList<>();
        Cursor c = database(t).query(t.name, null, where, args, null, null, orderBy != null ? orderBy : ID, limit);
        try {
            while (c.moveToNext()) {
                list.add(t.read(c, modelClass));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private boolean write(Table t, SQLiteDatabase db) {
        if (baseObjId > 0) {
            return db.update(t.name, t.values(this), ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insertOrThrow(t.name, null, t.values(this));
        return baseObjId > 0;
    }

    private static String[] args(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static synchronized Table table(Class<?> cls) {
        Table t = TABLES.get(cls);
        if (t == null) {
            t = new Table(cls);
            TABLES.put(cls, t);
        }
        return t;
    }

    /** Opens the database and creates the table on its first use there. */
    private static synchronized SQLiteDatabase database(Table t) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != createdIn) {
            CREATED.clear();
            createdIn = db;
        }
        // Tables are created here on a class's first use in each database, with columns only for
        // plain-typed fields. LitePal instead builds its tables from the classes mapped in its
        // configuration, and it also stores types such as Date.
        if (CREATED.add(t.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : t.fields) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(SQL_TYPES.get(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<>();

        Table(Class<?> cls) {
            name = quote(cls.getSimpleName().toLowerCase());
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // A field named id would clash with the implicit key, so it is not stored.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !SQL_TYPES.containsKey(f.getType()) || f.getName().equalsIgnoreCase("id")) {
                        // A field named id is skipped both when writing and when reading, so
                        // loaded objects keep it at its default and expose the key only through
                        // getBaseObjId. LitePal fills such a field with the row id.
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }

        ContentValues values(Object obj) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : fields) {
                    String key = quote(f.getName());
                    Object v = f.get(obj);
                    if (v == null) {
                        cv.putNull(key);
                    } else if (v instanceof Boolean) {
                        cv.put(key, (Boolean) v ? 1 : 0);
                    } else if (v instanceof String) {
                        cv.put(key, (String) v);
                    } else if (v instanceof Double || v instanceof Float) {
                        cv.put(key, ((Number) v).doubleValue());
                    } else {
                        cv.put(key, ((Number) v).longValue());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        <T> T read(Cursor c, Class<T> cls) {
            try {
                Constructor<T> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (c.isNull(i)) {
                        if (!type.isPrimitive()) {
                            f.set(obj, null);
                        }
                    } else if (type == String.class) {
                        f.set(obj, c.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        f.set(obj, c.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        f.set(obj, c.getLong(i));
                    } else if (type == short.class || type == Short.class) {
                        f.set(obj, c.getShort(i));
                    } else if (type == double.class || type == Double.class) {
                        f.set(obj, c.getDouble(i));
                    } else if (type == float.class || type == Float.class) {
                        f.set(obj, c.getFloat(i));
                    } else {
                        f.set(obj, c.getInt(i) != 0);
                    }
                }
                ((DataSupport) obj).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                return obj;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + cls.getName(), e);
            }
        }
    }
}
