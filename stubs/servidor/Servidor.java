/*
 * Stand-in for the app's web servers (the records server and the consent and house-ads server),
 * which cannot be had here: a small HTTP server on 127.0.0.1. Its address is the setting
 * "brisca.servidor" (a system property, 127.0.0.1:port), and the URL handler installed by
 * arranca() sends the https requests for the hosts that the app names to it; with no setting,
 * those requests fail as with no network.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Servidor {
    public static final String AJUSTE = "brisca.servidor";
    static final List<String> HOSTS = Arrays.asList("records.example", "www.naipes.example");
    public static final String[] CAMPOS = {"PJ_CPU", "PG_CPU", "PP_CPU", "MJ_CPU", "MG_CPU", "MP_CPU", "MejP_CPU", "PerP_CPU", "MejM_CPU", "PerM_CPU"};

    /** Stored records rows, by username. */
    public static final Map<String, Map<String, String>> filas = new ConcurrentHashMap<>();
    /** The consent path that GET_Consent answers (Diag). */
    public static volatile int diag = 0;
    private static HttpServer http;

    /** Starts the server (once per copy of this class) and installs the URL handler. */
    public static synchronized void arranca() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", Servidor::atiende);
            http.start();
        }
        System.setProperty(AJUSTE, "127.0.0.1:" + http.getAddress().getPort());
        try {
            URL.setURLStreamHandlerFactory(p -> p.equals("https") ? new Redireccion() : null);
        } catch (Error yaInstalado) {
            // one handler a JVM: an earlier copy installed it, and it reads the setting per request
        }
    }

    /** Sends https requests for the app's hosts to the server named by the setting. */
    static class Redireccion extends URLStreamHandler {
        protected URLConnection openConnection(URL u) throws IOException {
            if (!HOSTS.contains(u.getHost()) || System.getProperty(AJUSTE) == null) throw new IOException("Sin red: " + u);
            return new URL("http://" + System.getProperty(AJUSTE) + u.getFile()).openConnection();
        }
    }

    static Map<String, String> parametros(HttpExchange e) throws IOException {
        Map<String, String> p = new HashMap<>();
        String cuerpo = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static void atiende(HttpExchange e) throws IOException {
        String ruta = e.getRequestURI().getPath();
        Map<String, String> p = parametros(e);
        byte[] respuesta;
        if (ruta.equals("/php/BR_GET.php")) {
            Map<String, String> fila = filas.get(String.valueOf(p.get("username")));
            StringBuilder s = new StringBuilder();
            if (fila != null) {
                for (String c : CAMPOS) s.append(s.length() == 0 ? "{" : ",").append('"').append(c).append("\":").append(Long.parseLong(fila.get(c)));
                s.append("}\n");
            }
            respuesta = s.toString().getBytes(StandardCharsets.UTF_8);
        } else if (ruta.equals("/php/BR_INS.php") || ruta.equals("/php/BR_UPD.php")) {
            Map<String, String> fila = new HashMap<>();
            for (String c : CAMPOS) fila.put(c, p.get(c));
            filas.put(p.get("username"), fila);
            respuesta = "1".getBytes(StandardCharsets.UTF_8);
        } else if (ruta.equals("/php/GET_Consent.php")) {
            respuesta = ("{\"Diag\":" + diag + "}\n").getBytes(StandardCharsets.UTF_8);
        } else if (ruta.equals("/php/GET_Anuncios.php")) {
            String base = "http://" + System.getProperty(AJUSTE) + "/img/";
            respuesta = ("{\"RutaES\":\"https://www.naipes.example/es\",\"RutaEN\":\"https://www.naipes.example/en\",\"ImagenES\":\"" + base + "es1.png\",\"ImagenEN\":\""
                    + base + "en1.png\",\"ImagenES2\":\"" + base + "es2.png\",\"ImagenEN2\":\"" + base + "en2.png\",\"admelele\":1}\n").getBytes(StandardCharsets.UTF_8);
        } else if (ruta.startsWith("/img/")) {
            respuesta = imagen(ruta.contains("2.") ? new Color(0x6A1B9A) : new Color(0xEF6C00), ruta.contains("2.") ? 160 : 480);
        } else {
            e.sendResponseHeaders(404, -1);
            return;
        }
        e.sendResponseHeaders(200, respuesta.length == 0 ? -1 : respuesta.length);
        try (OutputStream o = e.getResponseBody()) {
            o.write(respuesta);
        }
    }

    /** A plain placeholder: one solid rectangle. */
    static byte[] imagen(Color color, int ancho) throws IOException {
        BufferedImage im = new BufferedImage(ancho, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, ancho, 100);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }
}
