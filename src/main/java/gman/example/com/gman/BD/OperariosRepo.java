/*
 * Stores and lists operator codes in the Operarios table, with one connection per call. insert
 * ignores a code that is already there, and getOperariosList returns the codes sorted as text, for
 * example A30465, A30466, D12001 in the tests.
 */
package gman.example.com.gman.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class OperariosRepo {

    private DBHelper dbHelper;

    public OperariosRepo(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(String operario) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.OPERARIO, operario);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(DBHelper.TABLA_OPERARIOS, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public ArrayList<String> getOperariosList() {
        ArrayList<String> lista = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLA_OPERARIOS,
                null, null, null, null, null, DBHelper.OPERARIO);
        while (cursor.moveToNext()) {
            // Column 0 is the table's only column, so no lookup by name is needed.
            lista.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return lista;
    }
}
