// Stand-in for the ADA framework ORM (com.mobandme.ada), which is not served: an in-memory list of entities of one
// type, written to its context's database by save(). get(i) past the end gives null and add(i, e) past the end
// pads with nulls (both skipped by save), so slots can be filled in any order.
package com.mobandme.ada;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ObjectSet<T extends Entity> extends ArrayList<T> {

    private final ObjectContext context;
    private final EntityTable table;

    public ObjectSet(Class<T> managedType, ObjectContext context) throws Exception {
        this.context = context;
        table = context.table(managedType);
        context.db();
    }

    @Override
    public T get(int index) {
        // An index past the end gives null here, where ArrayList.get throws
        // IndexOutOfBoundsException.
        return index < size() ? super.get(index) : null;
    }

    /** One object per stored row: an object for a row the set already holds takes the old object's place. */
    @Override
    public boolean add(T entity) {
        for (int i = 0; entity != null && entity.ID != null && i < size(); i++) {
            if (super.get(i) != null && entity.ID.equals(super.get(i).ID)) {
                set(i, entity);
                return true;
            }
        }
        return super.add(entity);
    }

    @Override
    public void add(int index, T entity) {
        // ArrayList.add(index, e) throws IndexOutOfBoundsException for an index beyond size();
        // padding with nulls first makes that index the end.
        while (size() < index) {
            add(null);
        }
        super.add(index, entity);
    }

    /** Replaces the contents with every stored row. */
    public void fill() throws Exception {
        List<T> rows = query(false, "pID IS NULL", null, null, null, null, null);
        clear();
        addAll(rows);
    }

    /** wherePattern is SQL over the column names getDataTableFieldName gives, with ? for whereValues. */
    public List<T> search(boolean distinct, String wherePattern, String[] whereValues, String orderBy,
                          String groupBy, String having, int offset, int limit) throws Exception {
        return query(distinct, wherePattern, whereValues, groupBy, having, orderBy, offset + "," + limit);
    }

    @SuppressWarnings("unchecked")
    private List<T> query(boolean distinct, String where, String[] whereValues, String groupBy, String having,
                          String orderBy, String limit) throws Exception {
        try {
            return (List<T>) (List<?>) table.query(context.db(), distinct, where, whereValues, groupBy, having,
                    orderBy, limit);
        } catch (Exception e) {
            context.onError(e);
            throw e;
        }
    }

    public String getDataTableFieldName(String javaFieldName) throws Exception {
        return table.columnName(javaFieldName);
    }

    /** Marks every entity for removal; the next save() deletes them. */
    public void removeAll() {
        for (T entity : this) {
            if (entity != null) {
                entity.setStatus(3);
            }
        }
    }

    /** Inserts new entities, updates status-2 ones and deletes (and drops from the set) status-3 ones. */
    public void save() throws Exception {
        write(this);
    }

    public void save(T entity) throws Exception {
        write(new ArrayList<>(Collections.singletonList(entity)));
    }

    private void write(List<T> entities) throws Exception {
        SQLiteDatabase db = context.db();
        if (context.useTransactions) {
            db.beginTransaction();
        }
        try {
            for (Iterator<T> it = entities.iterator(); it.hasNext(); ) {
                T entity = it.next();
                if (entity != null) {
                    table.save(db, entity, null, null);
                    if (entity.getStatus() == 3) {
                        it.remove();
                    }
                }
            }
            if (context.useTransactions) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            context.onError(e);
            throw e;
        } finally {
            if (context.useTransactions) {
                db.endTransaction();
            }
        }
    }
}
