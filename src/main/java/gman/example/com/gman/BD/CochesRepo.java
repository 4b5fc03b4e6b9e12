/*
 * Stores and reads cars in the Coches table through its own DBHelper. Each method opens the
 * database, does one operation and closes it, so callers need no particular call order; DBHelper
 * creates the table on first open. insert keeps the id given by the caller, and getCochesList
 * returns the rows sorted by that id.
 */
package gman.example.com.gman.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import gman.example.com.gman.Coche;

public class CochesRepo {

    private DBHelper dbHelper;

    public CochesRepo(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(Coche coche) {
        ContentValues values = new ContentValues();
        values.put(Coche.ID, coche.id);
        values.put(Coche.COCHE, coche.coche);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_IGNORE turns a second insert with an id already stored into a no-op, so syncing
        // the same cars again leaves one row each; the stored name is not updated in that case.
        db.insertWithOnConflict(DBHelper.TABLA_COCHES, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public ArrayList<Coche> getCochesList() {
        ArrayList<Coche> lista = new ArrayList<Coche>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLA_COCHES,
                null, null, null, null, null, Coche.ID);
        // Every row becomes a new Coche, and an empty table gives an empty list rather than null.
        while (cursor.moveToNext()) {
            Coche coche = new Coche();
            coche.id = cursor.getInt(cursor.getColumnIndex(Coche.ID));
            coche.coche = cursor.getString(cursor.getColumnIndex(Coche.COCHE));
            lista.add(coche);
        }
        cursor.close();
        db.close();
        return lista;
    }
}
