// Stand-in for the app's web service (/webservice/<name>.php) and for Google's Places nearby search,
// place photos and icons and Geocoding web services, which can't be reached here. It loads
// stubs/servidor/datos.json into memory and computes every reply from that data and the request;
// POSTs change the data for the server's life. Photos and icons are drawn here, one colour each.
package com.dradania.misnegocios.servidor;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ServidorSimulado {
    private static final String DATOS = "stubs/servidor/datos.json";
    private static final String ICONO = "https://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png";
    /**
     * Pages keep coming for as long as results remain, where Google's nearby search stops after
     * three pages of 20, that is 60 results.
     */
    private static final int POR_PAGINA = 20;
    private static final String[] CAMPOS_NEGOCIO = {"ID_NEGOCIO", "USUARIO_ID_USUARIO", "CATEGORIA_ID_CATEGORIA",
            "ID_NEGOCIO_GOOGLE", "NOMBRE", "DESCRIPCION", "HORARIO_APERTURA", "TELEFONO", "CELULAR", "DIRECCION",
            "CIUDAD", "EMAIL", "LATITUD", "LONGITUD", "IMAGEN", "WEB", "FACEBOOK", "TWITTER", "INSTAGRAM"};
    private static final String[] CAMPOS_OFERTA = {"ID_OFERTA", "NOMBRE", "CODIGO_OFERTA", "DESCRIPCION", "FECHA_VALIDEZ"};
    private static final String[][] FORMULARIO_OFERTA = {{"nombre", "NOMBRE"}, {"codigoOferta", "CODIGO_OFERTA"},
            {"descripcion", "DESCRIPCION"}, {"fechaValidez", "FECHA_VALIDEZ"}};
    private static final String[][] FORMULARIO_NEGOCIO = {{"nombre", "NOMBRE"}, {"descripcion", "DESCRIPCION"},
            {"idCategoria", "CATEGORIA_ID_CATEGORIA"}, {"horarioApertura", "HORARIO_APERTURA"}, {"telefono", "TELEFONO"},
            {"celular", "CELULAR"}, {"email", "EMAIL"}, {"paginaWeb", "WEB"}, {"facebook", "FACEBOOK"},
            {"instagram", "INSTAGRAM"}, {"twitter", "TWITTER"}, {"direccion", "DIRECCION"}, {"ciudad", "CIUDAD"},
            {"latitud", "LATITUD"}, {"longitud", "LONGITUD"}, {"urlImagen", "IMAGEN"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject datos;
    private final HttpServer servidor;
    private final ExecutorService ejecutor;
    private final Map<String, List<JsonObject>> paginas = new HashMap<String, List<JsonObject>>();
    private int contadorPaginas;

    private ServidorSimulado(int puerto) throws IOException {
        datos = leerDatos();
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        ejecutor = Executors.newFixedThreadPool(4, r -> {
            Thread hilo = new Thread(r, "servidor-simulado");
            hilo.setDaemon(true);
            return hilo;
        });
        servidor.setExecutor(ejecutor);
        servidor.createContext("/", this::manejar);
    }

    public static ServidorSimulado iniciar(int puerto) throws IOException {
        final ServidorSimulado s = new ServidorSimulado(puerto);
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread arranque = new Thread(s.servidor::start, "servidor-simulado-arranque");
        arranque.setDaemon(true);
        arranque.start();
        try {
            arranque.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public void detener() {
        servidor.stop(0);
        ejecutor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ServidorSimulado s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidor simulado en " + s.url());
        Thread.currentThread().join();
    }

    private static JsonObject leerDatos() throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(DATOS), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private synchronized void manejar(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            int i = ruta.indexOf("/webservice/");
            JsonObject r = null;
            if (i >= 0 && ruta.endsWith(".php")) {
                r = procesar(ruta.substring(i + "/webservice/".length(), ruta.length() - 4), cuerpo(ex));
            } else if (ruta.endsWith("/maps/api/place/nearbysearch/json")) {
                // The key parameter is never read, so requests without one still get results;
                // Google answers REQUEST_DENIED without a valid key.
                r = buscarLugares(consulta(ex.getRequestURI().getRawQuery()));
            } else if (ruta.endsWith("/maps/api/geocode/json")) {
                // Geocoding reads no key either, unlike Google, which answers REQUEST_DENIED
                // without a valid one.
                r = geocodificar(consulta(ex.getRequestURI().getRawQuery()));
            } else if (ruta.endsWith("/maps/api/place/photo")) {
                // One solid colour a photo reference, never near white: the hue comes from its hash.
                String ref = consulta(ex.getRequestURI().getRawQuery()).getOrDefault("photoreference", "");
                // Google serves the place's own picture, scaled by maxwidth or maxheight; here
                // those parameters are ignored and every photo is a 40 by 40 square.
                imagen(ex, Color.getHSBColor((float) Math.abs(ref.hashCode() * 0.6180339887 % 1), 0.6f, 0.75f));
                return;
            } else if (ruta.contains("/mapfiles/place_api/icons/")) {
                // Any path under the icons folder gives a gray square rather than Google's icon
                // graphic.
                imagen(ex, Color.GRAY);
                return;
            }
            responder(ex, r == null ? 404 : 200, r == null ? "{\"error\":\"no existe " + ruta + "\"}" : gson.toJson(r));
        } catch (RuntimeException e) {
            responder(ex, 400, "{\"error\":" + gson.toJson(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private static void responder(HttpExchange ex, int codigo, String texto) throws IOException {
        enviar(ex, codigo, "application/json; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG of one colour, drawn here. */
    private static void imagen(HttpExchange ex, Color color) throws IOException {
        BufferedImage png = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) png.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(png, "png", b);
        enviar(ex, 200, "image/png", b.toByteArray());
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static JsonObject cuerpo(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        try {
            JsonElement e = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> consulta(String cruda) {
        Map<String, String> q = new HashMap<String, String>();
        if (cruda == null) return q;
        try {
            for (String par : cruda.split("&")) {
                if (par.isEmpty()) continue;
                int i = par.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    // ---- The app's web service ----

    private JsonObject procesar(String nombre, JsonObject p) {
        String idUsuario = texto(p, "idUsuario"), idGoogle = texto(p, "idNegocioGoogle");
        switch (nombre) {
            case "obtener_categorias": {
                JsonArray categorias = lista("categorias");
                return categorias.size() == 0 ? res("2") : res("1", "metas", categorias.deepCopy());
            }
            case "obtener_negocio_id":
                return negocioPorLugar(texto(p, "idMeta"));
            case "comprobar_favorito":
                return vacio(idUsuario) ? res("2") : res(favorito(idUsuario, idGoogle) != null ? "1" : "3");
            case "alta_favorito":
                if (vacio(idUsuario) || vacio(idGoogle) || favorito(idUsuario, idGoogle) != null) return res("2");
                lista("favoritos").add(copiar(p, "idUsuario", "idNegocio", "idNegocioGoogle", "nombreNegocio",
                        "direccionNegocio", "imagen"));
                return res("1");
            case "baja_favorito": {
                JsonObject f = favorito(idUsuario, idGoogle);
                if (f == null) return res("2");
                lista("favoritos").remove(f);
                return res("1");
            }
            case "obtener_mis_favoritos":
                return misFavoritos(idUsuario);
            case "obtener_mis_negocios": {
                if (vacio(idUsuario)) return res("3");
                JsonArray filas = new JsonArray();
                for (JsonObject n : objetos("negocios")) {
                    if (idUsuario.equals(texto(n, "USUARIO_ID_USUARIO"))) filas.add(copiar(n, "ID_NEGOCIO",
                            "USUARIO_ID_USUARIO", "NOMBRE", "DIRECCION", "CIUDAD", "IMAGEN", "ID_NEGOCIO_GOOGLE"));
                }
                return filas.size() == 0 ? res("2") : res("1", "negocios", filas);
            }
            case "gestionar_negocio":
                return guardarSiLleno(p, "solicitudes", "idNegocioGoogle", "idUsuario", "email", "informacion");
            case "alta_denuncia":
                if (vacio(texto(p, "motivo"))) return res("2");
                lista("denuncias").add(copiar(p, "idNegocioGoogle", "idNegocio", "idUsuario", "motivo"));
                return res("1");
            case "baja_negocio": {
                String id = texto(p, "idNegocio");
                JsonObject n = "0".equals(id) ? null : buscar("negocios", "ID_NEGOCIO", id);
                if (n == null) return res("2");
                lista("negocios").remove(n);
                for (JsonObject o : objetos("ofertas")) {
                    if (id.equals(texto(o, "ID_NEGOCIO"))) lista("ofertas").remove(o);
                }
                return res("1");
            }
            case "login":
                for (JsonObject u : objetos("usuarios")) {
                    if (valor(u, "CORREO").equalsIgnoreCase(valor(p, "email")) && !vacio(texto(p, "email"))
                            && valor(u, "CONTRASENA").equals(valor(p, "contrasena"))) {
                        return res("1", "usuario", copiar(u, "ID_USUARIO", "NOMBRE", "CORREO", "NOTIFICACIONES"));
                    }
                }
                return res("2");
            case "alta_oferta": {
                String id = texto(p, "idNegocio");
                if (buscar("negocios", "ID_NEGOCIO", id) == null || vacio(texto(p, "nombre"))) return res("2");
                int mayor = 0;
                for (JsonObject o : objetos("ofertas")) mayor = Math.max(mayor, entero(valor(o, "ID_OFERTA")));
                JsonObject oferta = new JsonObject();
                oferta.addProperty("ID_OFERTA", String.valueOf(mayor + 1));
                oferta.addProperty("ID_NEGOCIO", id);
                for (String[] par : FORMULARIO_OFERTA) oferta.addProperty(par[1], valor(p, par[0]));
                lista("ofertas").add(oferta);
                return res("1", "idOferta", valor(oferta, "ID_OFERTA"));
            }
            case "modificar_oferta": {
                JsonObject o = buscar("ofertas", "ID_OFERTA", texto(p, "idOferta"));
                if (o == null) return res("2");
                actualizar(o, p, FORMULARIO_OFERTA);
                return res("1");
            }
            case "modificar_negocio": {
                JsonObject n = buscar("negocios", "ID_NEGOCIO", texto(p, "idNegocio"));
                if (n == null || vacio(idUsuario) || !idUsuario.equals(texto(n, "USUARIO_ID_USUARIO"))) return res("2");
                actualizar(n, p, FORMULARIO_NEGOCIO);
                return res("1");
            }
            default:
                return null;
        }
    }

    private JsonObject negocioPorLugar(String id) {
        JsonObject lugar = buscar("lugares", "place_id", id), negocio = buscar("negocios", "ID_NEGOCIO_GOOGLE", id);
        if (lugar == null && negocio == null) return res("2");
        JsonObject meta = new JsonObject();
        for (String k : CAMPOS_NEGOCIO) meta.addProperty(k, negocio == null ? "" : valor(negocio, k));
        JsonArray fotos = fotos(lugar), ofertas = new JsonArray();
        if (negocio == null) {
            meta.addProperty("ID_NEGOCIO", "0");
            meta.addProperty("USUARIO_ID_USUARIO", "0");
            meta.addProperty("ID_NEGOCIO_GOOGLE", id);
            meta.addProperty("NOMBRE", valor(lugar, "name"));
            // "Hermano Miguel 6-40, Cuenca" gives DIRECCION "Hermano Miguel 6-40" and CIUDAD "Cuenca".
            String vecindad = valor(lugar, "vicinity");
            int coma = vecindad.lastIndexOf(',');
            meta.addProperty("DIRECCION", coma < 0 ? vecindad : vecindad.substring(0, coma));
            meta.addProperty("CIUDAD", coma < 0 ? "" : vecindad.substring(coma + 1).trim());
            meta.addProperty("LATITUD", valor(lugar, "lat"));
            meta.addProperty("LONGITUD", valor(lugar, "lng"));
            meta.addProperty("IMAGEN", fotos.size() == 0 ? "" : valor(fotos.get(0).getAsJsonObject(), "photo_reference"));
        } else {
            for (JsonObject o : ofertasDe(valor(negocio, "ID_NEGOCIO"))) ofertas.add(copiar(o, CAMPOS_OFERTA));
        }
        JsonArray opiniones = lugar != null && lugar.has("reviews") ? lugar.getAsJsonArray("reviews").deepCopy() : new JsonArray();
        return res("1", "meta", meta, "reviews", opiniones, "photos", fotos, "ofertas", ofertas);
    }

    private JsonObject misFavoritos(String idUsuario) {
        if (vacio(idUsuario)) return res("3");
        JsonArray filas = new JsonArray();
        for (JsonObject f : objetos("favoritos")) {
            if (!idUsuario.equals(texto(f, "idUsuario"))) continue;
            String idGoogle = valor(f, "idNegocioGoogle");
            JsonObject n = buscar("negocios", "ID_NEGOCIO_GOOGLE", idGoogle), fila = new JsonObject();
            fila.addProperty("ID_NEGOCIO", n == null ? "0" : valor(n, "ID_NEGOCIO"));
            fila.addProperty("USUARIO_ID_USUARIO", n == null ? "0" : valor(n, "USUARIO_ID_USUARIO"));
            fila.addProperty("NOMBRE", n == null ? valor(f, "nombreNegocio") : valor(n, "NOMBRE"));
            fila.addProperty("DIRECCION", n == null ? valor(f, "direccionNegocio") : valor(n, "DIRECCION"));
            fila.addProperty("NUMERO_OFERTAS", String.valueOf(n == null ? 0 : ofertasDe(valor(n, "ID_NEGOCIO")).size()));
            fila.addProperty("ID_NEGOCIO_GOOGLE", idGoogle);
            filas.add(fila);
        }
        return filas.size() == 0 ? res("2") : res("1", "negocios", filas);
    }

    private JsonObject guardarSiLleno(JsonObject p, String destino, String... claves) {
        for (String k : claves) if (vacio(texto(p, k))) return res("2");
        lista(destino).add(copiar(p, claves));
        return res("1");
    }

    private JsonObject favorito(String idUsuario, String idGoogle) {
        if (vacio(idUsuario) || vacio(idGoogle)) return null;
        for (JsonObject f : objetos("favoritos")) {
            if (idUsuario.equals(texto(f, "idUsuario")) && idGoogle.equals(texto(f, "idNegocioGoogle"))) return f;
        }
        return null;
    }

    private List<JsonObject> ofertasDe(String idNegocio) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : objetos("ofertas")) if (idNegocio.equals(texto(o, "ID_NEGOCIO"))) r.add(o);
        return r;
    }

    // ---- Google Places nearby search and Geocoding ----

    private JsonObject buscarLugares(Map<String, String> q) {
        String token = q.get("pagetoken");
        List<JsonObject> encontrados;
        if (!vacio(token)) {
            // A token works as soon as it is returned and stays valid for the server's life, while
            // Google answers INVALID_REQUEST until a new token becomes active a short time later
            // and later lets tokens expire.
            encontrados = paginas.get(token);
            if (encontrados == null) return estadoGoogle("INVALID_REQUEST", new JsonArray());
        } else {
            double lat, lng, radio;
            try {
                String[] l = q.get("location").split(",");
                lat = Double.parseDouble(l[0].trim());
                lng = Double.parseDouble(l[1].trim());
            } catch (RuntimeException e) {
                return estadoGoogle("INVALID_REQUEST", new JsonArray());
            }
            try {
                radio = Double.parseDouble(q.get("radius").trim());
            } catch (RuntimeException e) {
                // A missing or unreadable radius falls back to 1000 metres, where Google refuses a
                // nearby search without a radius unless rankby=distance is given.
                radio = 1000;
            }
            // The keyword only has to appear, ignoring case, in the place's name; Google matches
            // it against all the content it holds for a place.
            String clave = minusculas(q.get("keyword")), tipo = q.get("types") == null ? "" : q.get("types").trim();
            encontrados = new ArrayList<JsonObject>();
            for (JsonObject l : objetos("lugares")) {
                // Matches keep the order of the data file, whereas Google ranks them by prominence
                // unless asked to sort by distance.
                if (distancia(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) <= radio
                        && minusculas(valor(l, "name")).contains(clave)
                        && (tipo.isEmpty() || l.getAsJsonArray("types").contains(new JsonPrimitive(tipo)))) {
                    encontrados.add(resultado(l));
                }
            }
        }
        JsonArray resultados = new JsonArray();
        for (JsonObject l : encontrados.subList(0, Math.min(POR_PAGINA, encontrados.size()))) resultados.add(l);
        JsonObject r = estadoGoogle(encontrados.isEmpty() ? "ZERO_RESULTS" : "OK", resultados);
        if (encontrados.size() > POR_PAGINA) {
            String siguiente = "pagina-" + (++contadorPaginas) + "-" + Integer.toHexString(System.identityHashCode(r));
            paginas.put(siguiente, new ArrayList<JsonObject>(encontrados.subList(POR_PAGINA, encontrados.size())));
            r.addProperty("next_page_token", siguiente);
        }
        return r;
    }

    /**
     * Each result carries only place_id, name, vicinity, geometry.location and types, and the icon
     * only when there are no photos; Google sends the icon always and also sends ratings, opening
     * hours and more.
     */
    private static JsonObject resultado(JsonObject l) {
        JsonObject r = copiar(l, "place_id", "name", "vicinity");
        r.add("geometry", geometria(l));
        r.add("types", l.getAsJsonArray("types").deepCopy());
        JsonArray fotos = fotos(l);
        if (fotos.size() > 0) r.add("photos", fotos);
        else r.addProperty("icon", ICONO);
        return r;
    }

    /**
     * An address matches when it appears, ignoring case, inside a stored formatted_address; Google
     * parses the address itself, and its results also hold address_components, place_id and types.
     */
    private JsonObject geocodificar(Map<String, String> q) {
        String direccion = minusculas(q.get("address"));
        JsonArray resultados = new JsonArray();
        if (direccion.isEmpty()) return estadoGoogle("INVALID_REQUEST", resultados);
        for (JsonObject d : objetos("direcciones")) {
            if (!minusculas(valor(d, "formatted_address")).contains(direccion)) continue;
            JsonObject r = copiar(d, "formatted_address");
            r.add("geometry", geometria(d));
            resultados.add(r);
        }
        return estadoGoogle(resultados.size() == 0 ? "ZERO_RESULTS" : "OK", resultados);
    }

    private static JsonObject estadoGoogle(String estado, JsonArray resultados) {
        JsonObject r = new JsonObject();
        r.add("results", resultados);
        r.addProperty("status", estado);
        return r;
    }

    private static JsonObject geometria(JsonObject o) {
        JsonObject ubicacion = new JsonObject(), geometria = new JsonObject();
        ubicacion.addProperty("lat", o.get("lat").getAsDouble());
        ubicacion.addProperty("lng", o.get("lng").getAsDouble());
        geometria.add("location", ubicacion);
        return geometria;
    }

    /**
     * Each photo gives only photo_reference, where Google also adds height, width and
     * html_attributions.
     */
    private static JsonArray fotos(JsonObject lugar) {
        JsonArray r = new JsonArray();
        if (lugar != null && lugar.has("photos")) {
            for (JsonElement f : lugar.getAsJsonArray("photos")) {
                JsonObject foto = new JsonObject();
                foto.addProperty("photo_reference", f.getAsString());
                r.add(foto);
            }
        }
        return r;
    }

    static double distancia(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    // ---- Data helpers ----

    private JsonArray lista(String nombre) {
        if (!datos.has(nombre) || !datos.get(nombre).isJsonArray()) datos.add(nombre, new JsonArray());
        return datos.getAsJsonArray(nombre);
    }

    /** A snapshot of the list's objects, so callers may remove from the list while iterating. */
    private List<JsonObject> objetos(String nombre) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : lista(nombre)) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject buscar(String nombre, String clave, String valor) {
        if (vacio(valor)) return null;
        for (JsonObject o : objetos(nombre)) if (valor.equals(texto(o, clave))) return o;
        return null;
    }

    private static void actualizar(JsonObject destino, JsonObject p, String[][] mapa) {
        for (String[] par : mapa) {
            String v = texto(p, par[0]);
            if (v != null) destino.addProperty(par[1], v);
        }
    }

    private static JsonObject copiar(JsonObject o, String... claves) {
        JsonObject r = new JsonObject();
        for (String k : claves) r.addProperty(k, valor(o, k));
        return r;
    }

    private static JsonObject res(String estado, Object... pares) {
        JsonObject r = new JsonObject();
        r.addProperty("estado", estado);
        for (int i = 0; i + 1 < pares.length; i += 2) {
            Object v = pares[i + 1];
            r.add((String) pares[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }

    private static String texto(JsonObject o, String clave) {
        JsonElement e = o == null ? null : o.get(clave);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String valor(JsonObject o, String clave) {
        String v = texto(o, clave);
        return v == null ? "" : v;
    }

    private static boolean vacio(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String minusculas(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static int entero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
