// Stand-in for the service-desk API server: answers the app's calls from in-memory state seeded
// from stubs/server/data.json (read relative to the working directory, the project base dir).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String API = "/service/api/v8.6";
    static final Gson gson = new Gson();
    static final ZoneOffset TZ = ZoneOffset.ofHours(-5);
    static final Map<Integer, String> PREFIX = Map.of(1, "IM", 2, "PM", 3, "CHG", 4, "RF", 10, "TICKET");
    static final Map<Integer, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(1, "Incident");
        TYPES.put(2, "Problem");
        TYPES.put(3, "Change");
        TYPES.put(4, "ServiceCall");
        TYPES.put(10, "Precase");
    }

    static HttpServer server;
    static ExecutorService pool;
    static String base;
    static Db db;
    static Map<String, Sess> sessions;
    static int seq, caseSeq;

    static class Db {
        int apiVersion;
        Map<String, String> config, providers, languages;
        List<Person> clients;
        List<Prj> projects;
        List<Svc> services;
        List<Cat> categories;
        List<St> states;
        List<Kase> cases;
        List<Doc> files;
        List<Ci> cis;
        List<Fld> fields;
    }

    static class Person {
        String id, userName, password, firstName, lastName, address, email, phone, mobile, document, isEnabled, picture, companyId, companyName, language;
        boolean anonymous;
    }

    static class Prj {
        String id, name;
        List<String> companies = new ArrayList<>();
    }

    static class Svc {
        String id, projectId, name, urlimage;
        boolean requireCi;
    }

    static class Cat {
        String id, serviceId, name, parentId;
    }

    static class St {
        String id, name;
        boolean closed;
        List<Integer> types = new ArrayList<>();
    }

    static class Kase {
        String id, customerId, projectId, serviceId, categoryId, stateId, subject, description, solution, ci, created;
        int type;
        List<Nt> notes = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
    }

    static class Nt {
        String id, authorId, author, type, content, created;
    }

    static class Doc {
        String id, name, contentType, caseId, owner, text;
        transient byte[] data;
    }

    static class Ci {
        int Id, CategoryId;
        String Name, Serial, AssetTag, Model, Brand, CategoryName;
        List<String> services = new ArrayList<>();
    }

    static class Fld {
        int id, type, parent;
        String name, group, on, project, min, max;
        boolean mandatory, readOnly;
        List<Integer> types = new ArrayList<>();
        List<Lk> lookup = new ArrayList<>();
    }

    static class Lk {
        int id, parent;
        String value;
    }

    static class Sess {
        String clientId, registrationId;
    }

    // Request bodies, named as the app's entities serialize.
    static class KV {
        String key, value;
    }

    static class Login {
        String username, password;
        List<KV> data;
    }

    static class Ref {
        String id;
    }

    static class CaseIn {
        String subject, description, friendlyId;
        Ref project, type, service, category, state;
    }

    static class Req {
        Pg pagination;
        List<Crit> filter;
    }

    static class Pg {
        int pageIndex, pageSize;
        boolean isAscending;
        String orderField;
    }

    static class Crit {
        String field, value;
    }

    static class Asdk {
        PgA Paging;
        List<CritA> Criteria;
    }

    static class PgA {
        int Start, End = 10;
    }

    static class CritA {
        String FieldName, Value;
    }

    static class Objs {
        String type, category, service, status, caseId, project;
        Boolean additionalFieldType;
    }

    static class FieldIn {
        int id;
        String value;
    }

    static class Pw {
        String email, oldPassword, newPassword;
    }

    static class NoteIn {
        String content;
    }

    static class Call {
        String method, path, body, token;
        byte[] raw;
        Headers h;
        Sess s;
        Map<String, String> q = new HashMap<>();
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String key) {
            super(key, null, false, false);
            this.status = status;
        }
    }

    /**
     * Starts on 127.0.0.1 (port 0: any free one) with fresh state; returns the base URL the app
     * stores as its host.
     */
    public static synchronized String start(int port) {
        stop();
        try {
            db = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8), Db.class);
            sessions = new HashMap<>();
            seq = 0;
            caseSeq = 0;
            for (Kase k : db.cases) {
                caseSeq = Math.max(caseSeq, number(k));
                for (Nt n : k.notes) {
                    n.id = String.valueOf(++seq);
                }
            }
            for (Doc d : db.files) {
                d.id = String.valueOf(++seq);
                d.data = d.text.getBytes(UTF_8);
                d.contentType = mime(d.name);
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/asdkapi", StubServer::handle);
            pool = Executors.newCachedThreadPool();
            server.setExecutor(pool);
            server.start();
            return base = "http://127.0.0.1:" + server.getAddress().getPort() + "/asdkapi";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /**
     * The live session configuration and providers, for tests that need other settings.
     */
    public static Map<String, String> config() {
        return db.config;
    }

    public static Map<String, String> providers() {
        return db.providers;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        Call c = new Call();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            c.raw = ex.getRequestBody().readAllBytes();
            c.h = ex.getRequestHeaders();
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getPath().substring("/asdkapi".length());
            c.body = new String(c.raw, UTF_8).trim();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String p : query.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) {
                        c.q.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
                    }
                }
            }
            Object r;
            synchronized (StubServer.class) {
                c.token = c.h.getFirst("Authorization");
                c.s = c.token == null ? null : sessions.get(c.token);
                if (c.s == null) {
                    c.token = null;
                }
                r = route(c);
            }
            if (r instanceof Doc) {
                type = ((Doc) r).contentType;
                out = ((Doc) r).data;
            } else {
                out = gson.toJson(r).getBytes(UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain; charset=utf-8";
            out = f.getMessage().getBytes(UTF_8);
        } catch (JsonParseException | NumberFormatException e) {
            status = 400;
            type = "text/plain; charset=utf-8";
            out = "BadRequest".getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = "ServerError".getBytes(UTF_8);
        }
        if (c.token != null) {
            ex.getResponseHeaders().set("Authorization", c.token);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    static Object route(Call c) throws IOException {
        String r = c.method + " " + c.path;
        String[] g;
        // Calls that need no session.
        if (r.equals("GET ") || r.equals("GET /")) {
            return "service desk API";
        }
        if (r.equals("GET /logo.png")) {
            return logo();
        }
        if ((g = m(r, "GET " + API + "/file/*/download")) != null) {
            String id = g[0];
            Doc d = one(db.files, x -> x.id.equals(id));
            if (d == null) {
                throw fail(404, "NotFound");
            }
            return d;
        }
        if (r.equals("GET /api/v8.6/setting/version")) {
            return db.apiVersion;
        }
        if (r.equals("GET " + API + "/session/configuration")) {
            Map<String, String> m = new LinkedHashMap<>(db.config);
            m.put("LogoImageURL", base + "/logo.png");
            return container(m);
        }
        if (r.equals("GET " + API + "/session/providers")) {
            return container(db.providers);
        }
        if (r.equals("POST " + API + "/session/validate")) {
            return validate(c);
        }
        if (r.equals("POST " + API + "/client/login")) {
            return login(c);
        }
        if (r.equals("POST " + API + "/client/")) {
            return register(c);
        }
        if (r.equals("POST " + API + "/client/password/recovery")) {
            Pw p = in(c, Pw.class);
            return p.email != null && byEmail(p.email.trim()) != null;
        }

        if (c.s == null) {
            throw fail(401, "Unauthorized");
        }
        Person me = one(db.clients, x -> x.id.equals(c.s.clientId));
        if (r.equals("POST " + API + "/client/logout")) {
            sessions.remove(c.token);
            c.token = null;
            return true;
        }
        if (r.equals("PUT " + API + "/client/password")) {
            Pw p = in(c, Pw.class);
            if (p.oldPassword == null || !p.oldPassword.equals(me.password) || p.newPassword == null || p.newPassword.trim().length() < 6) {
                return false;
            }
            me.password = p.newPassword.trim();
            return true;
        }
        if ((g = m(r, "GET " + API + "/client/*")) != null) {
            return pub(self(me, g[0]));
        }
        if ((g = m(r, "PUT " + API + "/client/*")) != null) {
            Person n = in(c, Person.class);
            self(me, g[0]);
            if (n.firstName != null && n.firstName.trim().isEmpty()) {
                throw fail(400, "InvalidClient");
            }
            if (n.email != null && !n.email.trim().equalsIgnoreCase(me.email) && byEmail(n.email.trim()) != null) {
                throw fail(400, "UserExist");
            }
            me.firstName = or(n.firstName, me.firstName);
            me.lastName = or(n.lastName, me.lastName);
            me.phone = or(n.phone, me.phone);
            me.mobile = or(n.mobile, me.mobile);
            me.address = or(n.address, me.address);
            me.email = or(n.email, me.email);
            me.document = or(n.document, me.document);
            return pub(me);
        }
        if ((g = m(r, "GET " + API + "/client/*/project/list")) != null) {
            self(me, g[0]);
            return list(db.projects, p -> visible(me, p), p -> obj("id", p.id, "name", p.name));
        }
        if ((g = m(r, "GET " + API + "/project/*/service/list")) != null) {
            Prj p = project(me, g[0]);
            return list(db.services, x -> x.projectId.equals(p.id), x -> obj("id", x.id, "name", x.name, "urlimage", x.urlimage));
        }
        if ((g = m(r, "GET " + API + "/project/*/status/list")) != null) {
            project(me, g[0]);
            return list(states(num(c.q.get("casetype"))), x -> true, x -> obj("id", x.id, "name", x.name, "data", new ArrayList<>()));
        }
        if ((g = m(r, "GET /api/v8.6/service/*/*/detail")) != null) {
            Svc v = service(me, g[0], g[1]);
            return obj("id", v.id, "name", v.name, "urlimage", v.urlimage, "RequireCi", v.requireCi);
        }
        if ((g = m(r, "GET " + API + "/service/*/category/list")) != null) {
            Svc v = service(me, g[0], c.q.get("projectId"));
            return list(db.categories, x -> x.serviceId.equals(v.id), x -> obj("id", x.id, "name", x.name, "parentId", x.parentId));
        }
        if (r.equals("POST " + API + "/case/enableditemtype/list")) {
            // Every type is offered, and accepted, in every project.
            return TYPES.keySet();
        }
        if (r.equals("GET " + API + "/language/list")) {
            return container(db.languages).get("data");
        }
        if ((g = m(r, "POST " + API + "/language/set/*")) != null) {
            if (!db.languages.containsKey(g[0])) {
                throw fail(400, "InvalidLanguage");
            }
            me.language = g[0];
            return true;
        }
        if (r.equals("POST " + API + "/case/")) {
            return createCase(in(c, CaseIn.class), me);
        }
        if (r.equals("POST " + API + "/case/list")) {
            return caseList(me, in(c, Req.class));
        }
        if (r.equals("POST " + API + "/case/counter/list")) {
            return counters(me, in(c, Req.class));
        }
        if (r.equals("POST " + API + "/case/file")) {
            return upload(c, me);
        }
        if ((g = m(r, "GET " + API + "/case/*/file/list")) != null) {
            String id = g[0].equals("0") ? null : own(me, g[0]).id;
            List<Object> l = list(db.files, d -> id == null ? d.caseId == null && me.id.equals(d.owner) : id.equals(d.caseId), StubServer::docOut);
            return obj("count", l.size(), "data", l);
        }
        if ((g = m(r, "GET " + API + "/case/*/note/list")) != null) {
            List<Nt> l = new ArrayList<>(own(me, g[0]).notes);
            l.sort(Comparator.comparingLong((Nt n) -> ms(n.created)).reversed());
            return obj("count", l.size(), "data", list(l, n -> true, StubServer::noteOut));
        }
        if ((g = m(r, "POST " + API + "/case/*/note")) != null) {
            Kase k = open(own(me, g[0]));
            NoteIn n = in(c, NoteIn.class);
            if (n.content == null || n.content.trim().isEmpty()) {
                throw fail(400, "InvalidNote");
            }
            Nt t = new Nt();
            t.id = String.valueOf(++seq);
            t.authorId = me.id;
            t.author = (me.firstName + " " + (me.lastName == null ? "" : me.lastName)).trim();
            t.type = "11";
            t.content = n.content;
            t.created = now();
            k.notes.add(t);
            return noteOut(t);
        }
        if ((g = m(r, "POST " + API + "/case/*/additionalfield")) != null) {
            return saveFields(c, open(own(me, g[0])));
        }
        if ((g = m(r, "GET " + API + "/case/*")) != null) {
            return caseOut(own(me, g[0]));
        }
        if (r.equals("DELETE " + API + "/file/temp")) {
            db.files.removeIf(d -> d.caseId == null && me.id.equals(d.owner));
            return true;
        }
        if ((g = m(r, "DELETE " + API + "/file/*")) != null) {
            String id = g[0];
            Doc d = one(db.files, x -> x.caseId == null ? me.id.equals(x.owner) && (id.equals(x.id) || id.equals(x.name))
                    : id.equals(x.id) && one(db.cases, k -> k.id.equals(x.caseId) && k.customerId.equals(me.id)) != null);
            if (d == null) {
                return false;
            }
            if (d.caseId != null) {
                open(own(me, d.caseId));
            }
            return db.files.remove(d);
        }
        if (r.equals("POST " + API + "/additionalfield/list")) {
            return fieldList(in(c, Objs.class), me);
        }
        if ((g = m(r, "GET " + API + "/additionalfield/*/lookup/values")) != null) {
            String id = g[0];
            Fld f = one(db.fields, x -> String.valueOf(x.id).equals(id));
            int parent = num(c.q.get("parentId"));
            return f == null ? new ArrayList<>() : list(f.lookup, l -> f.parent <= 0 || l.parent == parent, l -> obj("id", l.id, "value", l.value));
        }
        if (r.equals("POST /api/v8.6/ci/list")) {
            return ciList(in(c, Asdk.class));
        }
        throw fail(404, "NotFound");
    }

    static Object validate(Call c) {
        boolean valid = c.s != null;
        if (!valid && c.body.startsWith("{")) {
            KV kv = gson.fromJson(c.body, KV.class);
            c.s = kv.value == null ? null : sessions.get(kv.value);
            valid = c.s != null;
        }
        if (valid && c.h.getFirst("RegistrationId") != null) {
            c.s.registrationId = c.h.getFirst("RegistrationId");
        }
        return valid;
    }

    static Object login(Call c) {
        Login in = in(c, Login.class);
        Map<String, String> d = new HashMap<>();
        if (in.data != null) {
            for (KV kv : in.data) {
                d.put(kv.key, kv.value);
            }
        }
        Person p = null;
        if ("true".equalsIgnoreCase(d.get("IsAnonymous"))) {
            if (!"true".equalsIgnoreCase(db.config.get("AnonymousUserIsEnabled"))) {
                throw fail(400, "AnonymousDisabled");
            }
            p = one(db.clients, x -> x.anonymous);
        } else if (in.username != null && in.password != null && (d.get("SERVERID") == null || db.providers.containsKey(d.get("SERVERID")))) {
            String user = in.username.trim();
            p = one(db.clients, x -> !x.anonymous && !"false".equals(x.isEnabled) && in.password.equals(x.password)
                    && (user.equalsIgnoreCase(x.userName) || user.equalsIgnoreCase(x.email)));
        }
        if (p == null) {
            throw fail(400, "FailureLogin");
        }
        Sess s = new Sess();
        s.clientId = p.id;
        s.registrationId = c.h.getFirst("RegistrationId");
        c.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(c.token, s);
        return pub(p);
    }

    static Object register(Call c) {
        Person p = in(c, Person.class);
        if (blank(p.firstName) || blank(p.email) || blank(p.password)) {
            throw fail(400, "InvalidClient");
        }
        p.email = p.email.trim();
        if (byEmail(p.email) != null) {
            throw fail(400, "UserExist");
        }
        p.id = String.valueOf(db.clients.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
        p.userName = p.email;
        p.password = p.password.trim();
        p.isEnabled = "true";
        p.anonymous = false;
        db.clients.add(p);
        return pub(p);
    }

    static Object createCase(CaseIn in, Person me) {
        Prj p = project(me, id(in.project));
        int type = num(id(in.type));
        if (!TYPES.containsKey(type)) {
            throw fail(400, "InvalidType");
        }
        Svc v = id(in.service) == null ? null : service(me, id(in.service), p.id);
        if (v == null && type != 10) {
            throw fail(400, "InvalidService");
        }
        Cat ct = id(in.category) == null ? null : one(db.categories, x -> x.id.equals(id(in.category)) && v != null && x.serviceId.equals(v.id));
        if (id(in.category) != null && ct == null) {
            throw fail(400, "InvalidCategory");
        }
        if (v != null && v.requireCi && blank(in.friendlyId)) {
            throw fail(400, "CiRequired");
        }
        if (blank(in.subject)) {
            throw fail(400, "InvalidSubject");
        }
        St s = id(in.state) == null ? one(states(type), x -> !x.closed) : one(states(type), x -> x.id.equals(id(in.state)));
        if (s == null) {
            throw fail(400, "InvalidState");
        }
        Ci ci = one(db.cis, x -> String.valueOf(x.Id).equals(in.friendlyId));
        Kase k = new Kase();
        k.id = PREFIX.get(type) + "-" + ++caseSeq;
        k.customerId = me.id;
        k.projectId = p.id;
        k.type = type;
        k.serviceId = v == null ? null : v.id;
        k.categoryId = ct == null ? null : ct.id;
        k.stateId = s.id;
        k.subject = in.subject.trim();
        k.description = in.description;
        k.ci = ci != null ? ci.Name : blank(in.friendlyId) ? null : in.friendlyId;
        k.created = now();
        db.cases.add(k);
        // The temporary files of the client go to the new case.
        for (Doc d : db.files) {
            if (d.caseId == null && me.id.equals(d.owner)) {
                d.caseId = k.id;
                d.owner = null;
            }
        }
        return caseOut(k);
    }

    /**
     * The client's own cases that meet the Request's filter: a CustomerId naming another client finds none, IsClosed
     * keeps the closed or the open ones, and any other criterion's value is a text searched for.
     */
    static List<Kase> cases(Person me, Req q) {
        int closed = 1;
        String text = null;
        for (Crit cr : q.filter) {
            String f = cr.field == null ? "" : cr.field.toLowerCase(), v = cr.value == null ? "" : cr.value.trim();
            switch (f) {
                case "customerid":
                    if (!v.isEmpty() && !v.equals(me.id)) {
                        return new ArrayList<>();
                    }
                    break;
                case "isclosed":
                    closed = v.equals("true") ? 3 : 2;
                    break;
                default:
                    text = v.isEmpty() ? text : v.toLowerCase();
            }
        }
        List<Kase> l = new ArrayList<>();
        for (Kase k : db.cases) {
            boolean isClosed = st(k.stateId).closed;
            if (!k.customerId.equals(me.id) || closed == 2 && isClosed || closed == 3 && !isClosed
                    || text != null && !(k.id + " " + k.subject + " " + k.description + " " + k.ci).toLowerCase().contains(text)) {
                continue;
            }
            l.add(k);
        }
        return l;
    }

    static Object caseList(Person me, Req q) {
        List<Kase> l = cases(me, q);
        Pg pg = q.pagination;
        Comparator<Kase> cmp;
        switch (pg.orderField) {
            case "Id":
                cmp = Comparator.comparingInt(StubServer::number);
                break;
            case "StateId":
                cmp = Comparator.comparing((Kase k) -> st(k.stateId).name).thenComparingInt(StubServer::number);
                break;
            case "ProjectId":
                cmp = Comparator.comparing((Kase k) -> one(db.projects, p -> p.id.equals(k.projectId)).name).thenComparingInt(StubServer::number);
                break;
            default:
                cmp = Comparator.comparingLong((Kase k) -> ms(k.created)).thenComparingInt(StubServer::number);
        }
        l.sort(pg.isAscending ? cmp : cmp.reversed());
        int size = pg.pageSize, from = Math.min(l.size(), pg.pageIndex * size);
        return obj("SearchAdvancedResult", obj("count", l.size(), "data", list(l.subList(from, Math.min(l.size(), from + size)), k -> true, StubServer::caseOut)));
    }

    static Object counters(Person me, Req q) {
        Map<String, Integer> m = new LinkedHashMap<>();
        List<Kase> l = cases(me, q);
        m.put("Total", l.size());
        m.put("Open", 0);
        m.put("Closed", 0);
        for (String t : TYPES.values()) {
            m.put(t, 0);
        }
        for (Kase k : l) {
            m.merge(st(k.stateId).closed ? "Closed" : "Open", 1, Integer::sum);
            m.merge(TYPES.get(k.type), 1, Integer::sum);
        }
        return list(new ArrayList<>(m.entrySet()), e -> true, e -> obj("Key", e.getKey(), "Value", String.valueOf(e.getValue())));
    }

    static Map<String, Object> caseOut(Kase k) {
        Prj p = one(db.projects, x -> x.id.equals(k.projectId));
        Svc v = one(db.services, x -> x.id.equals(k.serviceId));
        Cat ct = one(db.categories, x -> x.id.equals(k.categoryId));
        St s = st(k.stateId);
        int files = (int) db.files.stream().filter(d -> k.id.equals(d.caseId)).count();
        return obj("id", k.id, "subject", k.subject, "description", k.description, "solution", k.solution,
                "authorId", k.customerId, "friendlyId", k.ci, "project", obj("id", p.id, "name", p.name),
                "service", obj("id", k.serviceId, "name", v == null ? null : v.name),
                "category", obj("id", k.categoryId, "name", ct == null ? null : ct.name, "parentId", ct == null ? null : ct.parentId),
                "type", obj("id", String.valueOf(k.type), "name", TYPES.get(k.type)), "state", obj("id", s.id, "name", s.name),
                "isClosed", s.closed, "hasSurvey", false, "hasNewNotes", false, "estimatedDate", net(k.created),
                "counters", List.of(obj("Key", "Notes", "Value", String.valueOf(k.notes.size())),
                        obj("Key", "Files", "Value", String.valueOf(files)),
                        obj("Key", "AdditionalFields", "Value", String.valueOf(fieldsOf(k).size()))));
    }

    static Object upload(Call c, Person me) {
        Map<String, Object> form = multipart(c.h.getFirst("Content-Type"), c.raw);
        Doc d = (Doc) form.values().stream().filter(x -> x instanceof Doc).findFirst().orElse(null);
        if (d == null) {
            throw fail(400, "NoFile");
        }
        String item = nz((String) form.get("itemId"));
        if (item == null) {
            d.owner = me.id;
        } else {
            d.caseId = open(own(me, PREFIX.get(num((String) form.get("itemType"))) + "-" + item)).id;
        }
        d.id = String.valueOf(++seq);
        db.files.add(d);
        return docOut(d);
    }

    static Object docOut(Doc d) {
        return obj("id", d.id, "name", d.name, "contentType", d.contentType, "size", String.valueOf(d.data.length),
                "path", base + API + "/file/" + d.id + "/download");
    }

    static Object noteOut(Nt n) {
        return obj("id", n.id, "type", obj("id", n.type, "name", num(n.type) <= 10 ? "Specialist" : "Client"),
                "content", n.content, "isEnabled", true, "authorId", n.authorId, "author", n.author,
                "createdAt", net(n.created), "lastUpdateBy", n.author, "lastUpdate", net(n.created));
    }

    static Object fieldList(Objs o, Person me) {
        Kase k = nz(o.caseId) == null ? null : own(me, o.caseId);
        String project = k != null ? k.projectId : o.project;
        int type = k != null ? k.type : num(o.type);
        List<Fld> l;
        if (!Boolean.TRUE.equals(o.additionalFieldType)) {
            l = fields("basic", null, project, type);
        } else if (o.service != null) {
            l = fields("service", o.service, project, type);
        } else if (o.category != null) {
            l = fields("category", o.category, project, type);
        } else {
            St s = o.status != null ? st(o.status) : k != null ? st(k.stateId) : one(states(type), x -> !x.closed);
            l = fields("state", s == null ? null : s.id, project, type);
        }
        return list(l, f -> true, f -> fieldOut(f, k));
    }

    static List<Fld> fields(String group, String on, String project, int type) {
        List<Fld> l = new ArrayList<>();
        for (Fld f : db.fields) {
            if (f.group.equals(group) && (f.on == null || f.on.equals(on)) && (f.project == null || f.project.equals(project))
                    && (f.types.isEmpty() || f.types.contains(type))) {
                l.add(f);
            }
        }
        return l;
    }

    static List<Fld> fieldsOf(Kase k) {
        List<Fld> l = fields("basic", null, k.projectId, k.type);
        l.addAll(fields("state", k.stateId, k.projectId, k.type));
        if (k.type != 10) {
            l.addAll(fields("service", k.serviceId, k.projectId, k.type));
            l.addAll(fields("category", k.categoryId, k.projectId, k.type));
        }
        return l;
    }

    static Object fieldOut(Fld f, Kase k) {
        String v = k == null ? null : k.fields.get(String.valueOf(f.id));
        v = v == null || v.isEmpty() ? null : v;
        List<Object> data = new ArrayList<>(List.of(kv("IsBasic", String.valueOf(f.group.equals("basic"))), kv("IsMandatory", String.valueOf(f.mandatory))));
        if (f.parent > 0 || f.type == 3) {
            data.add(kv("IdParentField", f.parent > 0 ? String.valueOf(f.parent) : ""));
        }
        if (f.min != null) {
            data.add(kv("MinValue", f.min));
        }
        if (f.max != null) {
            data.add(kv("MaxValue", f.max));
        }
        int lookup = v == null || f.type != 3 ? -1 : lookupId(f, k.fields, v);
        return obj("id", f.id, "name", f.name, "type", f.type, "value", v, "readOnly", f.readOnly, "data", data,
                "ValueLookup", lookup < 0 ? obj("id", -1, "value", "") : obj("id", lookup, "value", v));
    }

    /**
     * The lookup id of a combo's text; a child combo's value must belong to its parent's value.
     */
    static int lookupId(Fld f, Map<String, String> values, String v) {
        int parent = -1;
        Fld p = one(db.fields, x -> x.id == f.parent);
        if (p != null && values.get(String.valueOf(p.id)) != null) {
            parent = lookupId(p, values, values.get(String.valueOf(p.id)));
        }
        for (Lk l : f.lookup) {
            if (l.value.equals(v) && (f.parent <= 0 || l.parent == parent)) {
                return l.id;
            }
        }
        return -1;
    }

    static Object saveFields(Call c, Kase k) {
        List<FieldIn> in = gson.fromJson(c.body, new TypeToken<List<FieldIn>>() {
        }.getType());
        if (in == null) {
            throw fail(400, "BadRequest");
        }
        List<Fld> allowed = fieldsOf(k);
        Map<String, String> values = new LinkedHashMap<>(k.fields);
        for (FieldIn x : in) {
            Fld f = one(allowed, y -> y.id == x.id);
            if (f == null || f.readOnly) {
                throw fail(400, "InvalidField");
            }
            String v = x.value == null ? "" : x.value.trim();
            if (f.type == 5) {
                v = v.equals("1") || v.equalsIgnoreCase("true") ? "1" : "0";
            }
            if (v.isEmpty() && f.mandatory) {
                throw fail(400, "MandatoryField");
            }
            if (f.type == 6 && !v.isEmpty()) {
                long n = Long.parseLong(v);
                if (f.min != null && n < Long.parseLong(f.min) || f.max != null && n > Long.parseLong(f.max)) {
                    throw fail(400, "ValueOutOfRange");
                }
            }
            values.put(String.valueOf(f.id), v);
        }
        for (FieldIn x : in) {
            Fld f = one(allowed, y -> y.id == x.id);
            String v = values.get(String.valueOf(f.id));
            if (f.type == 3 && !v.isEmpty() && lookupId(f, values, v) < 0) {
                throw fail(400, "InvalidLookup");
            }
        }
        k.fields = values;
        return true;
    }

    static Object ciList(Asdk a) {
        String text = "", service = "0";
        for (CritA x : a.Criteria == null ? new ArrayList<CritA>() : a.Criteria) {
            if ("MULTIFIELD".equalsIgnoreCase(x.FieldName) && x.Value != null) {
                text = x.Value.trim().toLowerCase();
            } else if ("SERVICEID".equalsIgnoreCase(x.FieldName) && x.Value != null) {
                service = x.Value;
            }
        }
        PgA pg = a.Paging == null ? new PgA() : a.Paging;
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Ci ci : db.cis) {
            if (!(ci.Name + " " + ci.Serial + " " + ci.AssetTag + " " + ci.Model + " " + ci.Brand).toLowerCase().contains(text)
                    || !(service.equals("0") || ci.services.isEmpty() || ci.services.contains(service))) {
                continue;
            }
            // Start and End are both taken in: 0..10, then 11..20.
            if (i >= pg.Start && i <= pg.End) {
                JsonObject o = gson.toJsonTree(ci).getAsJsonObject();
                o.remove("services");
                out.add(o);
            }
            i++;
        }
        return obj("Data", out);
    }

    /**
     * A small logo: one circle in the session colour.
     */
    static Doc logo() throws IOException {
        int rgb = Integer.parseInt(db.config.getOrDefault("TextPrincipalColor", "F5846F"), 16);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                if ((x - 48) * (x - 48) + (y - 48) * (y - 48) < 40 * 40) {
                    img.setRGB(x, y, 0xFF000000 | rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Doc d = new Doc();
        d.contentType = "image/png";
        d.data = out.toByteArray();
        return d;
    }

    static Map<String, Object> multipart(String type, byte[] b) {
        Map<String, Object> out = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            throw fail(400, "BadRequest");
        }
        byte[] d = ("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        for (int i = find(b, d, 0); i >= 0; ) {
            int start = i + d.length + 2, next = find(b, d, start), head = find(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String h = new String(b, start, head - start, UTF_8);
            byte[] body = Arrays.copyOfRange(b, head + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            if (name.find() && file.find()) {
                Doc x = new Doc();
                x.name = file.group(1).substring(file.group(1).lastIndexOf('/') + 1);
                x.contentType = mime(x.name);
                x.data = body;
                out.put(name.group(1), x);
            } else if (name.find(0)) {
                out.put(name.group(1), new String(body, UTF_8));
            }
            i = next;
        }
        return out;
    }

    static int find(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // Look-ups that fail with 403/404 when the client may not see the thing.
    static Person self(Person me, String id) {
        if (!me.id.equals(id)) {
            throw fail(403, "Forbidden");
        }
        return me;
    }

    static Kase own(Person me, String id) {
        Kase k = one(db.cases, x -> x.id.equals(id) && x.customerId.equals(me.id));
        if (k == null) {
            throw fail(404, "NotFound");
        }
        return k;
    }

    static Kase open(Kase k) {
        if (st(k.stateId).closed) {
            throw fail(400, "CaseClosed");
        }
        return k;
    }

    static Prj project(Person me, String id) {
        Prj p = one(db.projects, x -> x.id.equals(id) && visible(me, x));
        if (p == null) {
            throw fail(404, "NotFound");
        }
        return p;
    }

    static Svc service(Person me, String id, String projectId) {
        Svc v = one(db.services, x -> x.id.equals(id) && (projectId == null || x.projectId.equals(projectId)));
        if (v == null) {
            throw fail(404, "NotFound");
        }
        project(me, v.projectId);
        return v;
    }

    static boolean visible(Person me, Prj p) {
        return p.companies.isEmpty() || p.companies.contains(me.companyId);
    }

    static List<St> states(int type) {
        List<St> l = new ArrayList<>();
        for (St s : db.states) {
            if (s.types.isEmpty() || s.types.contains(type)) {
                l.add(s);
            }
        }
        return l;
    }

    static St st(String id) {
        return one(db.states, x -> x.id.equals(id));
    }

    static Person byEmail(String email) {
        return one(db.clients, x -> !x.anonymous && (email.equalsIgnoreCase(x.email) || email.equalsIgnoreCase(x.userName)));
    }

    static JsonObject pub(Person p) {
        JsonObject o = gson.toJsonTree(p).getAsJsonObject();
        o.remove("password");
        return o;
    }

    // Small helpers.
    static <T> T in(Call c, Class<T> k) {
        T t = gson.fromJson(c.body, k);
        if (t == null) {
            throw fail(400, "BadRequest");
        }
        return t;
    }

    static Fail fail(int status, String key) {
        return new Fail(status, key);
    }

    static String[] m(String r, String pattern) {
        Matcher x = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E([^/]+)\\Q")).matcher(r);
        if (!x.matches()) {
            return null;
        }
        String[] g = new String[x.groupCount()];
        for (int i = 0; i < g.length; i++) {
            g[i] = x.group(i + 1);
        }
        return g;
    }

    static <T> T one(List<T> l, Predicate<T> p) {
        for (T x : l) {
            if (p.test(x)) {
                return x;
            }
        }
        return null;
    }

    static <T> List<Object> list(List<T> l, Predicate<T> p, java.util.function.Function<T, Object> f) {
        return l.stream().filter(p).map(f).collect(Collectors.toList());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Object kv(String key, String value) {
        return obj("key", key, "value", value);
    }

    static Map<String, Object> container(Map<String, String> m) {
        return obj("count", m.size(), "data", list(new ArrayList<>(m.entrySet()), e -> true, e -> kv(e.getKey(), e.getValue())));
    }

    static String id(Ref r) {
        return r == null ? null : nz(r.id);
    }

    static String mime(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    static String nz(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("0") ? null : s.trim();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String or(String value, String old) {
        return value != null ? value.trim() : old;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int number(Kase k) {
        return Integer.parseInt(k.id.substring(k.id.indexOf('-') + 1));
    }

    static String now() {
        return LocalDateTime.now(TZ).withNano(0).toString();
    }

    static long ms(String time) {
        return LocalDateTime.parse(time).toInstant(TZ).toEpochMilli();
    }

    static String net(String time) {
        return "/Date(" + ms(time) + "-0500)/";
    }
}
