// Sustituto del servidor de la empresa (no es el servidor real): atiende en esta máquina las
// peticiones JSON de AsyncTaskBuscaCochesYoperarios y responde los coches y operarios de
// stubs/datos.properties si el hash de autenticación es válido.
// Uso: java stubs/ServidorEmpresa.java [puerto]   (por defecto 8080)

package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorEmpresa {

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        iniciar(puerto, "stubs/datos.properties");
        System.out.println("Servidor de la empresa (sustituto) en http://127.0.0.1:" + puerto + "/");
    }

    public static HttpServer iniciar(int puerto, String ficheroDatos) throws IOException {
        Properties datos = new Properties();
        try (Reader lector = Files.newBufferedReader(Paths.get(ficheroDatos), StandardCharsets.UTF_8)) {
            datos.load(lector);
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", intercambio -> {
            String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pedido = campo(cuerpo, "datos");
            String respuesta = "{\"response\":{\"error\":\"Petición no autorizada\"}}";
            int codigo = 403;
            if (hashValido(campo(cuerpo, "hash"), datos) && ("coches".equals(pedido) || "operarios".equals(pedido))) {
                StringBuilder lista = new StringBuilder();
                for (String elemento : datos.getProperty(pedido).split(";")) {
                    lista.append(lista.length() == 0 ? "" : ",").append('"')
                            .append(elemento.trim().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                respuesta = "{\"response\":{\"projects\":{\"gman\":{\"" + pedido + "\":[" + lista + "]}}}}";
                codigo = 200;
            }
            byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "application/json");
            intercambio.sendResponseHeaders(codigo, bytes.length);
            intercambio.getResponseBody().write(bytes);
            intercambio.close();
        });
        servidor.start();
        return servidor;
    }

    private static String campo(String json, String nombre) {
        Matcher m = Pattern.compile("\"" + nombre + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static boolean hashValido(String hash, Properties datos) {
        long t = System.currentTimeMillis() / 10000;
        String passMd5 = md5(datos.getProperty("pass"));
        for (long paso = t; paso >= t - 1; paso--) {
            if (md5(paso + datos.getProperty("usuario") + paso + passMd5 + paso).equals(hash)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String texto) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
