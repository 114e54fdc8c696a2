package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Store.Basket;
import stubserver.Store.Customer;
import stubserver.Store.Delivery;
import stubserver.Store.Order;
import stubserver.Store.Slot;
import stubserver.Store.Totals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.AccountApi.member;
import static stubserver.AccountApi.unknown;
import static stubserver.Util.*;

/** Placing, merging, editing, confirming and cancelling orders; auto-ship; invoices and feedback (api.md §2.3–2.5). */
final class OrderApi {
    private OrderApi() {}

    static void routes(Map<String, Server.Handler> m, Store s) {
        m.put("iofcustomers.svc/getdatewiseordesummaryv3", r -> dateSummary(s, r.json()));
        m.put("ioforders.svc/addcustomerorderdetails_v7", r -> place(s, r.json(), false));
        m.put("ioforders.svc/createcustomerorder", r -> place(s, r.json(), false));
        m.put("ioforders.svc/updateautoshiporder", r -> place(s, r.json(), true));
        m.put("ioforders.svc/updateonetimeorder_v6", r -> updateOneTime(s, r.json()));
        m.put("ioforders.svc/collectableamtnotconfirmedorder_v4", r -> orderAmounts(s, r.json()));
        m.put("iofcustomers.svc/getcustomerorderschedule_v4", r -> schedule(s, r.json()));
        m.put("iofcustomers.svc/customerordercancelrequestv3", r -> cancel(s, r.json()));
        m.put("iofcustomers.svc/customermultipleordercancelrequest", r -> cancelMany(s, r.json()));
        m.put("customers.svc/getmyautoshiporder_v2", r -> autoship(s, r.json()));
        m.put("iofcustomers.svc/updateautoshipproduct_v3", r -> updateAutoship(s, r.json()));
        m.put("iofcustomers.svc/addautoshipproducts", r -> addAutoshipProducts(s, r.json()));
        m.put("ioforders.svc/getinvoicebyuserv2", r -> invoices(s, r.json()));
        m.put("ioforders.svc/getinvoicedetailsbyuser", r -> invoiceDetails(s, r.json()));
        m.put("customers.svc/orderfeedback", r -> feedback(s, r.json()));
        m.put("ioforders.svc/checkorderstatus", r -> checkStatus(s, r.json()));
        m.put("ioforders.svc/updateorderstatus", r -> confirm(s, r.json()));
        m.put("ioforders.svc/orderbymessage", r -> byMessage(s, r.json()));
    }

    static JsonObject line(Store s, int orderId, String type, int pid, int qty) {
        Catalog.Product p = s.catalog.product(pid);
        return obj("OrderId", orderId, "OrderType", type, "Quantity", qty, "ProductId", pid, "ProductName", p == null ? "" : p.name,
                "ProductImagePath", p == null ? "" : p.image, "UntiName", p == null ? "" : p.unit, "UnitName", p == null ? "" : p.unit,
                "UnitValue", p == null ? 0 : p.unitValue);
    }

    static JsonArray lines(Store s, Delivery d) {
        JsonArray a = new JsonArray();
        for (Order o : d.orders) for (Map.Entry<Integer, Integer> l : o.lines.entrySet()) a.add(line(s, o.id, "O", l.getKey(), l.getValue()));
        for (Basket b : d.baskets) for (Map.Entry<Integer, Integer> l : b.items.entrySet()) a.add(line(s, b.orderId, "A", l.getKey(), l.getValue()));
        return a;
    }

    /** Reads product lines; returns an error message, or null when every product exists. */
    static String readLines(Store s, JsonArray list, Map<Integer, Integer> into, boolean honourIsActive) {
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject l = e.getAsJsonObject();
            int pid = num(l, "ProductId", "RefProductID"), qty = num(l, "Quantity", "Qty");
            if (qty <= 0 || (honourIsActive && str(l, "IsActive").equalsIgnoreCase("N"))) continue;
            Catalog.Product p = s.catalog.product(pid);
            if (p == null) return "Product " + pid + " is no longer available.";
            into.merge(pid, qty, Integer::sum);
        }
        return null;
    }

    static String when(Store s, LocalDate d, int slotId) {
        Slot slot = s.slot(slotId);
        return d.format(SHOW) + (slot == null ? "" : ", " + slot.label);
    }

    static JsonObject amounts(Store s, Order o) {
        Totals t = s.totals(o);
        Slot slot = s.slot(o.slot);
        return obj("OrderId", o.id, "OrderAmount", t.amount, "CollectableAmount", t.collectable, "CreditUsed", t.creditUsed,
                "CashBalance", s.balance(o.mid), "DeliveryCharges", t.delivery, "HandlingCharges", t.handling,
                "OrderMessage", s.orderMessage(t), "HandlingMessage", s.handlingMessage(), "PromoCode", t.promo,
                "OfferMessage", t.offer, "MinOrderAmt", s.minOrder, "CreditUsedPercentage", s.creditPct,
                "DeliveryTime", slot == null ? "" : slot.label, "OrderStatus", o.status);
    }

    static String deliveryProblem(Store s, LocalDate d, int slotId) {
        if (d == null) return "Please choose a delivery date.";
        if (d.isBefore(s.earliest()))
            return "Orders for " + d.format(SHOW) + " closed at the " + s.cutOff + " cut-off. The earliest delivery is " + s.earliest().format(SHOW) + ".";
        if (!s.holiday(d).isEmpty()) return "We do not deliver on " + d.format(SHOW) + " (" + s.holiday(d) + ").";
        Slot slot = s.slot(slotId);
        if (slot == null || !slot.active) return "Please choose a delivery slot.";
        return null;
    }

    static String addressType(String t) {
        if (t.isEmpty() || t.equalsIgnoreCase("null")) return "Home";
        return t.substring(0, 1).toUpperCase() + t.substring(1).toLowerCase();
    }

    static boolean hasAddress(Customer c, String type) {
        Store.Address a = c.addresses.get(type);
        return (a != null && !a.text.isEmpty()) || (type.equals("Home") && !c.address1.isEmpty());
    }

    static Object place(Store s, JsonObject b, boolean updateAutoship) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        if (!c.active) return fail("NA", "Please activate your account before ordering.", null);
        if (!str(b, "AppVersion").isEmpty()) c.appVersion = str(b, "AppVersion");
        JsonArray list = list(b, "ProductList");
        boolean auto = updateAutoship || !str(b, "Days").isEmpty();
        for (JsonElement e : list) if (e.isJsonObject() && str(e.getAsJsonObject(), "OrderType").equalsIgnoreCase("A")) auto = true;
        LinkedHashMap<Integer, Integer> lines = new LinkedHashMap<>();
        String bad = readLines(s, list, lines, false);
        if (bad != null) return fail("FAIL", bad, null);
        if (lines.isEmpty()) return fail("FAIL", "Your basket is empty.", null);
        return auto ? placeAutoship(s, c, b, lines, updateAutoship) : placeOneTime(s, c, b, lines);
    }

    static Object placeOneTime(Store s, Customer c, JsonObject b, Map<Integer, Integer> lines) {
        LocalDate d = date(str(b, "orderDate"));
        int slotId = num(b, "TimeSlotId");
        if (slotId == 0) for (Slot x : s.slots) if (x.active) { slotId = x.id; break; }
        String problem = deliveryProblem(s, d, slotId);
        if (problem != null) return fail("FAIL", problem, null);
        String type = addressType(str(b, "AddressType"));
        if (!hasAddress(c, type)) return fail("FAIL", "Please add your " + type + " address first.", null);
        Order o = s.openOrder(c.mid, d, slotId);
        boolean merged = o != null;
        if (!merged && s.load(d, slotId) >= s.slot(slotId).capacity) return fail("FULL", "The slot " + when(s, d, slotId) + " is full.", null);
        if (!merged) o = s.newOrder(c.mid, "O", d, slotId);
        o.addressType = type;
        for (Map.Entry<Integer, Integer> l : lines.entrySet()) o.lines.merge(l.getKey(), l.getValue(), Integer::sum);
        o.status = "NotConfirmed".equalsIgnoreCase(str(b, "OrderStatus")) && s.totals(o).collectable > 0 ? "NotConfirmed" : "";
        String msg = merged ? "Your products were added to your order " + o.id + " for " + when(s, d, slotId) + "."
                : "Your order " + o.id + " has been placed for " + when(s, d, slotId) + ".";
        s.note(c.mid, merged ? "Order updated" : "Order placed", msg);
        return ok(msg, amounts(s, o));
    }

    static String days(String raw) {
        TreeSet<Integer> set = new TreeSet<>();
        for (String p : raw.split(",")) {
            int d = toInt(p);
            if (d >= 1 && d <= 7) set.add(d);
        }
        StringBuilder out = new StringBuilder();
        for (int d : set) out.append(out.length() == 0 ? "" : ",").append(d);
        return out.toString();
    }

    static void setDays(Basket a, String days) {
        a.mode = "weekly";
        a.weekdays.clear();
        for (String d : days.split(",")) if (!d.isEmpty()) a.weekdays.add(Integer.parseInt(d));
    }

    static Object placeAutoship(Store s, Customer c, JsonObject b, Map<Integer, Integer> lines, boolean update) {
        String days = days(str(b, "Days"));
        boolean existed = c.autoship != null && c.autoship.active && !c.autoship.items.isEmpty();
        if (days.isEmpty() && !(update && existed)) return fail("FAIL", "Please choose the days for your auto-ship delivery.", null);
        LocalDate first = date(str(b, "orderDate"));
        if (first == null || first.isBefore(s.earliest())) first = s.earliest();
        Basket a = c.autoship != null ? c.autoship : s.newBasket(c, "My Auto-ship Basket");
        c.autoship = a;
        if (!update || !existed) a.items.clear();
        a.items.putAll(lines);
        if (!days.isEmpty()) setDays(a, days);
        if (!existed || !update) a.start = first;
        if (num(b, "TimeSlotId") > 0 && s.slot(num(b, "TimeSlotId")) != null) a.slot = num(b, "TimeSlotId");
        a.active = true;
        a.deactivated = null;
        s.touch(a);
        LocalDate next = s.nextAutoship(c);
        String title = existed ? "Auto-ship Order Updated" : "Auto-ship Order Placed";
        s.note(c.mid, title, "Your auto-ship order (" + a.items.size() + " products) is delivered on days " + a.days()
                + (next == null ? "." : "; next delivery " + when(s, next, a.slot) + "."));
        return ok(title, obj("Aft", existed ? 2 : 1, "OrderId", a.orderId, "DayPreference", a.days(), "nextOrderDate", iso(next)));
    }

    static Order ownOrder(Store s, Customer c, JsonObject b) {
        Order o = s.orders.get(num(b, "OrderId"));
        return o != null && o.mid == c.mid ? o : null;
    }

    static String stateProblem(Store s, Order o) {
        switch (s.state(o)) {
            case "1": return "Order " + o.id + " has been cancelled.";
            case "2": return "Order " + o.id + " has already been delivered.";
            case "3": return "Order " + o.id + " is past the cut-off and is being prepared.";
            default: return null;
        }
    }

    static Object updateOneTime(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        Order o = ownOrder(s, c, b);
        if (o == null) return fail("NF", "Order " + str(b, "OrderId") + " was not found.", null);
        String problem = stateProblem(s, o);
        if (problem != null) return fail("CO", problem, null);
        LinkedHashMap<Integer, Integer> lines = new LinkedHashMap<>();
        String bad = readLines(s, list(b, "OneTimeProductList"), lines, true);
        if (bad != null) return fail("FAIL", bad, null);
        if (lines.isEmpty()) return fail("FAIL", "An order needs at least one product; cancel the order instead.", null);
        o.lines.clear();
        o.lines.putAll(lines);
        if (s.totals(o).promo.isEmpty()) o.promo = "";
        s.note(c.mid, "Order updated", "Your order " + o.id + " for " + when(s, o.date, o.slot) + " was changed.");
        return ok("Your order " + o.id + " has been updated.", amounts(s, o));
    }

    static Object orderAmounts(Store s, JsonObject b) {
        Customer c = member(s, b);
        Order o = c == null ? null : ownOrder(s, c, b);
        if (o == null) return fail("NF", "Order " + str(b, "OrderId") + " was not found.", new JsonArray());
        JsonArray a = new JsonArray();
        a.add(amounts(s, o));
        return ok("Amounts of order " + o.id + ".", a);
    }

    static Object dateSummary(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        LocalDate d = date(str(b, "OrderDate"));
        int slot = num(b, "TimeSlotId");
        for (Delivery x : s.deliveries(c)) {
            if (!x.date.equals(d) || x.slot != slot) continue;
            JsonArray lines = new JsonArray();
            for (JsonElement e : lines(s, x)) {
                JsonObject l = e.getAsJsonObject();
                lines.add(obj("OrderType", l.get("OrderType"), "ProductName", l.get("ProductName"), "Quantity", l.get("Quantity"),
                        "UntiName", l.get("UntiName"), "UnitValue", l.get("UnitValue"), "OrderId", l.get("OrderId"), "ProductId", l.get("ProductId")));
            }
            JsonArray a = new JsonArray();
            a.add(obj("OrderDate", iso(d), "TimeSlotId", slot, "ProductList", lines));
            return ok("You already have an order for " + when(s, d, slot) + ".", a);
        }
        return fail("NoData", "You have no order for " + (d == null ? "this date" : when(s, d, slot)) + " yet.", new JsonArray());
    }

    static Object schedule(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        JsonArray a = new JsonArray();
        for (Delivery x : s.deliveries(c)) {
            Slot slot = s.slot(x.slot);
            double amount = 0;
            String status = "";
            for (Order o : x.orders) {
                amount += s.totals(o).amount;
                if (o.status.equals("NotConfirmed")) status = "NotConfirmed";
            }
            for (Basket k : x.baskets) amount += s.amountOf(k.items);
            a.add(obj("Status", status, "MembershipId", String.valueOf(c.mid), "SlotName", slot == null ? "" : slot.name,
                    "DayName", dayName(x.date), "OrderDate", iso(x.date), "SlotId", x.slot, "DeliveryTime", slot == null ? "" : slot.label,
                    "OrderAmount", money(amount), "OrderType", x.orders.isEmpty() ? "A" : "O", "ProductList", lines(s, x)));
        }
        if (a.size() == 0) return fail("NoData", "You have no upcoming orders.", a);
        return ok("Orders can be changed until " + s.cutOff + ", " + s.daysAhead + " day(s) before delivery.", a);
    }

    static Object cancel(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        boolean notify = !str(b, "NotificationOff").equalsIgnoreCase("Yes");
        boolean permanent = num(b, "OrderCancelTypeId") == 1;
        List<String> done = new ArrayList<>();
        String problem = "No order was found to cancel.";
        for (JsonElement e : list(b, "OrderDateList")) {
            JsonObject item = e.getAsJsonObject();
            LocalDate d = date(str(item, "CancelOrderDate"));
            int slot = num(item, "TimeSlotId");
            boolean auto = str(item, "OrderType").equalsIgnoreCase("A");
            if (d == null) continue;
            if (d.isBefore(s.earliest())) { problem = "Deliveries before " + s.earliest().format(SHOW) + " are past the cut-off and can't be cancelled."; continue; }
            if (auto && permanent) {
                for (Basket k : s.allBaskets(c)) if (k.active && k.on(d)) { stop(s, k); done.add("auto-ship " + k.name); }
            } else if (auto) {
                if (s.skip(c, d, slot, notify)) done.add("auto-ship of " + d.format(SHOW));
            } else {
                for (Order o : new ArrayList<>(s.orders.values()))
                    if (o.mid == c.mid && o.type.equals("O") && Store.open(o) && o.date.equals(d) && (slot == 0 || o.slot == slot)) {
                        s.cancel(o, "Cancelled at your request.", notify);
                        done.add("order " + o.id);
                    }
            }
        }
        if (done.isEmpty()) return fail("NF", problem, null);
        return ok("Cancelled " + String.join(", ", done) + ".", obj("CancelledCount", done.size()));
    }

    static void stop(Store s, Basket k) {
        k.active = false;
        k.deactivated = s.now();
        s.touch(k);
    }

    static Object cancelMany(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        String type = str(b, "OrderType");
        boolean oneTime = !type.equalsIgnoreCase("A"), auto = !type.equalsIgnoreCase("O");
        boolean notify = !str(b, "NotificationOff").equalsIgnoreCase("Yes");
        int days = num(b, "Days");
        LocalDate from = s.earliest(), to = days > 0 ? from.plusDays(days - 1) : LocalDate.MAX;
        int n = 0;
        if (oneTime)
            for (Order o : new ArrayList<>(s.orders.values()))
                if (o.mid == c.mid && o.type.equals("O") && Store.open(o) && !o.date.isBefore(from) && !o.date.isAfter(to)) {
                    s.cancel(o, "Cancelled at your request.", false);
                    n++;
                }
        if (auto && days == 0) {
            for (Basket k : s.allBaskets(c)) if (k.active) { stop(s, k); n++; }
        } else if (auto) {
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (s.skip(c, d, 0, false)) n++;
        }
        String next = "";
        for (Delivery x : s.deliveries(c)) if (!x.date.isBefore(from)) { next = iso(x.date); break; }
        JsonObject payload = obj("NextOrder", next, "CancelledCount", n);
        if (n == 0) return fail("NF", "There are no orders to cancel.", payload);
        String msg = days == 0 ? "Your orders have been cancelled permanently." : "Your orders for the next " + days + " day(s) have been cancelled.";
        if (notify) s.note(c.mid, "Orders cancelled", msg);
        return ok(msg, payload);
    }

    static Object autoship(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        Basket a = c.autoship;
        if (a == null || !a.active || a.items.isEmpty()) return fail("NoData", "You have no auto-ship order yet.", null);
        JsonArray items = new JsonArray();
        for (Map.Entry<Integer, Integer> l : a.items.entrySet()) {
            JsonObject x = line(s, a.orderId, "A", l.getKey(), l.getValue());
            items.add(obj("ProductId", x.get("ProductId"), "ProductName", x.get("ProductName"), "ProductImagePath", x.get("ProductImagePath"),
                    "UntiName", x.get("UntiName"), "UnitValue", x.get("UnitValue"), "Quantity", x.get("Quantity")));
        }
        LocalDate next = s.nextAutoship(c);
        String msg = next == null ? "Your auto-ship order has no delivery coming up." : "Next auto-ship delivery: " + when(s, next, a.slot) + ".";
        return ok(msg, obj("AutoshipOrder", items, "DayPreference", a.days(), "OrderMessage", msg));
    }

    static Object updateAutoship(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        Basket a = c.autoship;
        if (a == null) return fail("NoData", "You have no auto-ship order yet.", null);
        if (get(b, "Days") != null) {
            String days = days(str(b, "Days"));
            if (days.isEmpty()) return fail("FAIL", "Please choose at least one delivery day.", null);
            setDays(a, days);
        }
        if (get(b, "AutoshipProductList") != null) {
            LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
            String bad = readLines(s, list(b, "AutoshipProductList"), items, true);
            if (bad != null) return fail("FAIL", bad, null);
            a.items.clear();
            a.items.putAll(items);
        }
        if (a.start == null) a.start = s.earliest();
        a.active = !a.items.isEmpty();
        s.touch(a);
        String msg = a.active ? "Your auto-ship order has been updated." : "Your auto-ship order has no products left and has been stopped.";
        s.note(c.mid, "Auto-ship Order Updated", msg);
        return ok(msg, obj("MinOrderAmt", s.minOrder, "CreditUsedPercentage", s.creditPct, "DeliveryCharges", s.deliveryCharge));
    }

    static Object addAutoshipProducts(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        String bad = readLines(s, list(b, "AutoshipProductList", "ProductList"), items, true);
        if (bad != null) return fail("FAIL", bad, null);
        if (items.isEmpty()) return fail("FAIL", "You must select product(s) to add.", null);
        if (c.autoship == null) c.autoship = s.newBasket(c, "My Auto-ship Basket");
        Basket a = c.autoship;
        for (Map.Entry<Integer, Integer> l : items.entrySet()) a.items.merge(l.getKey(), l.getValue(), Integer::sum);
        if (a.start == null) a.start = s.earliest();
        a.active = true;
        s.touch(a);
        String msg = items.size() + " product(s) added to your auto-ship basket" + (a.weekdays.isEmpty() ? "; choose your delivery days." : ".");
        return ok(msg, obj("ProductCount", a.items.size(), "DayPreference", a.days()));
    }

    static List<Order> delivered(Store s, int mid) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders.values()) if (o.mid == mid && o.status.equals("Delivered")) out.add(o);
        out.sort(Comparator.comparing((Order o) -> o.invoiced).thenComparing(o -> o.id).reversed());
        return out;
    }

    static String ratingPrompt(Order o) {
        return o.rating > 0 ? "Thank you for rating order " + o.id + " " + (int) o.rating + "/5."
                : "How was your order of " + o.date.format(SHOW) + "? <b>Rate it</b> to help us serve you better.";
    }

    static Object invoices(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        JsonArray a = new JsonArray();
        for (Order o : delivered(s, c.mid))
            a.add(obj("OrderID", String.valueOf(o.id), "OrderDate", iso(o.date), "OrderType", o.type, "IsDelivered", "Y",
                    "Rating", o.rating, "Comment", o.comment, "Message", ratingPrompt(o), "OrderNetAmt", o.billed.net,
                    "InvoiceDt", iso(o.invoiced), "InvoiceNo", o.invoiceNo, "pdfInvoice", Store.pdfUrl(o)));
        if (a.size() == 0) return fail("NoData", "You have no delivered orders yet.", a);
        return ok(a.size() + " delivered order(s).", a);
    }

    static Object invoiceDetails(Store s, JsonObject b) {
        Customer c = member(s, b);
        Order o = c == null ? null : ownOrder(s, c, b);
        if (o == null || o.invoiceNo.isEmpty()) return fail("NF", "No invoice was found for order " + str(b, "orderId") + ".", new JsonArray());
        JsonArray products = new JsonArray();
        for (Map.Entry<Integer, Integer> l : o.lines.entrySet()) {
            JsonObject x = line(s, o.id, o.type, l.getKey(), l.getValue());
            products.add(obj("ProductId", x.get("ProductId"), "ProductName", x.get("ProductName"), "Quantity", x.get("Quantity"),
                    "UnitName", x.get("UnitName"), "UnitValue", x.get("UnitValue"), "OrderType", o.type));
        }
        JsonArray a = new JsonArray();
        a.add(obj("OrderId", o.id, "InvoiceNo", o.invoiceNo, "Products", products));
        return ok("Invoice " + o.invoiceNo + ".", a);
    }

    static Object feedback(Store s, JsonObject b) {
        Order o = s.orders.get(num(b, "OrderId"));
        double rating = dbl(b, "Rating");
        if (o == null || !o.status.equals("Delivered")) return fail("NA", "Only delivered orders can be rated.", new JsonArray());
        if (rating <= 0 || rating > 5) return fail("FAIL", "Please give a rating from 1 to 5.", new JsonArray());
        o.rating = rating;
        o.comment = str(b, "Comment");
        return ok("Thank you for your feedback on order " + o.id + ".", new JsonArray());
    }

    static Object checkStatus(Store s, JsonObject b) {
        Customer c = member(s, b);
        Order o = s.orders.get(num(b, "OrderId"));
        if (o != null && c != null && o.mid != c.mid) o = null;
        String code = s.state(o);
        String[] labels = {"Open", "Cancelled", "Delivered", "Being prepared"};
        JsonObject payload = obj("OrderId", num(b, "OrderId"), "OrderStatusCode", code, "OrderStatus", labels[Integer.parseInt(code)]);
        if (o == null) return fail("NF", "Order " + str(b, "OrderId") + " was not found.", payload);
        return ok("Order " + o.id + ": " + labels[Integer.parseInt(code)] + ".", payload);
    }

    static Object confirm(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        Order o = ownOrder(s, c, b);
        if (o == null) return fail("NF", "Order " + str(b, "OrderId") + " was not found.", null);
        if (!Store.open(o)) return fail("CO", stateProblem(s, o), null);
        String previous = o.status;
        o.status = "";
        Totals t = s.totals(o);
        String mode = str(b, "PaymentMode").isEmpty() ? "COD" : str(b, "PaymentMode");
        String msg = "Your order " + o.id + " for " + when(s, o.date, o.slot) + " is confirmed"
                + (t.collectable > 0 ? "; please pay Rs. " + amount(t.collectable) + " on delivery." : ".");
        s.note(c.mid, "Order confirmed", msg);
        return ok(msg, obj("OrderId", o.id, "OrderStatus", "Confirmed", "PreviousStatus", previous, "PaymentMode", mode, "CollectableAmount", t.collectable));
    }

    static Object byMessage(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        String text = str(b, "Message");
        if (text.isEmpty()) return fail("FAIL", "Please enter your message.", null);
        Store.Message m = new Store.Message();
        m.id = s.nextId++;
        m.mid = c.mid;
        m.text = text;
        m.at = s.now();
        s.messages.add(m);
        String msg = "Thank you! We received your order request (ref. M" + m.id + ") and will call you on " + c.mobile + " to confirm it.";
        s.note(c.mid, "Order by message", msg);
        return ok(msg, obj("MessageId", m.id));
    }
}
