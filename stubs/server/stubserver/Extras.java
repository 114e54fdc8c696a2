package stubserver;

import com.google.gson.JsonObject;
import stubserver.Server.Req;
import stubserver.Server.Resp;
import stubserver.Store.Customer;
import stubserver.Store.Order;
import stubserver.Store.Totals;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Util.*;

/** Static files (avatars, invoice PDFs, FAQ and terms pages), the Facebook Graph stand-in, the analytics collector and admin calls. */
final class Extras {
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    private Extras() {}

    static void routes(Map<String, Server.Handler> m, Store s) {
        m.put("/avatars/*", r -> avatar(s, r));
        m.put("/invoices/*", r -> invoicePdf(s, r));
        m.put("/faq_app.html", r -> faq(s));
        m.put("/terms_app.html", r -> terms(s));
        m.put("/me", r -> graphMe(s, r));
        // Any id gets a generated one-colour PNG in this stub, and the type parameter is ignored,
        // unlike the Graph API, which answers a profile picture request by redirecting to that
        // user's own photo.
        m.put("/*/picture", r -> image(r.path + ".png"));
        m.put("/qga/*", r -> analytics(s, r));
        m.put("/admin/*", r -> admin(s, r));
    }

    static Resp notFound(String what) { return Resp.text(404, "text/plain; charset=utf-8", what + " not found"); }

    static Object avatar(Store s, Req r) throws IOException {
        String[] parts = r.path.split("/", 4);
        if (parts.length < 4) return notFound(r.path);
        String folder = parts[2].toLowerCase(Locale.ROOT), name = Server.unescape(parts[3]);
        if (folder.equals("customers")) {
            for (Customer c : s.customers.values())
                if (c.photo.equalsIgnoreCase(name)) return c.photoBytes != null ? new Resp(200, "image/jpeg", c.photoBytes) : image(name);
            return notFound(name);
        }
        if ((folder.equals("products") || folder.equals("category")) && !s.catalog.hasImage(folder, name)) return notFound(name);
        return image(name);
    }

    /** A plain one-colour picture in the format the file name asks for; the colour follows the name. */
    static Resp image(String name) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String format = ext.equals("jpg") || ext.equals("jpeg") ? "jpg" : ext.equals("gif") ? "gif" : "png";
        byte[] bytes = IMAGES.get(format + ":" + name);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.35f, 0.92f);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            bytes = out.toByteArray();
            IMAGES.put(format + ":" + name, bytes);
        }
        return new Resp(200, "image/" + (format.equals("jpg") ? "jpeg" : format), bytes);
    }

    static Object invoicePdf(Store s, Req r) {
        String no = Server.unescape(r.path.substring(r.path.lastIndexOf('/') + 1)).replaceAll("(?i)\\.pdf$", "");
        for (Order o : s.orders.values())
            if (!o.invoiceNo.isEmpty() && o.invoiceNo.equalsIgnoreCase(no)) return new Resp(200, "application/pdf", pdf(invoiceLines(s, o)));
        return notFound("Invoice " + no);
    }

    static List<String> invoiceLines(Store s, Order o) {
        Customer c = s.byMid(o.mid);
        Store.Address a = c.addresses.get(o.addressType);
        Totals t = o.billed;
        String rule = "-".repeat(72);
        List<String> l = new ArrayList<>();
        l.add(String.format("%-50s%22s", "iOrderFresh", "TAX INVOICE"));
        l.add("");
        l.add(String.format("Invoice  %-22s Date       %s", o.invoiceNo, o.invoiced.format(SHOW)));
        l.add(String.format("Order    %-22s Delivered  %s", o.id + (o.type.equals("A") ? " (auto-ship)" : " (one-time)"), OrderApi.when(s, o.date, o.slot)));
        l.add("Customer " + c.name() + " (" + c.cid + ", " + c.email + ", " + c.mobile + ")");
        l.add("Address  " + (a != null ? a.text + ", " + s.catalog.locationName(a.locationId) + " " + a.pincode : c.address1));
        l.add(rule);
        l.add(String.format("%-40s%6s%12s%14s", "Item", "Qty", "Rate", "Amount"));
        l.add(rule);
        for (Map.Entry<Integer, Integer> e : o.lines.entrySet()) {
            Catalog.Product p = s.catalog.product(e.getKey());
            String name = p == null ? "Product " + e.getKey() : p.name + " (" + p.unitValue + " " + p.unit + ")";
            double rate = p == null ? 0 : p.price;
            l.add(String.format("%-40.40s%6d%12s%14s", name, e.getValue(), amount(rate), amount(rate * e.getValue())));
        }
        l.add(rule);
        String[][] sums = {{"Subtotal", amount(t.amount)}, {"Delivery charges", amount(t.delivery)}, {"Handling charges", amount(t.handling)},
                {"Discount" + (t.promo.isEmpty() ? "" : " (" + t.promo + ")"), "-" + amount(t.discount)}, {"Net amount", amount(t.net)},
                {"Credits used", "-" + amount(t.creditUsed)}, {"Paid online", "-" + amount(t.paid)},
                {"Balance due", amount(Math.max(0, t.net - t.creditUsed - t.paid))}};
        for (String[] row : sums) l.add(String.format("%58s%14s", row[0], row[1]));
        l.add(rule);
        l.add("All amounts in Rs. Thank you for shopping with iOrderFresh.");
        return l;
    }

    /** A one-page PDF 1.4 document with the lines in Courier. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 13 TL 50 800 Td\n");
        for (String line : lines) {
            StringBuilder esc = new StringBuilder();
            for (char ch : line.toCharArray()) {
                if (ch == '(' || ch == ')' || ch == '\\') esc.append('\\');
                esc.append(ch < 32 || ch > 126 ? '?' : ch);
            }
            text.append('(').append(esc).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static Object faq(Store s) {
        StringBuilder slots = new StringBuilder();
        for (Store.Slot slot : s.slots) if (slot.active) slots.append(slots.length() == 0 ? "" : ", ").append(slot.label).append(" (").append(slot.name).append(')');
        StringBuilder promos = new StringBuilder();
        for (Store.Promo p : GenericsApi.livePromos(s)) promos.append("<li><b>").append(p.code).append("</b>: ").append(html(p.description)).append("</li>");
        StringBuilder gateways = new StringBuilder();
        for (Store.Gateway g : s.gateways) if (g.active.equals("Y")) gateways.append(gateways.length() == 0 ? "" : ", ").append(g.name);
        String city = s.catalog.cityName(Catalog.CITY);
        String[][] qa = {
                {"Where do you deliver?", "In " + (city.isEmpty() ? "our city" : html(city)) + ", to " + s.catalog.pincodes.size() + " pincode(s). Enter your pincode when you sign up to see your locality."},
                {"When will my order arrive?", "Orders placed before " + s.cutOff + " are delivered " + s.daysAhead + " day(s) later, in the slot you choose: " + slots + "."},
                {"Is there a minimum order?", "Orders below Rs. " + amount(s.minOrder) + " carry a delivery charge of Rs. " + amount(s.deliveryCharge) + ". " + html(s.handlingMessage())},
                {"Can I change or cancel an order?", "Yes, from My Orders, until the " + s.cutOff + " cut-off before the delivery day."},
                {"What is auto-ship?", "An order repeated on the days you choose. You can skip a day, change products or stop it at any time."},
                {"How do credits work?", "New customers get Rs. " + amount(s.joiningCredit) + " on activation; each friend who joins with your referral code earns you Rs. " + amount(s.referralBonus) + ". Credits pay up to " + s.creditPct + "% of an order."},
                {"How can I pay?", "Cash on delivery, or online through " + gateways + "."},
                {"Which promo codes can I use?", "<ul>" + promos + "</ul>"}};
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>FAQ</title></head><body><h2>Frequently asked questions</h2>");
        for (String[] x : qa) page.append("<h4>").append(x[0]).append("</h4><p>").append(x[1]).append("</p>");
        page.append("</body></html>");
        return Resp.text(200, "text/html; charset=utf-8", page.toString());
    }

    static Object terms(Store s) {
        String[][] qa = {
                {"Orders", "An order placed before " + s.cutOff + " is delivered " + s.daysAhead + " day(s) later in the slot you choose. You can change or cancel it until the " + s.cutOff + " cut-off before the delivery day."},
                {"Prices and charges", "Prices are those shown in the app when you order. Orders below Rs. " + amount(s.minOrder) + " carry a delivery charge of Rs. " + amount(s.deliveryCharge) + "."},
                {"Payment", "You pay on delivery or online. All payments are subject to realisation; an amount paid is credited to your iOrderFresh account."},
                {"Credits and referrals", "Credits are not cash and cannot be transferred. They pay up to " + s.creditPct + "% of an order. A referral credit is given once your friend joins with your code."},
                {"Your account", "Keep your password to yourself. Changes to your name, e-mail or phone number go through our support desk."}};
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>Terms and Conditions</title></head><body><h2>Terms and Conditions</h2>");
        for (String[] x : qa) page.append("<h4>").append(x[0]).append("</h4><p>").append(x[1]).append("</p>");
        page.append("</body></html>");
        return Resp.text(200, "text/html; charset=utf-8", page.toString());
    }

    static Object graphMe(Store s, Req r) {
        String token = r.param("access_token");
        if (token.isEmpty())
            return Resp.text(400, "application/json", GSON.toJson(obj("error", obj("message", "An active access token must be used.", "type", "OAuthException", "code", 2500))));
        Store.FbUser u = s.fbUsers.get(token);
        // An unknown access token gets a made-up user in this stub, and that user is then kept for
        // the token, unlike the Graph API, which rejects a token it did not issue with an
        // OAuthException.
        if (u == null) {
            u = new Store.FbUser();
            u.id = String.valueOf(100000000000L + (token.hashCode() & 0x7fffffffL));
            u.email = "fb" + u.id + "@facebook.example";
            u.first = "Facebook";
            u.last = "User " + u.id.substring(u.id.length() - 4);
            s.fbUsers.put(token, u);
        }
        return obj("id", u.id, "email", u.email, "first_name", u.first, "last_name", u.last, "name", u.first + " " + u.last,
                "picture", obj("data", obj("url", "https://graph.facebook.com/" + u.id + "/picture?type=normal", "is_silhouette", false)),
                "friends", obj("data", new com.google.gson.JsonArray(), "summary", obj("total_count", 0)));
    }

    static Object analytics(Store s, Req r) {
        String[] parts = r.path.split("/");
        String method = parts.length > 2 ? parts[2] : "";
        int n = s.events.merge(method, 1, Integer::sum);
        return obj("status", "ok", "method", method, "count", n);
    }

    static Object admin(Store s, Req r) {
        String op = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        JsonObject b = r.json();
        switch (op) {
            case "ping":
                return obj("Server", "stubserver", "Customers", s.customers.size(), "Orders", s.orders.size(),
                        "Products", s.catalog.rows("ProductsList").size(), "Catalog", s.catalog.source);
            case "catalog": {
                JsonObject row = get(b, "Row") != null && get(b, "Row").isJsonObject() ? get(b, "Row").getAsJsonObject() : null;
                String problem = row == null ? "Row is missing." : s.catalog.upsert(str(b, "List"), row);
                return problem == null ? ok("Row saved in " + str(b, "List") + ".", row) : fail("FAIL", problem, null);
            }
            case "deliver": {
                int n = 0;
                Order o = s.orders.get(num(b, "OrderId"));
                if (o != null && Store.open(o)) { s.deliver(o); n = 1; }
                LocalDate through = date(str(b, "Through"));
                if (o == null && through != null)
                    for (Customer c : s.customers.values())
                        if (num(b, "MembershipId") == 0 || c.mid == num(b, "MembershipId")) n += s.deliverThrough(c, through, true);
                return ok(n + " order(s) delivered.", obj("Delivered", n));
            }
            case "notify": {
                int n = 0;
                for (Customer c : s.customers.values())
                    if (num(b, "MembershipId") == 0 || c.mid == num(b, "MembershipId")) { s.note(c.mid, str(b, "Heading"), str(b, "Message")); n++; }
                return ok(n + " notification(s) queued.", obj("Queued", n));
            }
            case "fbuser": {
                Store.FbUser u = new Store.FbUser();
                u.id = str(b, "id").isEmpty() ? String.valueOf(100000000000L + (str(b, "access_token").hashCode() & 0x7fffffffL)) : str(b, "id");
                u.email = str(b, "email");
                u.first = str(b, "first_name");
                u.last = str(b, "last_name");
                if (str(b, "access_token").isEmpty() || u.email.isEmpty()) return fail("FAIL", "access_token and email are needed.", null);
                s.fbUsers.put(str(b, "access_token"), u);
                return ok("Facebook account " + u.email + " saved.", obj("id", u.id));
            }
            case "support": {
                com.google.gson.JsonArray a = new com.google.gson.JsonArray();
                for (Store.Ticket t : s.tickets)
                    if (t.mid == num(b, "MembershipId"))
                        a.add(obj("RequestId", t.id, "Subject", t.subject, "Description", t.text, "Tags", t.tags, "CreatedOn", iso(t.at)));
                return ok(a.size() + " support request(s).", a);
            }
            case "slot": {
                LocalDate d = date(str(b, "Date"));
                if (d == null || s.slot(num(b, "TimeSlotId")) == null) return fail("FAIL", "Date and a known TimeSlotId are needed.", null);
                String key = d + "#" + num(b, "TimeSlotId");
                if (b.has("Full") && !b.get("Full").getAsBoolean()) s.fullSlots.remove(key);
                else s.fullSlots.add(key);
                return ok("Slot " + key + (s.fullSlots.contains(key) ? " is full." : " is open."), obj("Full", s.fullSlots.contains(key)));
            }
            case "cutoff": {
                String previous = s.cutOff.toString();
                if (!str(b, "CutOff").isEmpty()) s.cutOff = java.time.LocalTime.parse(str(b, "CutOff"));
                return ok("Cut-off " + s.cutOff + ".", obj("CutOff", s.cutOff.toString(), "Previous", previous));
            }
            default:
                return fail("NF", "Admin operations: ping, catalog, deliver, notify, fbuser, support, slot, cutoff.", null);
        }
    }
}
