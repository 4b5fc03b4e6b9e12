/*
 * Saves, updates and lists trips in the Envios table, opening and closing a connection in each
 * call. insert and update both build their columns through valores, which never includes the id.
 * As a result, insert gets its id from the autoincrement key, and update uses envio.id only to
 * pick the row. getEnviosList reads every row in id order and turns NULL numeric columns into null
 * Doubles through leerDouble.
 */
package gman.example.com.gman.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import gman.example.com.gman.Envio;

public class EnviosRepo {

    private DBHelper dbHelper;

    public EnviosRepo(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(Envio envio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert(DBHelper.TABLA_ENVIOS, null, valores(envio));
        db.close();
    }

    public void update(Envio envio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every column but the id is overwritten from the object, so a field left null here
        // becomes NULL in the row. If no row has that id, nothing changes.
        db.update(DBHelper.TABLA_ENVIOS, valores(envio),
                Envio.ID + " = ?", new String[]{String.valueOf(envio.id)});
        db.close();
    }

    public List<Envio> getEnviosList() {
        List<Envio> lista = new ArrayList<Envio>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLA_ENVIOS,
                null, null, null, null, null, Envio.ID);
        // Each row is mapped by column name, so the order of columns in the table does not matter;
        // with no trips the list is empty.
        while (cursor.moveToNext()) {
            Envio envio = new Envio();
            envio.id = cursor.getInt(cursor.getColumnIndex(Envio.ID));
            envio.coche = cursor.getString(cursor.getColumnIndex(Envio.COCHE));
            envio.operario = cursor.getString(cursor.getColumnIndex(Envio.OPERARIO));
            envio.fecha_ini = cursor.getString(cursor.getColumnIndex(Envio.FECHA_INI));
            envio.fecha_fin = cursor.getString(cursor.getColumnIndex(Envio.FECHA_FIN));
            envio.km_ini = leerDouble(cursor, Envio.KM_INI);
            envio.km_fin = leerDouble(cursor, Envio.KM_FIN);
            envio.combustible_ini = leerDouble(cursor, Envio.COMBUSTIBLE_INI);
            envio.combustible_fin = leerDouble(cursor, Envio.COMBUSTIBLE_FIN);
            lista.add(envio);
        }
        cursor.close();
        db.close();
        return lista;
    }

    private ContentValues valores(Envio envio) {
        ContentValues values = new ContentValues();
        values.put(Envio.COCHE, envio.coche);
        values.put(Envio.OPERARIO, envio.operario);
        values.put(Envio.FECHA_INI, envio.fecha_ini);
        values.put(Envio.FECHA_FIN, envio.fecha_fin);
        values.put(Envio.KM_INI, envio.km_ini);
        values.put(Envio.KM_FIN, envio.km_fin);
        values.put(Envio.COMBUSTIBLE_INI, envio.combustible_ini);
        values.put(Envio.COMBUSTIBLE_FIN, envio.combustible_fin);
        return values;
    }

    /**
     * getDouble returns a primitive and cannot express NULL, so isNull is checked first. This
     * keeps a missing km_fin or combustible_fin as null instead of a number.
     */
    private Double leerDouble(Cursor cursor, String columna) {
        int indice = cursor.getColumnIndex(columna);
        return cursor.isNull(indice) ? null : cursor.getDouble(indice);
    }
}
