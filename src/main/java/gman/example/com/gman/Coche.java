/*
 * Holds one vehicle: a numeric id, its name text, and two key-name constants.
 */
package gman.example.com.gman;

public class Coche {
    public int id;
    public String coche;
    public static String ID = "ID";
    public static String COCHE = "COCHE";
}
