package stubserver;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static stubserver.Util.*;

/** Everything the server keeps, in memory, and the rules that tie it together. */
final class Store {
    static final class Customer {
        int mid;
        String cid, first = "", last = "", email = "", mobile = "", password = "", deviceId = "", fbId = "", googleId = "";
        String referralCode = "", referredBy = "", familyCode = "", photo = "", otp = "", resetOtp = "", otherCity = "";
        String zip = "", address1 = "", appVersion = "";
        byte[] photoBytes;
        boolean active, rewarded;
        int cityId = Catalog.CITY, locationId;
        double creditLimit, maxCreditCap;
        LocalDateTime registered;
        final Map<String, Address> addresses = new LinkedHashMap<>();
        Basket autoship;
        final List<Basket> baskets = new ArrayList<>();
        String name() { return (first + " " + last).trim(); }
    }

    static final class Address {
        String pincode = "", text = "";
        int locationId;
    }

    static final class Order {
        int id, mid, slot;
        LocalDate date;
        String type = "O", status = "", addressType = "Home", promo = "", invoiceNo = "", comment = "", cancelReason = "";
        final LinkedHashMap<Integer, Integer> lines = new LinkedHashMap<>();
        LocalDateTime placed, invoiced;
        double paid, rating;
        Totals billed;
    }

    static final class Basket {
        int id, orderId, mid, slot = 1;
        String name = "", mode = "weekly";
        boolean active = true;
        final LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        final Set<Integer> weekdays = new TreeSet<>(), monthDays = new TreeSet<>();
        final Set<LocalDate> skipped = new HashSet<>();
        LocalDate start, deliveredThrough;
        LocalDateTime modified, deactivated;

        boolean on(LocalDate d) {
            if (!active || items.isEmpty() || start == null || d.isBefore(start) || skipped.contains(d)) return false;
            if (deliveredThrough != null && !d.isAfter(deliveredThrough)) return false;
            long n = ChronoUnit.DAYS.between(start, d);
            switch (mode) {
                case "dates": return monthDays.contains(d.getDayOfMonth());
                case "alternate": return n % 2 == 0;
                case "fortnight": return n % 14 == 0;
                default: return weekdays.contains(d.getDayOfWeek().getValue());
            }
        }

        String days() {
            StringBuilder b = new StringBuilder();
            for (int d : weekdays) b.append(b.length() == 0 ? "" : ",").append(d);
            return b.toString();
        }
    }

    static final class Totals {
        double amount, delivery, handling, discount, creditUsed, net, paid, collectable;
        String promo = "", offer = "";
    }

    static final class Txn {
        int id, mid, usedByMid;
        LocalDateTime at;
        String type, mode = "", description = "", pgName = "", pgRef = "", pgTrans = "", pgMsg = "", referralCode = "", usedByName = "", pdf = "";
        double amount;
    }

    static final class Credit {
        int mid;
        boolean earned;
        double amount, orderNet;
        String type = "", usedByName = "", invoiceNo = "";
        LocalDateTime at;
    }

    static final class Promo {
        int id;
        String code, name, description, os = "ALL";
        boolean percent, active = true, firstOrderOnly;
        double value, max, minOrder;
        LocalDate validUpto;
    }

    static final class Note {
        int id, mid;
        String heading, msg;
        LocalDateTime at;
        boolean sent;
    }

    static final class Message {
        int id, mid;
        String text;
        LocalDateTime at;
    }

    static final class Ticket {
        int id, mid;
        String subject, text;
        final List<String> tags = new ArrayList<>();
        LocalDateTime at;
    }

    static final class Slot {
        final int id, capacity;
        final String label, name;
        boolean active = true;
        Slot(int id, String label, String name, int capacity) { this.id = id; this.label = label; this.name = name; this.capacity = capacity; }
    }

    static final class Cancelled {
        int mid, orderId, slot;
        LocalDate date;
        String type, days, productIds, productNames;
        double net;
    }

    static final class Payment {
        String txn, gateway, checksum = "";
        int mid, orderId;
        double amount;
        boolean done;
    }

    static final class Gateway {
        final int id;
        final String active, name, detail, logo;
        Gateway(int id, String active, String name, String detail, String logo) { this.id = id; this.active = active; this.name = name; this.detail = detail; this.logo = logo; }
    }

    static final class FbUser {
        String id, email, first, last;
    }

    static final class Delivery {
        LocalDate date;
        int slot;
        final List<Order> orders = new ArrayList<>();
        final List<Basket> baskets = new ArrayList<>();
    }

    final Catalog catalog;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Credit> credits = new ArrayList<>();
    final List<Promo> promos = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    final List<Cancelled> cancelled = new ArrayList<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, FbUser> fbUsers = new LinkedHashMap<>();
    final List<Gateway> gateways = new ArrayList<>();
    final List<Slot> slots = new ArrayList<>();
    /** Deliveries ("yyyy-MM-dd#slotId") that admin/slot marked full, whatever their load. */
    final Set<String> fullSlots = new HashSet<>();
    final Set<DayOfWeek> deliveryDays = EnumSet.allOf(DayOfWeek.class);
    final Map<MonthDay, String> holidays = new TreeMap<>();
    final Map<String, Integer> events = new TreeMap<>();
    int nextMember = 1001, nextOrder = 50001, nextId = 1;

    LocalTime cutOff = LocalTime.of(22, 0);
    int daysAhead = 1, creditPct = 10;
    double minOrder = 200, deliveryCharge = 30, handlingCharge = 0;
    double joiningCredit = 50, referralBonus = 50, referralJoining = 50, defaultCreditCap = 1000;
    String payuKey = "YOUR_MERCHANT_KEY", payuSalt, paytmKey;
    String appVersion = System.getProperty("stubserver.appVersion", "");

    Store(Catalog catalog) {
        this.catalog = catalog;
        payuSalt = token(16);
        paytmKey = token(16);
        slots.add(new Slot(1, "7 AM - 9 AM", "Morning", 200));
        slots.add(new Slot(2, "9 AM - 11 AM", "Late Morning", 200));
        slots.add(new Slot(3, "6 PM - 8 PM", "Evening", 200));
        holidays.put(MonthDay.of(1, 26), "Republic Day");
        holidays.put(MonthDay.of(8, 15), "Independence Day");
        holidays.put(MonthDay.of(10, 2), "Gandhi Jayanti");
        holidays.put(MonthDay.of(12, 25), "Christmas");
        LocalDate until = today().plusDays(90);
        promo("FRESH10", "10% off", "10% off up to Rs. 100 on orders of Rs. 300 or more", true, 10, 100, 300, false, until);
        promo("FLAT50", "Rs. 50 off", "Flat Rs. 50 off on orders of Rs. 500 or more", false, 50, 50, 500, false, until);
        promo("WELCOME20", "Welcome offer", "20% off up to Rs. 150 on your first order", true, 20, 150, 0, true, until);
        gateways.add(new Gateway(1, "Y", "Paytm", "Wallet, cards and UPI", "paytm.png"));
        gateways.add(new Gateway(2, "N", "Mobikwik", "Wallet", "mobikwik.png"));
        gateways.add(new Gateway(3, "Y", "PayUmoney", "Cards and net banking", "payumoney.png"));
    }

    private void promo(String code, String name, String desc, boolean percent, double value, double max, double minOrder, boolean first, LocalDate until) {
        Promo p = new Promo();
        p.id = promos.size() + 1;
        p.code = code; p.name = name; p.description = desc; p.percent = percent; p.value = value; p.max = max;
        p.minOrder = minOrder; p.firstOrderOnly = first; p.validUpto = until;
        promos.add(p);
    }

    String token(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    String otp() { return String.valueOf(1000 + random.nextInt(9000)); }

    LocalDate today() { return LocalDate.now(); }

    LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    LocalDate earliest() {
        return today().plusDays(daysAhead + (LocalTime.now().isBefore(cutOff) ? 0 : 1));
    }

    String holiday(LocalDate d) {
        String h = holidays.get(MonthDay.from(d));
        if (h != null) return h;
        return deliveryDays.contains(d.getDayOfWeek()) ? "" : "No deliveries on " + dayName(d);
    }

    Slot slot(int id) {
        for (Slot s : slots) if (s.id == id) return s;
        return null;
    }

    // ---- customers

    Customer byMid(int mid) { return customers.get(mid); }

    Customer byLogin(String login) {
        for (Customer c : customers.values())
            if (!login.isEmpty() && (c.email.equalsIgnoreCase(login) || c.mobile.equals(login))) return c;
        return null;
    }

    Customer byCid(String cid) {
        for (Customer c : customers.values()) if (c.cid.equalsIgnoreCase(cid)) return c;
        return null;
    }

    Customer byReferral(String code) {
        for (Customer c : customers.values()) if (c.referralCode.equalsIgnoreCase(code)) return c;
        return null;
    }

    Customer newCustomer(String first, String last, String email, String mobile, String password) {
        Customer c = new Customer();
        c.mid = nextMember++;
        c.cid = String.format("IOF%06d", c.mid);
        c.first = first; c.last = last; c.email = email; c.mobile = mobile; c.password = password;
        String stem = (first + "XXX").replaceAll("[^A-Za-z]", "").toUpperCase();
        c.referralCode = stem.substring(0, Math.min(4, stem.length())) + c.mid;
        c.otp = otp();
        c.photo = c.cid + ".jpg";
        c.maxCreditCap = defaultCreditCap;
        c.registered = now();
        customers.put(c.mid, c);
        return c;
    }

    void activate(Customer c) {
        c.active = true;
        if (c.rewarded) return;
        c.rewarded = true;
        if (joiningCredit > 0) earn(c.mid, joiningCredit, "Joining Credit", "");
        Customer ref = c.referredBy.isEmpty() ? null : byReferral(c.referredBy);
        if (ref != null) {
            earn(c.mid, referralJoining, "Referral Joining", ref.name());
            earn(ref.mid, referralBonus, "Referral Bonus", c.name());
            note(ref.mid, "Referral bonus", c.name() + " joined with your code " + ref.referralCode + ". Rs. " + amount(referralBonus) + " has been added to your credits.");
        }
        note(c.mid, "Welcome", "Welcome " + c.first + "! Your account is active. Your referral code is " + c.referralCode + ".");
    }

    void earn(int mid, double amount, String type, String usedBy) {
        Credit k = new Credit();
        k.mid = mid; k.earned = true; k.amount = amount; k.type = type; k.usedByName = usedBy; k.at = LocalDateTime.now();
        credits.add(k);
    }

    void note(int mid, String heading, String msg) {
        Note n = new Note();
        n.id = nextId++; n.mid = mid; n.heading = heading; n.msg = msg; n.at = now();
        notes.add(n);
    }

    double balance(int mid) {
        double b = 0;
        for (Txn t : txns) if (t.mid == mid) b += t.amount;
        return money(b);
    }

    double creditBalance(int mid) {
        double b = 0;
        for (Credit k : credits) if (k.mid == mid) b += k.earned ? k.amount : -k.amount;
        return money(b);
    }

    Txn txn(int mid, String type, double amount, String mode, String description) {
        Txn t = new Txn();
        t.id = nextId++; t.mid = mid; t.type = type; t.amount = money(amount); t.mode = mode; t.description = description; t.at = now();
        txns.add(t);
        return t;
    }

    // ---- orders

    static boolean open(Order o) { return o.status.isEmpty() || o.status.equals("NotConfirmed"); }

    Order openOrder(int mid, LocalDate d, int slot) {
        for (Order o : orders.values())
            if (o.mid == mid && o.type.equals("O") && open(o) && o.date.equals(d) && o.slot == slot) return o;
        return null;
    }

    /** "0" open, "1" cancelled, "2" delivered, "3" past the cut-off and being prepared. */
    String state(Order o) {
        if (o == null || o.status.equals("Cancelled")) return "1";
        if (o.status.equals("Delivered")) return "2";
        return o.date.isBefore(earliest()) ? "3" : "0";
    }

    double amountOf(Map<Integer, Integer> lines) {
        double a = 0;
        for (Map.Entry<Integer, Integer> l : lines.entrySet()) {
            Catalog.Product p = catalog.product(l.getKey());
            if (p != null) a += p.price * l.getValue();
        }
        return money(a);
    }

    Promo promo(String code) {
        for (Promo p : promos) if (p.code.equalsIgnoreCase(code)) return p;
        return null;
    }

    String promoProblem(Promo p, Order o, double amount) {
        if (p == null) return "This promo code is not valid.";
        if (!p.active || today().isAfter(p.validUpto)) return "Promo code " + p.code + " has expired.";
        if (amount < p.minOrder) return "Promo code " + p.code + " needs an order of at least Rs. " + amount(p.minOrder) + ".";
        if (p.firstOrderOnly)
            for (Order x : orders.values())
                if (x.mid == o.mid && x.id < o.id && !x.status.equals("Cancelled")) return "Promo code " + p.code + " is for your first order only.";
        return null;
    }

    Totals totals(Order o) {
        if (o.billed != null) return o.billed;
        Totals t = new Totals();
        t.amount = amountOf(o.lines);
        t.delivery = t.amount < minOrder ? deliveryCharge : 0;
        t.handling = handlingCharge;
        if (!o.promo.isEmpty()) {
            Promo p = promo(o.promo);
            String problem = promoProblem(p, o, t.amount);
            if (problem == null) {
                t.discount = money(p.percent ? Math.min(p.max, t.amount * p.value / 100) : Math.min(p.value, t.amount));
                t.promo = p.code;
                t.offer = "Promo code <b>" + p.code + "</b> applied. You save Rs. " + amount(t.discount) + ".";
            } else t.offer = problem;
        }
        t.net = money(t.amount + t.delivery + t.handling - t.discount);
        t.creditUsed = money(Math.max(0, Math.min(creditBalance(o.mid), t.amount * creditPct / 100)));
        t.paid = o.paid;
        t.collectable = money(Math.max(0, t.net - t.creditUsed - o.paid));
        return t;
    }

    String orderMessage(Totals t) {
        return t.delivery > 0 ? "A delivery charge of Rs. " + amount(t.delivery) + " applies to orders below Rs. " + amount(minOrder) + "." : "";
    }

    String handlingMessage() {
        return handlingCharge > 0 ? "Handling charges of Rs. " + amount(handlingCharge) + " apply to every order." : "No handling charges.";
    }

    Order newOrder(int mid, String type, LocalDate date, int slot) {
        Order o = new Order();
        o.id = nextOrder++; o.mid = mid; o.type = type; o.date = date; o.slot = slot; o.placed = now();
        orders.put(o.id, o);
        return o;
    }

    Basket newBasket(Customer c, String name) {
        Basket b = new Basket();
        b.id = nextId++; b.orderId = nextOrder++; b.mid = c.mid; b.name = name;
        touch(b);
        return b;
    }

    void touch(Basket b) {
        b.modified = now();
        LocalDate yesterday = today().minusDays(1);
        if (b.deliveredThrough == null || b.deliveredThrough.isBefore(yesterday)) b.deliveredThrough = yesterday;
    }

    List<Basket> allBaskets(Customer c) {
        List<Basket> all = new ArrayList<>();
        if (c.autoship != null) all.add(c.autoship);
        all.addAll(c.baskets);
        return all;
    }

    /** Upcoming deliveries by date and slot: open one-time orders plus auto-ship days of the coming week. */
    List<Delivery> deliveries(Customer c) {
        TreeMap<String, Delivery> m = new TreeMap<>();
        for (Order o : orders.values())
            if (o.mid == c.mid && o.type.equals("O") && open(o)) at(m, o.date, o.slot).orders.add(o);
        LocalDate to = earliest().plusDays(6);
        for (Basket b : allBaskets(c))
            for (LocalDate d = today(); !d.isAfter(to); d = d.plusDays(1))
                if (b.on(d)) at(m, d, b.slot).baskets.add(b);
        return new ArrayList<>(m.values());
    }

    private static Delivery at(Map<String, Delivery> m, LocalDate d, int slot) {
        return m.computeIfAbsent(d + "/" + slot, k -> {
            Delivery x = new Delivery();
            x.date = d; x.slot = slot;
            return x;
        });
    }

    int load(LocalDate d, int slot) {
        if (fullSlots.contains(d + "#" + slot)) return Integer.MAX_VALUE;
        int n = 0;
        for (Customer c : customers.values())
            for (Delivery x : deliveries(c)) if (x.date.equals(d) && x.slot == slot) n++;
        return n;
    }

    LocalDate nextAutoship(Customer c) {
        if (c.autoship == null) return null;
        for (LocalDate d = today(), to = d.plusDays(62); !d.isAfter(to); d = d.plusDays(1)) if (c.autoship.on(d)) return d;
        return null;
    }

    void tick() {
        LocalDate yesterday = today().minusDays(1);
        for (Customer c : customers.values()) deliverThrough(c, yesterday, false);
    }

    int deliverThrough(Customer c, LocalDate through, boolean force) {
        int n = 0;
        for (Order o : new ArrayList<>(orders.values())) {
            if (o.mid != c.mid || !open(o) || o.date.isAfter(through)) continue;
            if (!force && o.status.equals("NotConfirmed")) cancel(o, "Not paid before delivery", true);
            else { deliver(o); n++; }
        }
        for (Basket b : allBaskets(c)) {
            for (LocalDate d = b.deliveredThrough.plusDays(1); !d.isAfter(through); d = d.plusDays(1)) {
                if (!b.on(d)) continue;
                Order o = newOrder(c.mid, "A", d, b.slot);
                o.lines.putAll(b.items);
                deliver(o);
                n++;
            }
            if (through.isAfter(b.deliveredThrough)) b.deliveredThrough = through;
        }
        return n;
    }

    void deliver(Order o) {
        Totals t = totals(o);
        o.billed = t;
        o.status = "Delivered";
        o.invoiceNo = "INV" + o.id;
        o.invoiced = now();
        if (t.creditUsed > 0) {
            Credit k = new Credit();
            k.mid = o.mid; k.amount = t.creditUsed; k.orderNet = t.net; k.invoiceNo = o.invoiceNo; k.at = LocalDateTime.now();
            credits.add(k);
        }
        Txn x = txn(o.mid, "Invoice", -(t.net - t.creditUsed), o.invoiceNo, "Invoice " + o.invoiceNo + " for order " + o.id + " delivered " + o.date.format(SHOW));
        x.pdf = pdfUrl(o);
        note(o.mid, "Order delivered", "Your order " + o.id + " was delivered. Invoice " + o.invoiceNo + ": Rs. " + amount(t.net) + ".");
    }

    static String pdfUrl(Order o) { return "http://cp.shop.example/Invoices/" + o.invoiceNo + ".pdf"; }

    void cancel(Order o, String reason, boolean notify) {
        o.status = "Cancelled";
        o.cancelReason = reason;
        record(o.mid, o.id, o.date, o.slot, "O", "", o.lines, totals(o).net);
        if (notify) note(o.mid, "Order cancelled", "Your order " + o.id + " for " + o.date.format(SHOW) + " has been cancelled. " + reason);
    }

    boolean skip(Customer c, LocalDate d, int slot, boolean notify) {
        boolean any = false;
        for (Basket b : allBaskets(c)) {
            if ((slot > 0 && b.slot != slot) || !b.on(d)) continue;
            record(c.mid, b.orderId, d, b.slot, "A", b.mode.equals("weekly") ? b.days() : b.mode, b.items, amountOf(b.items));
            b.skipped.add(d);
            any = true;
        }
        if (any && notify) note(c.mid, "Auto-ship skipped", "Your auto-ship delivery for " + d.format(SHOW) + " has been cancelled.");
        return any;
    }

    private void record(int mid, int orderId, LocalDate d, int slot, String type, String days, Map<Integer, Integer> lines, double net) {
        Cancelled x = new Cancelled();
        x.mid = mid; x.orderId = orderId; x.date = d; x.slot = slot; x.type = type; x.days = days; x.net = net;
        StringBuilder ids = new StringBuilder(), names = new StringBuilder();
        for (int pid : lines.keySet()) {
            Catalog.Product p = catalog.product(pid);
            ids.append(ids.length() == 0 ? "" : ",").append(pid);
            names.append(names.length() == 0 ? "" : ", ").append(p == null ? "#" + pid : p.name);
        }
        x.productIds = ids.toString();
        x.productNames = names.toString();
        cancelled.add(x);
    }

    void paid(Payment p, String gatewayRef, String gatewayTxn, String msg) {
        p.done = true;
        Txn t = txn(p.mid, "Deposite", p.amount, "Online", "Online payment " + p.txn);
        t.pgName = p.gateway; t.pgRef = gatewayRef; t.pgTrans = gatewayTxn; t.pgMsg = msg;
        Order o = orders.get(p.orderId);
        if (o != null && o.mid == p.mid && open(o)) {
            o.paid = money(o.paid + p.amount);
            o.status = "";
        }
        note(p.mid, "Payment received", "We received Rs. " + amount(p.amount) + " through " + p.gateway + ". Thank you.");
    }

    Payment payment(String txn, String gateway, double amount) {
        Payment p = payments.computeIfAbsent(txn, k -> new Payment());
        p.txn = txn; p.gateway = gateway; p.amount = money(amount);
        String[] parts = txn.split("_");
        p.orderId = parts.length > 0 ? toInt(parts[0]) : 0;
        p.mid = parts.length > 1 ? toInt(parts[1]) : 0;
        return p;
    }
}
