package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Util.*;

/**
 * The catalogue as the app's seed asset holds it (same lists and rows), each row stamped with the
 * time it last changed, so that GetTableRecords_v5 can answer the changes since a FilterDate.
 */
final class Catalog {
    static final int CITY = 3;
    private static final Map<String, String[]> KEYS = new LinkedHashMap<>();
    static {
        KEYS.put("ProductsList", new String[]{"ProductID"});
        KEYS.put("CategoryList", new String[]{"CategoryID"});
        KEYS.put("SubCategoryList", new String[]{"CategoryID"});
        KEYS.put("LocationList", new String[]{"LocationID"});
        KEYS.put("CityList", new String[]{"cityId"});
        KEYS.put("ProductPriceList", new String[]{"ProductPriceID"});
        KEYS.put("ProductSortList", new String[]{"ProductId", "CityId"});
        KEYS.put("SettingsList", new String[]{"TaskCharValue"});
    }

    static final class Row {
        JsonObject json;
        long stamp;
        Row(JsonObject json, long stamp) { this.json = json; this.stamp = stamp; }
    }

    static final class Product {
        int id, category, unitValue, max;
        String name, unit, image;
        double price;
    }

    final Map<String, LinkedHashMap<String, Row>> lists = new LinkedHashMap<>();
    final Map<String, List<Integer>> pincodes = new TreeMap<>();
    private final Map<Integer, Double> cityPrice = new HashMap<>();
    private long seedStamp, lastIssued;
    String source = "";

    Catalog() { for (String l : KEYS.keySet()) lists.put(l, new LinkedHashMap<>()); }

    void load(Path file) throws IOException {
        source = file.toString();
        JsonObject root = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
        seedStamp = Math.max(0, millis(str(root, "CurrentDate")));
        JsonObject payload = root.has("Payload") && root.get("Payload").isJsonObject() ? root.getAsJsonObject("Payload") : root;
        for (String l : KEYS.keySet())
            for (JsonElement e : list(payload, l))
                if (e.isJsonObject()) put(l, e.getAsJsonObject(), seedStamp);
        reindex();
    }

    private void put(String list, JsonObject row, long stamp) {
        StringBuilder key = new StringBuilder();
        for (String k : KEYS.get(list)) key.append(keyPart(str(row, k))).append('/');
        LinkedHashMap<String, Row> rows = lists.get(list);
        Row old = rows.get(key.toString());
        if (old == null) rows.put(key.toString(), new Row(row, stamp));
        else {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) old.json.add(e.getKey(), e.getValue());
            old.stamp = stamp;
        }
    }

    private void reindex() {
        cityPrice.clear();
        for (Row r : lists.get("ProductPriceList").values()) {
            JsonElement city = get(r.json, "RefCityID");
            int cityId = city != null && city.isJsonObject() ? num(city.getAsJsonObject(), "cityId") : num(r.json, "RefCityID");
            if (cityId == CITY) cityPrice.put(num(r.json, "RefProductID"), dbl(r.json, "SalePrice"));
        }
        pincodes.clear();
        for (Row r : lists.get("LocationList").values()) {
            if (num(r.json, "RefCityId") != CITY) continue;
            int id = num(r.json, "LocationID");
            String pin = str(r.json, "Pincode", "PinCode", "ZipCode");
            pincodes.computeIfAbsent(pin.isEmpty() ? String.valueOf(122000 + id) : pin, k -> new ArrayList<>()).add(id);
        }
    }

    private static String keyPart(String v) {
        double d = toDouble(v);
        return d != 0 && d == Math.rint(d) ? String.valueOf((long) d) : v;
    }

    /** Time stamps only move forward, so a change is never hidden behind a CurrentDate already handed out. */
    long issue(boolean change) {
        long now = System.currentTimeMillis() / 10 * 10;
        lastIssued = Math.max(Math.max(now, seedStamp), change ? lastIssued + 10 : lastIssued);
        return lastIssued;
    }

    JsonObject changesSince(long filter) {
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, LinkedHashMap<String, Row>> l : lists.entrySet()) {
            JsonArray a = new JsonArray();
            for (Row r : l.getValue().values()) if (r.stamp > filter) a.add(r.json.deepCopy());
            if (a.size() > 0) payload.add(l.getKey(), a);
        }
        return payload;
    }

    /**
     * Adds or changes one row; a product's SalePrice also becomes its city-3 price. A price row goes out
     * with its sort row, since the app's REPLACE of Tbl_price clears price_sort.
     */
    String upsert(String list, JsonObject row) {
        if (!KEYS.containsKey(list)) return "unknown list " + list + "; lists: " + KEYS.keySet();
        long stamp = issue(true);
        put(list, row, stamp);
        int pid = list.equals("ProductPriceList") ? num(row, "RefProductID") : num(row, "ProductID");
        if (list.equals("ProductsList") && get(row, "SalePrice") != null) {
            Row priceRow = null;
            int maxId = 0;
            for (Row r : lists.get("ProductPriceList").values()) {
                maxId = Math.max(maxId, num(r.json, "ProductPriceID"));
                JsonElement c = get(r.json, "RefCityID");
                if (num(r.json, "RefProductID") == pid && c != null && c.isJsonObject() && num(c.getAsJsonObject(), "cityId") == CITY) priceRow = r;
            }
            JsonObject p = priceRow != null ? priceRow.json.deepCopy()
                    : obj("ProductPriceID", maxId + 1, "RefProductID", pid, "RefCityID", obj("cityId", CITY, "cityName", cityName(CITY)));
            p.add("SalePrice", get(row, "SalePrice"));
            put("ProductPriceList", p, stamp);
        }
        if (list.equals("ProductPriceList") || (list.equals("ProductsList") && get(row, "SalePrice") != null)) {
            Row sort = lists.get("ProductSortList").get(pid + "/" + CITY + "/");
            int max = 0;
            for (Row r : lists.get("ProductSortList").values()) max = Math.max(max, num(r.json, "SortOrder"));
            if (sort != null) sort.stamp = stamp;
            else put("ProductSortList", obj("SortOrder", max + 1, "CityId", CITY, "ProductId", pid), stamp);
        }
        reindex();
        return null;
    }

    Product product(int id) {
        Row r = lists.get("ProductsList").get(id + "/");
        if (r == null || !"Y".equalsIgnoreCase(str(r.json, "IsActive")) || "Y".equalsIgnoreCase(str(r.json, "IsDeleted"))) return null;
        Product p = new Product();
        p.id = id;
        p.category = num(r.json, "RefCategoryID");
        p.name = str(r.json, "ProductName");
        p.unit = str(r.json, "unitName");
        p.unitValue = num(r.json, "UnitValue");
        p.image = str(r.json, "ImgName");
        p.max = num(r.json, "MaxLimit");
        p.price = cityPrice.getOrDefault(id, dbl(r.json, "SalePrice"));
        return p;
    }

    boolean hasImage(String folder, String name) {
        String list = folder.equalsIgnoreCase("Products") ? "ProductsList" : "CategoryList";
        String field = folder.equalsIgnoreCase("Products") ? "ImgName" : "CategoryImage";
        for (String l : folder.equalsIgnoreCase("Products") ? new String[]{list} : new String[]{list, "SubCategoryList"})
            for (Row r : lists.get(l).values()) if (str(r.json, field).equalsIgnoreCase(name)) return true;
        return false;
    }

    List<JsonObject> rows(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (Row r : lists.get(list).values()) out.add(r.json);
        return out;
    }

    String cityName(int id) {
        Row r = lists.get("CityList").get(id + "/");
        return r == null ? "" : str(r.json, "cityName");
    }

    String locationName(int id) {
        Row r = lists.get("LocationList").get(id + "/");
        return r == null ? "" : str(r.json, "LocationName");
    }

    boolean servesLocation(int id) {
        for (List<Integer> ids : pincodes.values()) if (ids.contains(id)) return true;
        return false;
    }

    String pincodeOf(int locationId) {
        for (Map.Entry<String, List<Integer>> e : pincodes.entrySet()) if (e.getValue().contains(locationId)) return e.getKey();
        return "";
    }
}
