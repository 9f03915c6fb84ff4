/*
 * Stand-in for the club's REST server (stubs/, not the real service). It serves, on 127.0.0.1,
 * the paths that remote.RemoteSource defines, loads the data file beside it (data.json: users
 * with passwords, their profiles, classes, the training plan, the school calendar, absences,
 * access logs, activities, notifications, conversations and the app configuration), keeps its
 * state in memory and computes each reply from that state and the request.
 * Start: mvn -q compile exec:java@stub-server (port 8088), or StubServer.start(0) in a test.
 * Dates in data.json are "@d+N" (today + N days) or "@w+N" (this week's Monday + N days).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final Pattern DATE_TOKEN = Pattern.compile("@([dw])([+-]\\d+)");

    /** Password-recovery mails sent, oldest first: "to\ntext". */
    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final LocalDate today = LocalDate.now();
    private int nextId = 1000;

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = dates(new Gson().fromJson(in, JsonObject.class)).getAsJsonObject();
        }
        for (JsonElement c : data.getAsJsonArray("classes")) {
            JsonObject aula = c.getAsJsonObject();
            aula.addProperty("weekday", LocalDate.parse(str(aula, "date")).getDayOfWeek().getValue());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh copy of the data; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Stub server at " + server.url() + " (run with -Dgrid.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A refused request: its HTTP code and message. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Part {
        final String name;
        final byte[] bytes;

        Part(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> params = new HashMap<>();
            List<Part> parts = new ArrayList<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data")) {
                multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, parts);
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            Object reply;
            synchronized (this) {
                reply = route(path.substring(path.lastIndexOf('/') + 1), params, parts);
            }
            if (reply instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) reply;
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            out = status("ERROR", refusal.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = status("ERROR", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(String name, Map<String, String> p, List<Part> parts) {
        switch (name) {
            case "login":
                return login(p.get("username"), p.get("password"));
            case "recuperarpassword":
                return recover(p.get("email"));
            case "foto":
                return found(uploads.get(p.get("id")), "Ficheiro");
            case "documento":
                return found(data.getAsJsonObject("documents").get(p.get("nome")), "Documento")
                        .getAsString().getBytes(StandardCharsets.ISO_8859_1);
        }
        JsonObject user = sessions.get(p.get("hash"));
        if (user == null) {
            throw new Refusal(401, "Sessão inválida");
        }
        JsonObject profile = user.getAsJsonObject("profile");
        switch (name) {
            case "logout":
                sessions.remove(p.get("hash"));
                return ok();
            case "pushtoken":
                user.addProperty("pushToken", p.get("token"));
                return ok();
            case "config":
                return data.get("config");
            case "perfil":
                return profile;
            case "perfilemail":
                if (!p.get("value").matches("[^@\\s]+@[^@\\s]+")) {
                    throw new Refusal(400, "Email inválido");
                }
                profile.addProperty("email", p.get("value"));
                return ok();
            case "perfilphone":
                if (!p.get("value").matches("\\+?[0-9 ]{9,15}")) {
                    throw new Refusal(400, "Telemóvel inválido");
                }
                profile.addProperty("telemovel", p.get("value"));
                return ok();
            case "perfilnotificacao":
                if (!p.get("index").matches("[1-3]")) {
                    throw new Refusal(400, "Notificação desconhecida");
                }
                profile.addProperty("notificacao" + p.get("index"), Boolean.parseBoolean(p.get("value")));
                return ok();
            case "perfilfoto":
                profile.addProperty("foto", store(part(parts, "foto")));
                return ok();
            case "horario":
                JsonObject schedule = new JsonObject();
                schedule.add("schedule", between(data.getAsJsonArray("schedule"), "data", p));
                return schedule;
            case "faltas":
                return between(user.getAsJsonArray("absences"), "dia", p);
            case "acessos":
                return between(user.getAsJsonArray("accessLogs"), "date", p);
            case "justificarfalta":
                return justify(absence(user, p), p.get("texto"), parts);
            case "apagardocumento":
                remove(absence(user, p).getAsJsonArray("documentos"), "id", p.get("documento"), "Documento");
                return ok();
            case "plano":
                return data.getAsJsonObject("plan").get("plan");
            case "planosemana":
                return week(p.get("inicio"), p.get("valor"));
            case "planodia":
                return found(data.getAsJsonObject("plan").getAsJsonObject("days").get(p.get("dia")), "Dia");
            case "exerciciofeito":
                exercise(p.get("id")).addProperty("check", Boolean.parseBoolean(p.get("valor")));
                return ok();
            case "exerciciocarga":
                return load(exercise(p.get("id")), p.get("carga"));
            case "pedidoplano":
                user.addProperty("pedidosPlano", user.has("pedidosPlano") ? user.get("pedidosPlano").getAsInt() + 1 : 1);
                return ok();
            case "instalacoes":
                return data.get("facilities");
            case "aulas":
                return classes(user, p.get("instalacao"), today);
            case "aulascalendario":
                return classes(user, p.get("instalacao"), today.with(DayOfWeek.MONDAY).minusDays(7));
            case "aula":
                JsonObject detail = new JsonObject();
                detail.add("classDetail", classView(user, aula(p.get("id"), p.get("data"))));
                return detail;
            case "marcaraula":
                return book(user, aula(p.get("id"), p.get("data")), p.get("estado"));
            case "notas":
                JsonObject note = new JsonObject();
                note.addProperty("notas", p.get("notas"));
                note.addProperty("nota", p.get("nota"));
                object(object(user, "notes"), p.get("aula")).add(p.get("slot"), note);
                return ok();
            case "valor":
                object(user, "values").addProperty(p.get("key"), p.get("value"));
                return ok();
            case "estado":
                // The app names the event by its number (an int), not by its id.
                find(data.getAsJsonArray("events"), "numero", p.get("id"), "Evento").addProperty("confirmado", true);
                return ok();
            case "evento":
                return find(data.getAsJsonArray("events"), "id", p.get("id"), "Evento");
            case "eventosgrupos":
                return data.get("eventGroups");
            case "adicionarevento":
                return addEvent(p);
            case "ocorrencia":
                return find(data.getAsJsonArray("occurrences"), "id", p.get("id"), "Ocorrência");
            case "notificacoes":
                return user.get("notifications");
            case "notificacaolida":
                find(user.getAsJsonArray("notifications"), "id", p.get("id"), "Notificação").addProperty("read", true);
                return ok();
            case "notificacoeslidas":
                for (JsonElement n : user.getAsJsonArray("notifications")) {
                    n.getAsJsonObject().addProperty("read", true);
                }
                return new JsonPrimitive(true);
            case "apagarnotificacao":
                remove(user.getAsJsonArray("notifications"), "id", p.get("id"), "Notificação");
                return ok();
            case "mensagensnovas":
                return unread(user);
            case "conversas":
                return user.get("conversations");
            case "conversa":
                return chat(user, p.get("id"), null);
            case "mensagem":
                return chat(user, p.get("id"), p.get("texto"));
            case "atividades":
                JsonObject activities = new JsonObject();
                activities.add("activities", data.get("activities"));
                return activities;
            default:
                throw new Refusal(404, "Método desconhecido: " + name);
        }
    }

    // Sessions and accounts

    private JsonObject login(String username, String password) {
        JsonObject user = user(username);
        if (user == null || !str(user, "password").equals(password)) {
            throw new Refusal(401, "Credenciais inválidas");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hash = new StringBuilder();
        for (byte b : bytes) {
            hash.append(String.format("%02x", b));
        }
        sessions.put(hash.toString(), user);
        JsonObject reply = status("OK", null);
        reply.addProperty("hash", hash.toString());
        return reply;
    }

    private JsonObject recover(String email) {
        JsonObject user = user(email);
        if (user == null) {
            throw new Refusal(404, "Email desconhecido");
        }
        String code = Integer.toString(100000 + random.nextInt(900000));
        user.addProperty("recoveryCode", code);
        mails.add(email + "\nCódigo para definir uma nova palavra-passe: " + code);
        return ok();
    }

    private JsonObject user(String login) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (str(user, "username").equalsIgnoreCase(String.valueOf(login))
                    || str(user.getAsJsonObject("profile"), "email").equalsIgnoreCase(String.valueOf(login))) {
                return user;
            }
        }
        return null;
    }

    // Classes and bookings

    /** The facility's classes of the seven days from that day: the coming week's or last week's. */
    private JsonObject classes(JsonObject user, String facility, LocalDate from) {
        find(data.getAsJsonArray("facilities"), "id", facility, "Instalação");
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("classes")) {
            LocalDate date = LocalDate.parse(str(c.getAsJsonObject(), "date"));
            if (str(c.getAsJsonObject(), "instalacao").equals(facility)
                    && !date.isBefore(from) && date.isBefore(from.plusDays(7))) {
                list.add(classView(user, c.getAsJsonObject()));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("classes", list);
        return reply;
    }

    /** The class as this user sees it: 1 booked, 2 full or past, 0 free; the bookings stay here. */
    private JsonObject classView(JsonObject user, JsonObject aula) {
        JsonObject view = aula.deepCopy();
        JsonArray booked = view.remove("inscritos").getAsJsonArray();
        int status = booked.contains(user.get("username")) ? 1
                : booked.size() >= aula.get("lotacao").getAsInt() || isPast(aula) ? 2 : 0;
        view.addProperty("status", status);
        view.addProperty("vagas", aula.get("lotacao").getAsInt() - booked.size());
        return view;
    }

    private boolean isPast(JsonObject aula) {
        return LocalDateTime.of(LocalDate.parse(str(aula, "date")), java.time.LocalTime.parse(str(aula, "inicio")))
                .isBefore(LocalDateTime.now());
    }

    private JsonObject aula(String id, String date) {
        JsonObject aula = find(data.getAsJsonArray("classes"), "id", id, "Aula");
        if (date != null && !date.equals(str(aula, "date"))) {
            throw new Refusal(404, "Aula sem sessão em " + date);
        }
        return aula;
    }

    private JsonObject book(JsonObject user, JsonObject aula, String status) {
        JsonArray booked = aula.getAsJsonArray("inscritos");
        JsonElement me = user.get("username");
        if ("1".equals(status)) {
            if (booked.contains(me)) {
                return status("ERROR", "Já está inscrito nesta aula");
            }
            if (booked.size() >= aula.get("lotacao").getAsInt() || isPast(aula)) {
                return status("ERROR", "A aula não aceita inscrições");
            }
            booked.add(me);
        } else if (!booked.remove(me)) {
            return status("ERROR", "Não está inscrito nesta aula");
        }
        return ok();
    }

    // Absences, plan, notifications, conversations

    private JsonObject absence(JsonObject user, Map<String, String> p) {
        for (JsonElement a : user.getAsJsonArray("absences")) {
            if (str(a.getAsJsonObject(), "dia").equals(p.get("dia")) && str(a.getAsJsonObject(), "aula").equals(p.get("aula"))) {
                return a.getAsJsonObject();
            }
        }
        throw new Refusal(404, "Falta desconhecida");
    }

    private JsonObject justify(JsonObject absence, String text, List<Part> parts) {
        absence.addProperty("justificacao", text);
        for (Part part : parts) {
            JsonObject document = new JsonObject();
            String url = store(part);
            document.addProperty("id", url.substring(url.lastIndexOf('=') + 1));
            document.addProperty("thumb", url);
            absence.getAsJsonArray("documentos").add(document);
        }
        return ok();
    }

    /** The week by its key, or without one the week holding that day; each day's "dia" is its date's first millisecond. */
    private JsonObject week(String day, String key) {
        JsonObject plan = data.getAsJsonObject("plan");
        for (JsonElement w : plan.getAsJsonObject("plan").getAsJsonArray("semana")) {
            JsonObject week = w.getAsJsonObject();
            if ((key == null || key.isEmpty()) && day != null
                    && day.compareTo(str(week, "inicio")) >= 0 && day.compareTo(str(week, "fim")) <= 0) {
                key = str(week, "valor");
            }
        }
        JsonObject week = found(plan.getAsJsonObject("weeks").get(String.valueOf(key)), "Semana").getAsJsonObject().deepCopy();
        for (JsonElement d : week.getAsJsonArray("dias")) {
            JsonObject detail = plan.getAsJsonObject("days").getAsJsonObject(str(d.getAsJsonObject(), "valor"));
            long start = LocalDate.parse(str(detail, "data")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            d.getAsJsonObject().addProperty("dia", String.valueOf(start));
        }
        return week;
    }

    private JsonObject exercise(String id) {
        for (Map.Entry<String, JsonElement> day : data.getAsJsonObject("plan").getAsJsonObject("days").entrySet()) {
            for (JsonElement e : day.getValue().getAsJsonObject().getAsJsonArray("exercicios")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Refusal(404, "Exercício desconhecido");
    }

    private JsonObject load(JsonObject exercise, String load) {
        if (load == null || load.trim().isEmpty()) {
            throw new Refusal(400, "Carga vazia");
        }
        exercise.addProperty("carga", load);
        if (!exercise.getAsJsonArray("cargas").contains(new JsonPrimitive(load))) {
            exercise.getAsJsonArray("cargas").add(load);
        }
        return ok();
    }

    private JsonObject unread(JsonObject user) {
        int count = 0;
        for (JsonElement chat : user.getAsJsonArray("conversations")) {
            for (JsonElement m : chat.getAsJsonObject().getAsJsonArray("messages")) {
                count += m.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", count);
        return reply;
    }

    /** The thread, now read; a text is first added as the user's own message. */
    private JsonObject chat(JsonObject user, String id, String text) {
        JsonObject chat = find(user.getAsJsonArray("conversations"), "id", id, "Conversa");
        if (text != null) {
            JsonObject message = new JsonObject();
            message.addProperty("sender", str(user.getAsJsonObject("profile"), "nome"));
            message.addProperty("body", text);
            message.addProperty("timestamp", System.currentTimeMillis());
            chat.getAsJsonArray("messages").add(message);
        }
        for (JsonElement m : chat.getAsJsonArray("messages")) {
            m.getAsJsonObject().addProperty("read", true);
        }
        return chat;
    }

    /** A new event of a group: in the group, in the events and in the school calendar. */
    private JsonObject addEvent(Map<String, String> p) {
        JsonObject group = find(data.getAsJsonArray("eventGroups"), "id", p.get("grupo"), "Grupo");
        if (p.get("titulo") == null || p.get("titulo").trim().isEmpty()) {
            throw new Refusal(400, "Falta o título");
        }
        LocalDate.parse(p.get("data"));
        int number = nextId++;
        String id = "ev" + number;
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("numero", number);
        event.addProperty("grupo", str(group, "id"));
        for (String field : new String[] {"titulo", "data", "inicio", "fim", "descricao"}) {
            event.addProperty(field, p.get(field));
        }
        event.addProperty("confirmado", false);
        data.getAsJsonArray("events").add(event);
        group.getAsJsonArray("eventos").add(id);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("data", p.get("data"));
        entry.addProperty("tipo", "E");
        entry.addProperty("inicio", p.get("inicio"));
        entry.addProperty("fim", p.get("fim"));
        entry.addProperty("texto1", p.get("titulo"));
        entry.addProperty("texto2", p.get("descricao"));
        entry.addProperty("cor", str(group, "cor"));
        data.getAsJsonArray("schedule").add(entry);
        return ok();
    }

    // Helpers

    private String store(Part part) {
        String id = Integer.toString(nextId++);
        uploads.put(id, part.bytes);
        return url() + "foto?id=" + id;
    }

    private static Part part(List<Part> parts, String name) {
        for (Part part : parts) {
            if (part.name.equals(name) && part.bytes.length > 0) {
                return part;
            }
        }
        throw new Refusal(400, "Falta o ficheiro " + name);
    }

    private static JsonArray between(JsonArray items, String field, Map<String, String> p) {
        String from = p.get("inicio");
        String to = p.get("fim");
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            String date = str(item.getAsJsonObject(), field);
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) < 0)) {
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray items, String field, String value, String what) {
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), field).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        throw new Refusal(404, what + " não encontrado: " + value);
    }

    private static void remove(JsonArray items, String field, String value, String what) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), field).equals(value)) {
                it.remove();
                return;
            }
        }
        throw new Refusal(404, what + " não encontrado: " + value);
    }

    private static <T> T found(T item, String what) {
        if (item == null) {
            throw new Refusal(404, what + " não encontrado");
        }
        return item;
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(String status, String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("error", error);
        return reply;
    }

    private static JsonObject ok() {
        return status("OK", null);
    }

    /** Replaces the date tokens of the data file with real dates. */
    private JsonElement dates(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(dates(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, dates(array.get(i)));
            }
        } else if (element.isJsonPrimitive()) {
            Matcher token = DATE_TOKEN.matcher(element.getAsString());
            if (token.matches()) {
                LocalDate base = token.group(1).equals("w") ? today.with(DayOfWeek.MONDAY) : today;
                return new JsonPrimitive(base.plusDays(Integer.parseInt(token.group(2))).toString());
            }
        }
        return element;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, List<Part> parts) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : text.split(Pattern.quote("--" + boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(chunk);
            if (head < 0 || !name.find()) {
                continue;
            }
            byte[] content = chunk.substring(head + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (chunk.substring(0, head).contains("filename=")) {
                parts.add(new Part(name.group(1), content));
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
