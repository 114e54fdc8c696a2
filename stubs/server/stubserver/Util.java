package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** JSON building, lenient reading of request values, dates and money. */
final class Util {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter ISO_CS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS");
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH);

    private Util() {}

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(el(it));
        return a;
    }

    static JsonObject env(boolean status, String code, String message, Object payload) {
        JsonObject o = obj("Code", code, "Message", message, "Status", status);
        if (payload != null) o.add("Payload", el(payload));
        return o;
    }

    static JsonObject ok(String message, Object payload) { return env(true, "OK", message, payload); }

    static JsonObject fail(String code, String message, Object payload) { return env(false, code, message, payload); }

    static JsonElement get(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            if (o.has(k)) return o.get(k);
            for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
        }
        return null;
    }

    static String str(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(JsonObject o, String... keys) { return (int) Math.round(toDouble(str(o, keys))); }

    static double dbl(JsonObject o, String... keys) { return toDouble(str(o, keys)); }

    static double toDouble(String s) {
        try { return s == null || s.isEmpty() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int toInt(String s) { return (int) Math.round(toDouble(s)); }

    static JsonArray list(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        if (e != null && e.isJsonPrimitive()) {
            try { return GSON.fromJson(e.getAsString(), JsonArray.class); } catch (RuntimeException ignored) { }
        }
        return new JsonArray();
    }

    static LocalDate date(String s) {
        if (s == null || s.isBlank()) return null;
        s = s.trim();
        try {
            if (s.contains("/")) {
                String[] p = s.split("[/ T]");
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            }
            String[] p = s.split("[T ]")[0].split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long millis(String s) {
        LocalDate d = date(s);
        if (d == null) return 0;
        LocalDateTime t = d.atStartOfDay();
        int at = s.indexOf('T');
        if (at > 0) {
            String[] hms = s.substring(at + 1).split("[:.]");
            try {
                t = t.plusHours(Integer.parseInt(hms[0])).plusMinutes(Integer.parseInt(hms[1])).plusSeconds(Integer.parseInt(hms[2]));
                if (hms.length > 3) t = t.plusNanos((long) (Double.parseDouble("0." + hms[3]) * 1e9));
            } catch (RuntimeException ignored) { }
        }
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDateTime fromMillis(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault());
    }

    static String iso(LocalDate d) { return d == null ? "" : d.atStartOfDay().format(ISO); }

    static String iso(LocalDateTime t) { return t == null ? "" : t.format(ISO); }

    static String dayName(LocalDate d) { return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH); }

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    static String amount(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
