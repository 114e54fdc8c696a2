package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Store.Customer;
import stubserver.Store.Order;
import stubserver.Store.Payment;
import stubserver.Store.Promo;
import stubserver.Store.Slot;
import stubserver.Store.Totals;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.AccountApi.member;
import static stubserver.AccountApi.unknown;
import static stubserver.Util.*;

/** Cut-off, slots, promotions, banners, app version, catalogue sync and payment gateways (api.md §2.3, §2.6, §4, §6). */
final class GenericsApi {
    private GenericsApi() {}

    static void routes(Map<String, Server.Handler> m, Store s) {
        m.put("generics.svc/getcutofftime_v3", r -> cutOff(s));
        m.put("generics.svc/getdeliveryslots", r -> slots(s, r.json()));
        m.put("generics.svc/getpromoofferlist", r -> promoList(s));
        m.put("generics.svc/applypromocode", r -> applyPromo(s, r.json()));
        m.put("generics.svc/removepromocode", r -> removePromo(s, r.json()));
        m.put("generics.svc/getpromotion", r -> promotions(s));
        m.put("generics.svc/getbanners", r -> ok(banners(s).size() + " banner(s).", arr(banners(s))));
        m.put("generics.svc/getappversion", r -> version(s, null));
        m.put("generics.svc/getappversionv2", r -> version(s, member(s, r.json())));
        m.put("generics.svc/gettablerecords_v5", r -> sync(s, r.json()));
        m.put("generics.svc/getpaymentgateway", r -> gateways(s));
        m.put("ioforders.svc/generatepayuhash", r -> payuHash(s, r.json()));
        m.put("ioforders.svc/generatepaytmchecksum", r -> paytmChecksum(s, r.json()));
        m.put("ioforders.svc/verifypaytmchecksum", r -> paytmVerify(s, r.json()));
        m.put("payusuccessandroid.aspx", r -> payuReturn(s, r));
        m.put("payufailureandroid.aspx", r -> payuReturn(s, r));
    }

    static Object cutOff(Store s) {
        JsonArray holidays = new JsonArray();
        for (LocalDate d = s.today(), to = d.plusDays(90); !d.isAfter(to); d = d.plusDays(1)) {
            String h = s.holidays.get(java.time.MonthDay.from(d));
            if (h != null) holidays.add(obj("HolidayDate", iso(d), "Description", h));
        }
        JsonArray a = new JsonArray();
        a.add(obj("CutOff", s.cutOff.toString(), "Days", String.valueOf(s.daysAhead), "MinOrderAmt", s.minOrder,
                "CreditUsedPercentage", s.creditPct, "DeliveryCharges", s.deliveryCharge,
                "OrderMessage", "Add products worth Rs. #RemainingOrderVal more to save the delivery charge of Rs. #DelCharge.",
                "HandlingCharges", s.handlingCharge, "HandlingMessage", s.handlingMessage(), "HolidayList", holidays));
        return ok("Orders placed before " + s.cutOff + " are delivered from " + s.earliest().format(SHOW) + ".", a);
    }

    static Object slots(Store s, JsonObject b) {
        Customer c = member(s, b);
        JsonArray days = new JsonArray();
        LocalDate first = s.earliest();
        for (int i = 0; i < 7; i++) {
            LocalDate d = first.plusDays(i);
            JsonArray slots = new JsonArray();
            for (Slot slot : s.slots) {
                boolean own = c != null && s.openOrder(c.mid, d, slot.id) != null;
                slots.add(obj("DeliverySlot", slot.label, "DeliverySlotId", slot.id,
                        "IsFull", !own && s.load(d, slot.id) >= slot.capacity ? "1" : "0", "SlotName", slot.name,
                        "IsActive", slot.active ? "1" : "0", "slotImg", "http://cp.shop.example/avatars/Slots/slot" + slot.id + ".png"));
            }
            days.add(obj("DeliveryDate", d.format(US), "DayName", dayName(d), "Holiday", s.holiday(d), "DeliveryTimeSlot", slots));
        }
        return ok("Deliveries from " + first.format(SHOW) + ".", days);
    }

    static List<Promo> livePromos(Store s) {
        List<Promo> out = new ArrayList<>();
        for (Promo p : s.promos) if (p.active && !s.today().isAfter(p.validUpto)) out.add(p);
        return out;
    }

    static String promoImage(Promo p) { return "http://cp.shop.example/avatars/Promo/" + p.code + ".png"; }

    static Object promoList(Store s) {
        JsonArray a = new JsonArray();
        for (Promo p : livePromos(s))
            a.add(obj("PromoName", p.name, "PromoDescription", p.description, "PromoImage", promoImage(p), "PromoCode", p.code,
                    "IsActive", "Y", "ValidUpto", iso(p.validUpto), "IsValid", true));
        if (a.size() == 0) return fail("NoData", "There are no promo codes right now.", a);
        return ok(a.size() + " promo code(s).", a);
    }

    static Object applyPromo(Store s, JsonObject b) {
        Customer c = member(s, b);
        Order o = c == null ? null : OrderApi.ownOrder(s, c, b);
        String code = str(b, "PromoCode");
        String problem = o == null ? "Order " + str(b, "OrderId") + " was not found."
                : !Store.open(o) ? "Order " + o.id + " can no longer be changed."
                : s.promoProblem(s.promo(code), o, s.totals(o).amount);
        if (problem != null) {
            JsonArray a = new JsonArray();
            a.add(obj("CollectableAmount", o == null ? 0 : s.totals(o).collectable, "OfferMessage", problem, "IsValid", false));
            return fail("INVALID", problem, a);
        }
        o.promo = s.promo(code).code;
        Totals t = s.totals(o);
        JsonArray a = new JsonArray();
        a.add(obj("CollectableAmount", t.collectable, "OfferMessage", t.offer, "IsValid", true, "Discount", t.discount, "PromoCode", t.promo));
        return ok(t.offer, a);
    }

    static Object removePromo(Store s, JsonObject b) {
        Customer c = member(s, b);
        Order o = c == null ? null : OrderApi.ownOrder(s, c, b);
        JsonArray a = new JsonArray();
        if (o == null || !Store.open(o)) {
            String msg = o == null ? "Order " + str(b, "OrderId") + " was not found." : "Order " + o.id + " can no longer be changed.";
            a.add(obj("CollectableAmount", o == null ? 0 : s.totals(o).collectable, "OfferMessage", msg));
            return fail("FAIL", msg, a);
        }
        String old = o.promo;
        o.promo = "";
        String msg = old.isEmpty() ? "No promo code was applied." : "Promo code " + old + " removed.";
        a.add(obj("CollectableAmount", s.totals(o).collectable, "OfferMessage", msg));
        return ok(msg, a);
    }

    static Object promotions(Store s) {
        JsonArray a = new JsonArray();
        for (Promo p : livePromos(s))
            a.add(obj("PromotionId", p.id, "PromoCode", p.code, "PromoTitle", p.name, "PromoDetails", p.description + " Valid until " + p.validUpto.format(SHOW) + ".",
                    "OSType", p.os, "PromoImage", promoImage(p)));
        if (a.size() == 0) return fail("NoData", "There are no offers right now.", a);
        return ok(a.size() + " offer(s).", a);
    }

    /** Home banners made from the top-level categories and the first live promo code. */
    static List<JsonObject> banners(Store s) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : s.catalog.rows("CategoryList")) {
            JsonObject trail = get(c, "IOrderFreshTrail") != null && get(c, "IOrderFreshTrail").isJsonObject() ? get(c, "IOrderFreshTrail").getAsJsonObject() : new JsonObject();
            if (num(c, "ParentCategoryID") == 0 && !str(trail, "IsActive").equalsIgnoreCase("N") && !str(trail, "IsDeleted").equalsIgnoreCase("Y")) top.add(c);
        }
        top.sort((x, y) -> Integer.compare(num(x, "SortOrder"), num(y, "SortOrder")));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < Math.min(3, top.size()); i++) {
            JsonObject c = top.get(i);
            out.add(obj("BannerTitle", str(c, "CategoryName"), "BannerDetails", str(c, "CategoryDesc"),
                    "AndroidImage", "http://cp.shop.example/avatars/Banners/category-" + num(c, "CategoryID") + ".png",
                    "BannerType", i == 0 ? "Daily" : i == 1 ? "Flash" : "Slider", "navigation_key", String.valueOf(num(c, "CategoryID")),
                    "LookupValue", "Image Banner", "OSType", "ALL"));
        }
        List<Promo> promos = livePromos(s);
        if (!promos.isEmpty()) {
            Promo p = promos.get(0);
            out.add(obj("BannerTitle", p.name + " with " + p.code, "BannerDetails", p.description,
                    "AndroidImage", "http://cp.shop.example/avatars/Banners/promo-" + p.code + ".png", "BannerType", "Slider",
                    "navigation_key", "menu_offers", "LookupValue", "Image Banner", "OSType", "ALL"));
        }
        return out;
    }

    static String appVersion(Store s) {
        if (!s.appVersion.isEmpty()) return s.appVersion;
        String latest = "";
        for (Customer c : s.customers.values()) if (c.appVersion.compareTo(latest) > 0) latest = c.appVersion;
        return latest.isEmpty() ? "1.0" : latest;
    }

    static Object version(Store s, Customer c) {
        JsonArray payload = new JsonArray();
        JsonArray v = new JsonArray();
        v.add(obj("Version", appVersion(s)));
        payload.add(obj("AndroidVersion", v));
        if (c != null) {
            List<Order> done = OrderApi.delivered(s, c.mid);
            Order last = done.isEmpty() ? null : done.get(0);
            JsonArray lastOrder = new JsonArray();
            lastOrder.add(last == null ? obj("OrderId", "", "Orderdate", "", "Message", "", "Rating", 0)
                    : obj("OrderId", String.valueOf(last.id), "Orderdate", iso(last.date), "Message", OrderApi.ratingPrompt(last), "Rating", (int) last.rating));
            payload.add(obj("LastOrder", lastOrder));
        }
        return ok("Latest version " + appVersion(s) + ".", payload);
    }

    static Object sync(Store s, JsonObject b) {
        long since = millis(str(b, "FilterDate"));
        long now = s.catalog.issue(false);
        JsonObject payload = s.catalog.changesSince(since);
        int rows = 0;
        for (String k : payload.keySet()) rows += payload.getAsJsonArray(k).size();
        JsonObject out = ok(rows + " row(s) changed since " + (since == 0 ? "the start" : iso(fromMillis(since))) + ".", payload);
        out.addProperty("CurrentDate", fromMillis(now).format(ISO_CS));
        return out;
    }

    static Object gateways(Store s) {
        JsonArray a = new JsonArray();
        for (Store.Gateway g : s.gateways)
            a.add(obj("pgid", g.id, "isActive", g.active, "pgname", g.name, "pgdetail", g.detail, "logo", g.logo));
        return ok(a.size() + " payment gateway(s).", a);
    }

    static String sha512(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    static Object payuHash(Store s, JsonObject b) throws Exception {
        String txn = str(b, "txnid"), amount = str(b, "amount");
        if (txn.isEmpty() || toDouble(amount) <= 0) return fail("FAIL", "A transaction id and an amount are needed.", null);
        String hash = sha512(String.join("|", s.payuKey, txn, amount, str(b, "productinfo"), str(b, "fname"), str(b, "email"),
                "", "", "", "", "", "", "", "", "", "", s.payuSalt));
        Payment p = s.payment(txn, "PayUmoney", toDouble(amount));
        p.checksum = hash;
        return ok("Hash for " + txn + ".", obj("MerchantHash", hash, "MerchantKey", s.payuKey, "txnid", txn));
    }

    static String paytmSign(Store s, JsonObject params) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String k : params.keySet()) if (!k.equalsIgnoreCase("CHECKSUMHASH")) sorted.put(k, str(params, k));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s.paytmKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(String.join("|", sorted.values()).getBytes(StandardCharsets.UTF_8)));
    }

    static Object paytmChecksum(Store s, JsonObject b) throws Exception {
        String id = str(b, "ORDER_ID");
        double amount = dbl(b, "TXN_AMOUNT");
        if (id.isEmpty() || amount <= 0) return obj("payt_STATUS", 0, "CHECKSUMHASH", "", "MSG", "ORDER_ID and TXN_AMOUNT are needed.");
        Payment p = s.payment(id, "Paytm", amount);
        p.checksum = paytmSign(s, b);
        return obj("payt_STATUS", 1, "CHECKSUMHASH", p.checksum, "ORDER_ID", id);
    }

    static Object paytmVerify(Store s, JsonObject b) {
        Payment p = s.payments.get(str(b, "ORDERID"));
        String msg;
        if (p == null) msg = "Unknown order " + str(b, "ORDERID") + ".";
        else if (!p.checksum.equals(str(b, "CHECKSUMHASH"))) msg = "The payment could not be verified (checksum mismatch).";
        else if (!str(b, "STATUS").equals("TXN_SUCCESS")) msg = str(b, "RESPMSG").isEmpty() ? "The payment did not go through." : str(b, "RESPMSG");
        else if (Math.abs(dbl(b, "TXNAMOUNT") - p.amount) > 0.005) msg = "The amount paid does not match Rs. " + amount(p.amount) + ".";
        else {
            if (!p.done) s.paid(p, str(b, "BANKTXNID"), str(b, "TXNID"), str(b, "RESPMSG"));
            return obj("payt_STATUS", 1, "MSG", "Payment of Rs. " + amount(p.amount) + " received.");
        }
        return obj("payt_STATUS", 0, "MSG", msg);
    }

    /** PayU posts its result to surl/furl; a success whose reverse hash matches is recorded as paid. */
    static Object payuReturn(Store s, Server.Req r) throws Exception {
        Payment p = s.payments.get(r.param("txnid"));
        String status = r.param("status");
        String expected = p == null ? "" : sha512(String.join("|", s.payuSalt, status, "", "", "", "", "", "", "", "", "", "",
                r.param("email"), r.param("firstname"), r.param("productinfo"), r.param("amount"), r.param("txnid"), s.payuKey));
        boolean ok = p != null && status.equalsIgnoreCase("success") && expected.equalsIgnoreCase(r.param("hash"));
        if (ok && !p.done) s.paid(p, r.param("bank_ref_num"), r.param("mihpayid"), status);
        String text = p == null ? "Unknown transaction " + html(r.param("txnid"))
                : ok ? "Payment of Rs. " + amount(p.amount) + " received"
                : status.equalsIgnoreCase("success") ? "The payment could not be verified" : "Payment not completed (" + html(status) + ")";
        return Server.Resp.text(200, "text/html; charset=utf-8", "<html><body><h3>" + text + "</h3></body></html>");
    }
}
