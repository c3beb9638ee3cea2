/*
 * SQLite store for offers the user has acted on, kept in the own_offers table of the "offers"
 * database at schema version 1. A single helper is created lazily from the context held when the
 * holder is first touched. The three synchronized methods each open the writable database, do
 * their work and close it, so calls on this instance run one after another. loadOffers rebuilds
 * OfferItem objects from every row, saveOffer writes one row, and deleteOffers removes rows by
 * offer id.
 */
package com.ixletro.rewards.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixletro.rewards.app.model.OfferItem;
import com.ixletro.rewards.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OwnOffersDatabase extends SQLiteOpenHelper {
    /**
     * Column names shared by onCreate, loadOffers, saveOffer and deleteOffers. Renaming one leaves
     * an already created table with the old name.
     */
    public final String tableName = "own_offers";
    public final String offerIdColumn = "offer_id";
    public final String verifyCodeColumn = "verify_code";
    public final String ownerIdColumn = "owner_id";
    public final String installTimeColumn = "install_time";
    public final String packageNameColumn = "package_name";
    public final String typeColumn = "type";
    public final String isSentColumn = "is_sent";
    /**
     * Set only while null, and read by the holder when it is first touched. The context from the
     * first non-null call before that fixes the helper's context for the process.
     */
    private static Context appContext;

    private OwnOffersDatabase(Context context) {
        super(context, "offers", null, 1);
    }

    /**
     * The JVM initializes this holder on first use, so the helper is built once, lazily, under
     * class-initialization locking.
     */
    private static class OwnOffersDatabaseHolder {
        static OwnOffersDatabase instance = new OwnOffersDatabase(appContext);
    }

    public static OwnOffersDatabase getInstance(Context context) {
        if (appContext == null) appContext = context;
        return OwnOffersDatabaseHolder.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.debug("DBHelper", "onCreate");
        // UNIQUE ON CONFLICT REPLACE on offer_id makes an insert with an existing offer id delete
        // the old row and insert the new one. That is how saveOffer replaces an offer's row.
        // SQLite doesn't enforce the (50) and (1) sizes.
        sqLiteDatabase.execSQL("create table " + tableName + " (" +
                "id integer primary key autoincrement," +
                offerIdColumn + " long UNIQUE ON CONFLICT REPLACE," +
                ownerIdColumn + " var(50)," +
                verifyCodeColumn + " var(50)," +
                installTimeColumn + " long," +
                packageNameColumn + " var(50)," +
                typeColumn + " int," +
                isSentColumn + " int(1)" +
            ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public synchronized List<OfferItem> loadOffers() {
        SQLiteDatabase database = getWritableDatabase();
        List<OfferItem> offers = new ArrayList<>();
        if (database != null) {
            // All rows and columns, with no ordering requested.
            Cursor cursor = database.query(tableName, null, null, null, null, null, null);
            if (cursor != null) {
                // Indices are looked up once by name before the loop. These locals shadow the
                // column-name fields, hence this.
                int offerIdColumn = cursor.getColumnIndex(this.offerIdColumn);
                int ownerIdColumn = cursor.getColumnIndex(this.ownerIdColumn);
                int verifyCodeColumn = cursor.getColumnIndex(this.verifyCodeColumn);
                int installTimeColumn = cursor.getColumnIndex(this.installTimeColumn);
                int packageNameColumn = cursor.getColumnIndex(this.packageNameColumn);
                int typeColumn = cursor.getColumnIndex(this.typeColumn);
                int isSentColumn = cursor.getColumnIndex(this.isSentColumn);

                while (cursor.moveToNext()) {
                    OfferItem item = new OfferItem();
                    item.setOfferId(cursor.getLong(offerIdColumn));
                    item.setVerifyingCode(cursor.getString(verifyCodeColumn));
                    item.setOwnerId(cursor.getString(ownerIdColumn));
                    item.setInstallTime(cursor.getLong(installTimeColumn));
                    item.setPackageName(cursor.getString(packageNameColumn));
                    item.setType(cursor.getInt(typeColumn));
                    // Only a stored 1 counts as received; any other value reads as false.
                    item.setFirstRewardReceived(cursor.getInt(isSentColumn) == 1);
                    offers.add(item);
                }
                cursor.close();
            }
            // The database is closed after every call and reopened by the next one.
            database.close();
        }
        return offers;
    }

    public synchronized void saveOffer(OfferItem item) {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put(offerIdColumn, item.getOfferId());
            values.put(ownerIdColumn, item.getOwnerId());
            values.put(verifyCodeColumn, item.getVerifyingCode());
            values.put(installTimeColumn, item.getInstallTime());
            values.put(packageNameColumn, item.getPackageName());
            values.put(typeColumn, item.getType());
            // The boolean is stored as 1 or 0, matching the == 1 test in loadOffers.
            values.put(isSentColumn, item.isFirstRewardReceived() ? 1 : 0);
            database.insert(tableName, null, values);
            database.close();
        }
    }

    /**
     * Issues one delete per offer. An empty list only opens and closes the database.
     */
    public synchronized void deleteOffers(List<OfferItem> offers) {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            String where;
            for (OfferItem offerItem : offers) {
                where = "`" + offerIdColumn +"`" + "=" + "'" + offerItem.getOfferId() + "'";
                database.delete(tableName, where, null);
            }
            database.close();
        }
    }
}
