package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Store.Address;
import stubserver.Store.Basket;
import stubserver.Store.Cancelled;
import stubserver.Store.Customer;
import stubserver.Server.Req;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Util.*;

/** The form-style Api.aspx, ShopApi.aspx, IofApi.aspx and ServiceApi.aspx operations (api.md §3); replies carry no envelope. */
final class FormApi {
    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private FormApi() {}

    static void routes(Map<String, Server.Handler> m, Store s) {
        m.put("aspx?getcustomerinfo", r -> customerInfo(s, r));
        m.put("aspx?getpincodelocations", r -> pincode(s, r));
        m.put("aspx?updatecustomeraddress", r -> updateAddress(s, r));
        m.put("aspx?apiappobjects", r -> appObjects(s, r));
        m.put("aspx?autoshipbasket", r -> baskets(s, r));
        m.put("aspx?autoshipmatrix", r -> matrix(s, r));
        m.put("aspx?apicancelledorders", r -> cancelledOrders(s, r));
    }

    static Customer member(Store s, Req r) {
        return s.byMid(toInt(r.form.getOrDefault("MembershipID", r.param("Mid"))));
    }

    static JsonObject wrap(String key, Object rows) { return obj(key, rows); }

    static Object customerInfo(Store s, Req r) {
        Customer c = member(s, r);
        JsonArray a = new JsonArray();
        if (c != null) {
            JsonObject info = obj("FirstName", c.first, "LastName", c.last, "MobileNo", c.mobile, "Email", c.email);
            String[][] keys = {{"Home", "HomeAddress", "RefLocationID", "ZipCode", "HomeLocation"},
                    {"Office", "OfficeAddress", "OfficeLocationID", "OfficePincode", "OfficeLocation"},
                    {"Other", "OtherAddress", "OtherLocationID", "OtherPincode", "OtherLocation"}};
            for (String[] k : keys) {
                Address ad = c.addresses.get(k[0]);
                info.addProperty(k[1], ad == null ? "" : ad.text);
                info.addProperty(k[2], ad == null ? "" : String.valueOf(ad.locationId));
                info.addProperty(k[3], ad == null ? "" : ad.pincode);
                info.addProperty(k[4], ad == null ? "" : s.catalog.locationName(ad.locationId));
            }
            a.add(info);
        }
        return wrap("CustomerInfo", a);
    }

    static Object pincode(Store s, Req r) {
        JsonArray a = new JsonArray();
        for (int id : s.catalog.pincodes.getOrDefault(r.param("Pincode"), List.of()))
            a.add(obj("LocationID", String.valueOf(id), "LocationName", s.catalog.locationName(id)));
        if (a.size() == 0) a.add(obj("LocationID", "0", "LocationName", "No Location"));
        return wrap("PincodeLocations", a);
    }

    static Object updateAddress(Store s, Req r) {
        Customer c = member(s, r);
        String type = OrderApi.addressType(r.param("AddressType")), pin = r.param("Pincode");
        int loc = toInt(r.param("LocationID"));
        String text = r.param("Address").replace("amp;", "&");
        String msg = null;
        if (c == null) msg = "Please log in again.";
        else if (text.isEmpty()) msg = "Please enter your address.";
        else if (!s.catalog.pincodes.containsKey(pin)) msg = "We do not deliver to pincode " + pin + " yet.";
        else if (!s.catalog.pincodes.get(pin).contains(loc)) msg = "Please choose a locality in pincode " + pin + ".";
        boolean saved = msg == null;
        if (saved) {
            Address a = c.addresses.computeIfAbsent(type, k -> new Address());
            a.text = text;
            a.pincode = pin;
            a.locationId = loc;
            if (type.equals("Home")) {
                c.address1 = text;
                c.locationId = loc;
                c.zip = pin;
                c.cityId = Catalog.CITY;
            }
            msg = type + " address saved (" + s.catalog.locationName(loc) + ").";
        }
        JsonArray a = new JsonArray();
        a.add(obj("Result", String.valueOf(saved), "Msg", msg));
        return obj("UpdateStatus", a, "Table", a);
    }

    static Object appObjects(Store s, Req r) {
        String type = r.param("ObjectType");
        return wrap(type.isEmpty() ? "Banners" : type, type.isEmpty() || type.equalsIgnoreCase("Banners") ? arr(GenericsApi.banners(s)) : new JsonArray());
    }

    static Basket basket(Customer c, String id) {
        for (Basket b : c.baskets) if (String.valueOf(b.id).equals(id)) return b;
        return null;
    }

    static Object baskets(Store s, Req r) {
        Customer c = member(s, r);
        String action = r.param("Action");
        if (action.equalsIgnoreCase("Insert")) {
            String name = r.param("BasketName");
            String msg = c == null ? "Please log in again." : name.isEmpty() ? "Please name your basket." : null;
            if (msg == null) for (Basket b : c.baskets) if (b.name.equalsIgnoreCase(name)) msg = "You already have a basket named " + name + ".";
            if (msg != null) return wrap("AddStatus", List.of(obj("Result", false, "Msg", msg, "BasketID", 0)));
            Basket b = s.newBasket(c, name);
            c.baskets.add(b);
            return wrap("AddStatus", List.of(obj("Result", true, "Msg", "Basket " + name + " added.", "BasketID", b.id)));
        }
        if (action.equalsIgnoreCase("UPDATE")) {
            Basket b = c == null ? null : basket(c, r.param("BasketID"));
            if (b == null) return wrap("Updatestatus", List.of(obj("Result", false, "Msg", "Basket " + r.param("BasketID") + " was not found.")));
            b.active = r.param("IsActive").equalsIgnoreCase("Y");
            b.deactivated = b.active ? null : s.now();
            s.touch(b);
            return wrap("Updatestatus", List.of(obj("Result", true, "Msg", "Basket " + b.name + (b.active ? " activated." : " deactivated."))));
        }
        JsonArray a = new JsonArray();
        if (c != null) for (Basket b : c.baskets) a.add(obj("BasketName", b.name, "BasketID", String.valueOf(b.id), "IsActive", b.active ? "Y" : "N"));
        return wrap("AutoShipBaskets", a);
    }

    static Object matrix(Store s, Req r) {
        Customer c = member(s, r);
        Basket b = c == null ? null : basket(c, r.param("BasketID"));
        // No BasketID (the app's edit screen opened from the My Auto-ship Basket checkout with no named basket): the weekly auto-ship.
        if (c != null && r.param("BasketID").isEmpty()) {
            if (c.autoship == null && r.param("Action").equalsIgnoreCase("INSERT")) c.autoship = s.newBasket(c, "My Auto-ship Basket");
            b = c.autoship;
        }
        if (r.param("Action").equalsIgnoreCase("INSERT")) return wrap("AddStatus", List.of(saveMatrix(s, c, b, r)));
        JsonArray a = new JsonArray();
        if (b != null)
            for (Map.Entry<Integer, Integer> l : b.items.entrySet()) {
                Catalog.Product p = s.catalog.product(l.getKey());
                JsonObject row = obj("RefMembershipID", String.valueOf(c.mid), "RefProductID", String.valueOf(l.getKey()),
                        "RefBasketID", String.valueOf(b.id), "Qty", String.valueOf(l.getValue()));
                for (int d = 1; d <= 7; d++) row.addProperty(WEEK[d - 1], b.mode.equals("weekly") && b.weekdays.contains(d));
                StringBuilder dates = new StringBuilder();
                for (int d : b.monthDays) dates.append(dates.length() == 0 ? "" : ",").append(d);
                row.addProperty("StartDate", iso(b.start));
                row.addProperty("IsAlternateDayItem", b.mode.equals("alternate"));
                row.addProperty("IsFortNightItem", b.mode.equals("fortnight"));
                row.addProperty("RandomDeliveryDates", b.mode.equals("dates") ? dates.toString() : "null");
                row.addProperty("ModifiedBy", c.name());
                row.addProperty("ModifiedOn", iso(b.modified));
                row.addProperty("IsActive", b.active ? "Y" : "N");
                row.addProperty("DeactivationDate", iso(b.deactivated));
                row.addProperty("ProductName", p == null ? "" : p.name);
                a.add(row);
            }
        return wrap("AutoShipBasketProducts", a);
    }

    static JsonObject saveMatrix(Store s, Customer c, Basket b, Req r) {
        if (b == null) return obj("Result", false, "Msg", "Basket " + r.param("BasketID") + " was not found.");
        String[] ids = r.param("ProductIDs").split(","), qtys = r.param("RespectiveQtys").split(",");
        if (r.param("ProductIDs").isEmpty() || ids.length != qtys.length) return obj("Result", false, "Msg", "Every product needs a quantity.");
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            int pid = toInt(ids[i]), qty = toInt(qtys[i]);
            if (s.catalog.product(pid) == null) return obj("Result", false, "Msg", "Product " + pid + " is no longer available.");
            if (qty > 0) items.merge(pid, qty, Integer::sum);
        }
        if (items.isEmpty()) return obj("Result", false, "Msg", "Please add at least one product.");
        String mode = null;
        java.util.Set<Integer> week = new java.util.TreeSet<>(), dates = new java.util.TreeSet<>();
        for (int d = 1; d <= 7; d++) if (r.param(WEEK[d - 1]).equals("1")) week.add(d);
        for (String d : r.param("RandomDeliveryDates").split(",")) if (toInt(d) >= 1 && toInt(d) <= 31) dates.add(toInt(d));
        if (!week.isEmpty()) mode = "weekly";
        else if (!dates.isEmpty()) mode = "dates";
        else if (r.param("IsAlternateDayItem").equals("1")) mode = "alternate";
        else if (r.param("IsFortNightItem").equals("1")) mode = "fortnight";
        if (mode == null) return obj("Result", false, "Msg", "Please choose a delivery schedule.");
        LocalDate start = date(r.param("StartDate"));
        if (start == null || start.isBefore(s.earliest())) start = s.earliest();
        b.items.clear();
        b.items.putAll(items);
        b.mode = mode;
        b.weekdays.clear();
        b.weekdays.addAll(week);
        b.monthDays.clear();
        b.monthDays.addAll(dates);
        b.start = start;
        b.active = true;
        b.deactivated = null;
        s.touch(b);
        String schedule = mode.equals("weekly") ? "weekly on days " + b.days() : mode.equals("dates") ? "monthly on dates " + r.param("RandomDeliveryDates")
                : (mode.equals("alternate") ? "every other day" : "every 14 days") + " from " + start.format(SHOW);
        s.note(c.mid, "Auto-ship basket saved", "Basket " + b.name + ": " + items.size() + " product(s), " + schedule + ".");
        return obj("Result", true, "Msg", "Basket " + b.name + " saved: " + items.size() + " product(s), " + schedule + ".");
    }

    static Object cancelledOrders(Store s, Req r) {
        Customer c = member(s, r);
        JsonArray a = new JsonArray();
        if (c != null)
            for (int i = s.cancelled.size() - 1; i >= 0; i--) {
                Cancelled x = s.cancelled.get(i);
                if (x.mid != c.mid) continue;
                Store.Slot slot = s.slot(x.slot);
                a.add(obj("Days", x.days, "Date", iso(x.date), "MembershipID", String.valueOf(x.mid), "Status", "Cancelled",
                        "OrderType", x.type, "SlotID", String.valueOf(x.slot), "DeliveryTime", slot == null ? "" : slot.label,
                        "SlotName", slot == null ? "" : slot.name, "ProductIDs", x.productIds, "ProductNames", x.productNames,
                        "OrderID", String.valueOf(x.orderId), "OrderNetAmt", amount(x.net)));
            }
        return wrap("CancelledOrders", a);
    }
}
