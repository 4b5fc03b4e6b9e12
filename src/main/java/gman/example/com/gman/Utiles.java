/*
 * Holds two helpers: an MD5 hex digest of a string, and reading a whole stream into UTF-8 text.
 */
package gman.example.com.gman;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utiles {

    public static String MD5(String texto) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes());
        // BigInteger drops leading zeros, so the format pads to 32 hex digits. Without the
        // padding, a digest whose first byte is 0x0f would print only 31 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static class InputStreamToStringExample {

        public String getStringFromInputStream(InputStream is) throws IOException {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int leidos;
            // read returns -1 at end of stream. Only the bytes actually read are copied, so a last
            // short read of 100 bytes does not append stale buffer contents.
            while ((leidos = is.read(buffer)) != -1) {
                salida.write(buffer, 0, leidos);
            }
            is.close();
            return salida.toString("UTF-8");
        }
    }
}
