/*
 * Holds one trip record. Both dates are epoch milliseconds kept as text, coche is the vehicle id
 * as text, and operario is a company letter followed by a number. A null fecha_fin marks a trip
 * that is still open.
 */
package gman.example.com.gman;

public class Envio {
    public int id;
    public String coche;
    public String operario;
    public String fecha_ini;
    public String fecha_fin;
    public Double km_ini;
    public Double km_fin;
    public Double combustible_ini;
    public Double combustible_fin;

    public static String ID = "ID";
    public static String COCHE = "COCHE";
    public static String OPERARIO = "OPERARIO";
    public static String FECHA_INI = "FECHA_INI";
    public static String FECHA_FIN = "FECHA_FIN";
    public static String KM_INI = "KM_INI";
    public static String KM_FIN = "KM_FIN";
    public static String COMBUSTIBLE_INI = "COMBUSTIBLE_INI";
    public static String COMBUSTIBLE_FIN = "COMBUSTIBLE_FIN";


    /*
    ID INTEGER PRIMARY KEY
    COCHE
    OPERARIO (A30465 ó D30465)
    FECHA_INI
    FECHA_FIN
    KM_INI
    KM_FIN
    COMBUSTIBLE_INI
    COMBUSTIBLE_FIN
    */

}
