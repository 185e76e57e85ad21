// Stand-in for the ADA framework ORM (com.mobandme.ada), which is not served: one SQLite database file over
// android.database.sqlite; tables of the entity classes its sets manage are created on first use.
// Encryption settings are only stored: nothing is encrypted.
package com.mobandme.ada;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectContext {

    private final Context context;
    private final String databaseName;
    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, EntityTable> tables = new LinkedHashMap<>();
    private boolean created;

    boolean debugMode;
    boolean useTransactions;
    boolean useTableIndexes;
    String encryptionAlgorithm;
    String masterEncryptionKey;

    public ObjectContext(Context context, String databaseName, int databaseVersion) {
        this.context = context;
        this.databaseName = databaseName;
        helper = new SQLiteOpenHelper(context, databaseName, null, databaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    protected void onError(Exception exception) {
    }

    public void enableDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setUseTransactions(boolean useTransactions) {
        this.useTransactions = useTransactions;
    }

    public void setUseTableIndexes(boolean useTableIndexes) {
        this.useTableIndexes = useTableIndexes;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public void setMasterEncryptionKey(String masterEncryptionKey) {
        this.masterEncryptionKey = masterEncryptionKey;
    }

    /** Closes and deletes the file; the next use creates it again, empty. */
    public synchronized boolean deleteDatabase() {
        helper.close();
        created = false;
        return context.deleteDatabase(databaseName);
    }

    synchronized EntityTable table(Class<?> type) {
        EntityTable table = tables.get(type);
        if (table == null) {
            table = new EntityTable(this, type);
            tables.put(type, table);
            created = false;
        }
        return table;
    }

    synchronized SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!created) {
            for (EntityTable table : tables.values()) {
                table.create(db, useTableIndexes);
            }
            created = true;
        }
        return db;
    }
}
