// Stand-in for the ADA framework ORM (com.mobandme.ada), which is not served: maps one entity class to its table.
// Columns come from @TableField (name= overrides the Java name) and are read/written through the public
// getter/setter of the field when there is one, else the field itself. Entity and List<entity> fields
// (datatype 10) live in the child's own table, its rows linked by pID (parent row) and pField ("Table.column").
package com.mobandme.ada;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EntityTable {

    private static final String LINK = "pID = ? and pField = ?";

    private final Class<?> type;
    final String name;
    private final List<Column> columns = new ArrayList<>();

    private static final class Column {
        Field field;
        String name;
        int datatype;
        boolean unique;
        Method getter;
        Method setter;
        EntityTable child;
        boolean list;

        Object get(Object entity) throws Exception {
            return getter != null ? getter.invoke(entity) : field.get(entity);
        }

        void set(Object entity, Object value) throws Exception {
            if (setter != null) {
                setter.invoke(entity, value);
            } else {
                field.set(entity, value);
            }
        }
    }

    EntityTable(ObjectContext context, Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
        for (Field field : type.getDeclaredFields()) {
            TableField tableField = field.getAnnotation(TableField.class);
            if (tableField == null) {
                continue;
            }
            Column column = new Column();
            field.setAccessible(true);
            column.field = field;
            column.name = tableField.name().isEmpty() ? field.getName() : tableField.name();
            column.datatype = tableField.datatype();
            column.unique = tableField.unique();
            String property = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
            column.getter = method("get" + property);
            if (column.getter == null) {
                column.getter = method("is" + property);
            }
            column.setter = method("set" + property, field.getType());
            if (column.datatype == 10) {
                column.list = List.class.isAssignableFrom(field.getType());
                column.child = context.table(column.list
                        ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]
                        : field.getType());
            }
            columns.add(column);
        }
    }

    private Method method(String methodName, Class<?>... parameterTypes) {
        try {
            return type.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    String columnName(String javaFieldName) {
        for (Column column : columns) {
            if (column.field.getName().equals(javaFieldName)) {
                return column.name;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no stored field " + javaFieldName);
    }

    void create(SQLiteDatabase db, boolean indexes) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, pID INTEGER, pField TEXT");
        for (Column column : columns) {
            if (column.child == null) {
                sql.append(", ").append(column.name).append(column.datatype == 4 ? " REAL"
                        : column.datatype == 7 ? " TEXT" : " INTEGER").append(column.unique ? " UNIQUE" : "");
            }
        }
        db.execSQL(sql.append(')').toString());
        if (indexes) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + name + "_link ON " + name + " (pID, pField)");
        }
    }

    List<Entity> query(SQLiteDatabase db, boolean distinct, String where, String[] whereArgs, String groupBy,
                       String having, String orderBy, String limit) throws Exception {
        List<Entity> result = new ArrayList<>();
        try (Cursor cursor = db.query(distinct, name, null, where, whereArgs, groupBy, having, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(read(db, cursor));
            }
        }
        return result;
    }

    private Entity read(SQLiteDatabase db, Cursor cursor) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Entity entity = (Entity) constructor.newInstance();
        entity.ID = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
        for (Column column : columns) {
            if (column.child != null) {
                List<Entity> children = column.child.query(db, false, LINK, link(entity, column), null, null, "ID", null);
                if (column.list) {
                    column.set(entity, children);
                } else if (!children.isEmpty()) {
                    column.set(entity, children.get(children.size() - 1));
                }
                continue;
            }
            int index = cursor.getColumnIndexOrThrow(column.name);
            Object value;
            if (cursor.isNull(index)) {
                if (column.field.getType().isPrimitive()) {
                    continue;
                }
                // As a cursor's getInt gives it: an unset Integer/Boolean column reads as 0/false.
                value = column.datatype == 1 ? (Object) false : column.datatype == 2 ? (Object) 0 : null;
            } else if (column.datatype == 1) {
                value = cursor.getInt(index) != 0;
            } else if (column.datatype == 2) {
                value = cursor.getInt(index);
            } else if (column.datatype == 3) {
                value = cursor.getLong(index);
            } else if (column.datatype == 4) {
                value = cursor.getDouble(index);
            } else {
                value = cursor.getString(index);
            }
            column.set(entity, value);
        }
        return entity;
    }

    private String[] link(Entity parent, Column column) {
        return new String[]{String.valueOf(parent.ID), name + "." + column.name};
    }

    /** Writes the entity by its status and then its children by theirs; unchanged rows are left alone. */
    void save(SQLiteDatabase db, Entity entity, Long parentId, String parentField) throws Exception {
        if (entity.getStatus() == 3) {
            if (entity.ID != null) {
                delete(db, entity.ID);
            }
            return;
        }
        if (entity.ID == null) {
            entity.ID = db.insertOrThrow(name, null, values(entity, parentId, parentField));
        } else if (entity.getStatus() == 2 || parentId != null
                && DatabaseUtils.queryNumEntries(db, name, "ID = ?", new String[]{String.valueOf(entity.ID)}) == 0) {
            // Written under its ID: the row is updated, or made again if it was deleted meanwhile (so is an
            // unchanged child of a written object whose row went with an earlier delete).
            ContentValues values = values(entity, parentId, parentField);
            values.put("ID", entity.ID);
            db.replaceOrThrow(name, null, values);
        } else {
            return;
        }
        entity.setStatus(0);
        for (Column column : columns) {
            Object value = column.child == null ? null : column.get(entity);
            if (value == null) {
                continue;
            }
            String[] link = link(entity, column);
            if (column.list) {
                for (Iterator<?> it = ((List<?>) value).iterator(); it.hasNext(); ) {
                    Entity child = (Entity) it.next();
                    column.child.save(db, child, entity.ID, link[1]);
                    if (child.getStatus() == 3) {
                        it.remove();
                    }
                }
            } else {
                Entity child = (Entity) value;
                if (child.ID == null) {
                    column.child.deleteLinked(db, link);
                }
                column.child.save(db, child, entity.ID, link[1]);
            }
        }
    }

    private ContentValues values(Entity entity, Long parentId, String parentField) throws Exception {
        ContentValues values = new ContentValues();
        values.put("pID", parentId);
        values.put("pField", parentField);
        for (Column column : columns) {
            if (column.child != null) {
                continue;
            }
            Object value = column.get(entity);
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Boolean) {
                values.put(column.name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double) {
                values.put(column.name, (Double) value);
            } else if (value instanceof Number) {
                values.put(column.name, ((Number) value).longValue());
            } else {
                values.put(column.name, value.toString());
            }
        }
        return values;
    }

    /** Deletes the row and, first, every child row linked to it. */
    private void delete(SQLiteDatabase db, long id) {
        for (Column column : columns) {
            if (column.child != null) {
                column.child.deleteLinked(db, new String[]{String.valueOf(id), name + "." + column.name});
            }
        }
        db.delete(name, "ID = ?", new String[]{String.valueOf(id)});
    }

    private void deleteLinked(SQLiteDatabase db, String[] link) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.query(name, new String[]{"ID"}, LINK, link, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        for (long id : ids) {
            delete(db, id);
        }
    }
}
