/*
 * Defines the SQLite schema of the gman.db file at version 1, together with the table and column
 * names the repositories share. The constructor only opens the file. onCreate builds the three
 * tables the first time a repository asks for a readable or writable database.
 */
package gman.example.com.gman.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gman.example.com.gman.Coche;
import gman.example.com.gman.Envio;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLA_ENVIOS = "Envios";
    public static final String TABLA_COCHES = "Coches";
    public static final String TABLA_OPERARIOS = "Operarios";
    public static final String OPERARIO = "OPERARIO";

    public DBHelper(Context context) {
        super(context, "gman.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is autoincrement, so EnviosRepo leaves it out and SQLite assigns it. Dates are
        // TEXT and kilometres and fuel are REAL, all nullable, which lets an open trip keep
        // fecha_fin, km_fin and combustible_fin empty.
        db.execSQL("CREATE TABLE " + TABLA_ENVIOS + " ("
                + Envio.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Envio.COCHE + " TEXT, "
                + Envio.OPERARIO + " TEXT, "
                + Envio.FECHA_INI + " TEXT, "
                + Envio.FECHA_FIN + " TEXT, "
                + Envio.KM_INI + " REAL, "
                + Envio.KM_FIN + " REAL, "
                + Envio.COMBUSTIBLE_INI + " REAL, "
                + Envio.COMBUSTIBLE_FIN + " REAL)");
        // The car id comes from outside as a plain INTEGER PRIMARY KEY, and CochesRepo relies on
        // this key to drop duplicate inserts.
        db.execSQL("CREATE TABLE " + TABLA_COCHES + " ("
                + Coche.ID + " INTEGER PRIMARY KEY, "
                + Coche.COCHE + " TEXT)");
        // The operator code is the only column and the key, which is what lets OperariosRepo skip
        // a code already stored.
        db.execSQL("CREATE TABLE " + TABLA_OPERARIOS + " ("
                + OPERARIO + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
