package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Store.Address;
import stubserver.Store.Credit;
import stubserver.Store.Customer;
import stubserver.Store.Delivery;
import stubserver.Store.Note;
import stubserver.Store.Txn;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Util.*;

/** Sign-up, OTP, login, profile, credits, ledger, notifications (api.md §2.1, §2.2) and support requests. */
final class AccountApi {
    private AccountApi() {}

    static void routes(Map<String, Server.Handler> m, Store s) {
        m.put("customerservice.svc/customerlogin", r -> login(s, r.json()));
        m.put("customerservice.svc/forgotpassword", r -> forgot(s, r.json()));
        m.put("iofcustomers.svc/forgotpassword", r -> forgot(s, r.json()));
        m.put("customers.svc/usersignup", r -> signUp(s, r.json()));
        m.put("iofcustomers.svc/activatecustomeraccount", r -> activate(s, r.json()));
        m.put("iofcustomers.svc/resendactivationcode", r -> resend(s, r.json()));
        m.put("iofcustomers.svc/iscustomerexists", r -> exists(s, r.json()));
        m.put("iofcustomers.svc/getcustomerusingid", r -> profile(s, r.json()));
        m.put("iofcustomers.svc/customereditprofile", r -> editProfile(s, r.json()));
        m.put("iofcustomers.svc/customerreferraldetails", r -> referral(s, r.json()));
        m.put("iofcustomers.svc/getmycreditdetails", r -> creditDetails(s, r.json()));
        m.put("customers.svc/getmycreditdetails", r -> creditDetails(s, r.json()));
        m.put("customers.svc/getcustomercreditdetails", r -> creditTotals(s, r.json()));
        m.put("customers.svc/getcustomercreditsummary_v2", r -> creditSummary(s, r.json()));
        m.put("iofcustomers.svc/getcustomeraccountdetails", r -> ledger(s, r.json()));
        m.put("iofcustomers.svc/customerpaymenthistorydetails", r -> paymentHistory(s, r.json()));
        m.put("iofcustomers.svc/changepassword", r -> changePassword(s, r.json()));
        m.put("iofcustomers.svc/getappnotifications", r -> notifications(s, r.json()));
        m.put("iofcustomers.svc/getpaymentsummary", r -> paymentSummary(s, r.json()));
        m.put("iofcustomers.svc/createsupportrequest", r -> supportRequest(s, r.json()));
    }

    static Customer member(Store s, JsonObject b) {
        return s.byMid(num(b, "MembershipId", "refMembershipId", "Mid", "CUST_ID"));
    }

    static JsonObject unknown() { return fail("NF", "We could not find your account. Please log in again.", null); }

    static Object login(Store s, JsonObject b) {
        Customer c = s.byLogin(str(b, "email", "MobileNo"));
        if (c == null || !c.password.equals(str(b, "password"))) return fail("FAIL", "Invalid email or password.", null);
        if (!str(b, "deviceId").isEmpty()) c.deviceId = str(b, "deviceId");
        if (!c.active)
            return env(false, "NA", "Your account is not activated yet. Please enter the code sent to " + c.mobile + ".",
                    obj("MembershipID", c.mid, "CustomerID", c.cid, "MobileNumber", c.mobile, "memberStatus", "N"));
        return ok("Welcome back, " + c.first + ".", obj("MembershipID", c.mid, "CustomerID", c.cid, "MobileNumber", c.mobile));
    }

    static Object forgot(Store s, JsonObject b) {
        String login = str(b, "Email");
        Customer c = s.byLogin(login.isEmpty() ? str(b, "MobileNumber") : login);
        if (c == null) return fail("UN", "No account is registered with " + login + ".", null);
        c.resetOtp = s.otp();
        s.note(c.mid, "Password reset", "A password reset code was sent to " + c.mobile + ".");
        return ok("A verification code has been sent to " + c.mobile + ".", obj("MembershipID", c.mid, "OTP", c.resetOtp, "MobileNo", c.mobile));
    }

    static Object signUp(Store s, JsonObject b) {
        String email = str(b, "Email"), mobile = str(b, "MobileNumber"), password = str(b, "Password"), ref = str(b, "ReferralCode");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return fail("FAIL", "Please enter a valid email address.", null);
        if (password.isEmpty()) return fail("FAIL", "Please choose a password.", null);
        if (s.byLogin(email) != null) return fail("UE", "An account with " + email + " already exists. Please log in.", null);
        if (!mobile.isEmpty() && s.byLogin(mobile) != null) return fail("UE", "An account with mobile number " + mobile + " already exists.", null);
        if (!ref.isEmpty() && s.byReferral(ref) == null) return fail("FAIL", "Referral code " + ref + " is not valid.", null);
        Customer c = s.newCustomer(str(b, "FirstName"), str(b, "LastName"), email, mobile, password);
        c.referredBy = ref;
        c.deviceId = str(b, "DeviceId");
        c.fbId = str(b, "FbUserID");
        c.googleId = str(b, "GoogleUserID");
        c.familyCode = str(b, "FamilyCode");
        if (num(b, "CityId") > 0) c.cityId = num(b, "CityId");
        c.locationId = num(b, "LocalityId");
        c.address1 = str(b, "Address1");
        c.zip = str(b, "ZipCode");
        setPhoto(c, str(b, "ImageBase64String"));
        return ok("Thank you for registering. Please enter the code sent to " + mobile + ".",
                obj("MemberShipId", c.mid, "CreditLimit", amount(c.creditLimit), "ReferralCode", c.referralCode,
                        "familyCode", c.familyCode, "OTN", c.otp, "CustomerID", c.cid));
    }

    static void setPhoto(Customer c, String base64) {
        if (base64.isEmpty()) return;
        try { c.photoBytes = Base64.getMimeDecoder().decode(base64); } catch (IllegalArgumentException ignored) { }
    }

    static Object activate(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        boolean was = c.active;
        s.activate(c);
        return ok(was ? "Your account is already active." : "Your account has been activated.", obj("MembershipId", c.mid, "memberStatus", "Y"));
    }

    static Object resend(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        if (c.active) return fail("AA", "Your account is already active.", null);
        c.otp = s.otp();
        return ok("A new activation code has been sent to " + c.mobile + ".", obj("ActivationCode", c.otp));
    }

    static Object exists(Store s, JsonObject b) {
        String email = str(b, "email");
        if (email.isEmpty()) return fail("FAIL", "No email address was given.", null);
        Customer c = s.byLogin(email);
        if (c == null) return fail("UN", email + " is not registered with us.", null);
        if (!str(b, "deviceId").isEmpty()) c.deviceId = str(b, "deviceId");
        JsonArray a = new JsonArray();
        a.add(obj("CustomerID", c.cid, "RefMembershipID", c.mid, "MobileNumber", c.mobile, "memberStatus", c.active ? "Y" : "N"));
        return env(true, "UE", "An account with " + email + " exists.", a);
    }

    static Object profile(Store s, JsonObject b) {
        Customer c = s.byCid(str(b, "customerId"));
        if (c == null) return unknown();
        JsonArray a = new JsonArray();
        a.add(profileJson(s, c));
        return ok("Profile of " + c.name() + ".", a);
    }

    static JsonObject profileJson(Store s, Customer c) {
        Address home = c.addresses.get("Home");
        String address1 = home != null && !home.text.isEmpty() ? home.text : c.address1;
        int loc = home != null && home.locationId > 0 ? home.locationId : c.locationId;
        LocalDate next = s.nextAutoship(c);
        return obj("CityID", c.cityId, "CityName", s.catalog.cityName(c.cityId), "OtherCity", c.otherCity, "Email", c.email,
                "CreditLimit", c.creditLimit, "MyFamilyCode", c.familyCode, "FirstName", c.first, "LastName", c.last,
                "MobileNumber", c.mobile, "MyReferenceCode", c.referralCode, "LocationId", loc, "Location", s.catalog.locationName(loc),
                "Address1", address1, "MaxCreditCap", c.maxCreditCap, "PurchasedAmount", purchased(s, c), "FbUserID", c.fbId,
                "GoogleUserID", c.googleId, "autoshipDay", next == null ? "" : c.autoship.days(), "Photo", c.photo,
                "nextOrderDate", iso(next));
    }

    static double purchased(Store s, Customer c) {
        double sum = 0;
        for (Store.Order o : s.orders.values()) if (o.mid == c.mid && o.billed != null) sum += o.billed.net;
        return money(sum);
    }

    static Object editProfile(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        if (get(b, "CityId") != null && num(b, "CityId") == 0) {
            c.cityId = 0;
            c.otherCity = str(b, "OtherCity");
        } else if (get(b, "CityId") != null) {
            int loc = num(b, "LocalityId");
            if (loc > 0 && !s.catalog.servesLocation(loc)) return fail("FAIL", "We do not deliver to this locality yet.", null);
            c.cityId = num(b, "CityId");
            c.otherCity = "";
            c.locationId = loc;
            c.zip = str(b, "ZipCode").isEmpty() ? s.catalog.pincodeOf(loc) : str(b, "ZipCode");
            c.address1 = str(b, "Address1");
            if (!c.address1.isEmpty()) {
                Address home = c.addresses.computeIfAbsent("Home", k -> new Address());
                home.text = c.address1;
                home.locationId = loc;
                home.pincode = c.zip;
            }
        }
        if (!str(b, "FirstName").isEmpty()) c.first = str(b, "FirstName");
        if (!str(b, "LastName").isEmpty()) c.last = str(b, "LastName");
        if (!str(b, "MobileNumber").isEmpty()) c.mobile = str(b, "MobileNumber");
        setPhoto(c, str(b, "ImageBase64String"));
        String where = c.cityId == 0 ? c.otherCity : s.catalog.locationName(c.locationId);
        return ok("Your profile has been updated" + (where.isEmpty() ? "." : " (" + where + ")."), obj("Photo", c.photo));
    }

    static Object referral(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        double total = 0;
        int count = 0;
        for (Credit k : s.credits)
            if (k.mid == c.mid && k.type.equals("Referral Bonus")) { total += k.amount; count++; }
        return ok(count + " friend(s) joined with your code.", obj("TotalReferralAmount", money(total), "ReferralCode", c.referralCode,
                "ReferralAmount", s.referralBonus, "ReferralJoining", s.referralJoining));
    }

    static Object creditDetails(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        LocalDate next = s.nextAutoship(c);
        double due = s.balance(c.mid);
        return ok(due < 0 ? "Please pay your dues of Rs. " + amount(-due) + "." : "You have no dues.",
                obj("nextOrderDate", iso(next), "DayPreference", next == null ? "" : c.autoship.days(), "DueAmount", due, "MaxCreditCap", c.maxCreditCap));
    }

    static Object creditTotals(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        double[] t = creditSums(s, c.mid);
        JsonArray a = new JsonArray();
        a.add(obj("CreditEarned", t[0], "CreditUsed", t[1]));
        return ok("Credit balance Rs. " + amount(t[0] - t[1]) + ".", obj("CustomerCreditDetails", a));
    }

    static double[] creditSums(Store s, int mid) {
        double earned = 0, used = 0;
        for (Credit k : s.credits) if (k.mid == mid) { if (k.earned) earned += k.amount; else used += k.amount; }
        return new double[]{money(earned), money(used)};
    }

    static Object creditSummary(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        JsonArray earned = new JsonArray(), used = new JsonArray(), referred = new JsonArray();
        for (Credit k : s.credits) {
            if (k.mid != c.mid) continue;
            if (k.earned) earned.add(obj("EarningAmt", k.amount, "EarningType", k.type, "UsedByCustomerName", k.usedByName, "EarningDate", k.at.format(ISO_MS)));
            else used.add(obj("EarningAmt", k.amount, "OrderNetAmt", k.orderNet, "EarningDate", k.at.format(ISO_MS), "InvoiceNo", k.invoiceNo));
        }
        for (Customer f : s.customers.values())
            if (!f.referredBy.isEmpty() && f.referredBy.equalsIgnoreCase(c.referralCode))
                referred.add(obj("UsedByCustomerName", f.name(), "EarningType", f.active ? "Referral Bonus" : "Pending activation",
                        "EarningAmt", f.active ? s.referralBonus : 0, "RegistrationDate", iso(f.registered)));
        double[] t = creditSums(s, c.mid);
        return ok("Credit balance Rs. " + amount(t[0] - t[1]) + ".", obj("TotalCreditUsed", t[1], "TotalCreditEarned", t[0],
                "CustomerCreditEarned", earned, "CustomerCreditUsed", used, "CustomerRefferedUsers", referred));
    }

    static List<Txn> recent(Store s, int mid, int days) {
        LocalDateTime from = days > 0 ? LocalDateTime.now().minusDays(days) : LocalDateTime.MIN;
        List<Txn> out = new ArrayList<>();
        for (Txn t : s.txns) if (t.mid == mid && !t.at.isBefore(from)) out.add(t);
        out.sort(Comparator.comparing((Txn t) -> t.at).thenComparing(t -> t.id).reversed());
        return out;
    }

    static Object ledger(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        int days = num(b, "days");
        JsonArray a = new JsonArray();
        for (Txn t : recent(s, c.mid, days))
            a.add(obj("MembershipId", t.mid, "TransactionId", t.id, "TransactionDate", iso(t.at), "TransactonType", t.type,
                    "Amount", amount(t.amount), "ModeOfTransaction", t.mode, "PGName", t.pgName, "PGRefNo", t.pgRef,
                    "PGTransID", t.pgTrans, "PGTransMsg", t.pgMsg, "ChequeNo", "", "Bank", "", "Branch", "",
                    "ReferralCodeUsed", t.referralCode, "UsedByMembershipID", t.usedByMid, "UsedByName", t.usedByName,
                    "Description", t.description, "pdfInvoice", t.pdf));
        if (a.size() == 0) return fail("NoData", "No Transaction Found", a);
        return ok("Balance Rs. " + amount(s.balance(c.mid)) + ".", a);
    }

    static Object paymentHistory(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        int days = num(b, "days");
        LocalDateTime from = days > 0 ? LocalDateTime.now().minusDays(days) : LocalDateTime.MIN;
        List<JsonObject> rows = new ArrayList<>();
        List<LocalDateTime> when = new ArrayList<>();
        for (Txn t : recent(s, c.mid, days)) {
            if (t.type.equals("Invoice")) continue;
            rows.add(obj("TransactionDate", iso(t.at), "Amount", amount(t.amount), "Description", t.description,
                    "UsedByName", t.usedByName, "TransactonType", t.type, "ModeOfTransaction", t.mode));
            when.add(t.at);
        }
        for (Credit k : s.credits) {
            if (k.mid != c.mid || !k.earned || k.at.isBefore(from)) continue;
            rows.add(obj("TransactionDate", iso(k.at), "Amount", amount(k.amount), "Description", k.type + " credit",
                    "UsedByName", k.usedByName, "TransactonType", k.type, "ModeOfTransaction", "Credit"));
            when.add(k.at);
        }
        Integer[] order = new Integer[rows.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Arrays.sort(order, (x, y) -> when.get(y).compareTo(when.get(x)));
        JsonArray a = new JsonArray();
        for (int i : order) a.add(rows.get(i));
        if (a.size() == 0) return fail("NoData", "No payments in the last " + days + " days.", a);
        return ok(a.size() + " payment(s) and credit(s).", a);
    }

    static Object changePassword(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        String next = str(b, "NewPassword"), old = str(b, "OldPassword"), otp = str(b, "OTP");
        if (next.isEmpty()) return fail("FAIL", "Please enter a new password.", null);
        if (!old.isEmpty() && !old.equals(c.password)) return fail("FAIL", "Your current password is not correct.", null);
        if (!otp.isEmpty() && !otp.equals(c.resetOtp)) return fail("FAIL", "The verification code is not correct.", null);
        c.password = next;
        c.resetOtp = "";
        s.note(c.mid, "Password changed", "Your password was changed.");
        return ok("Your password has been changed.", obj("MembershipId", c.mid));
    }

    static Object notifications(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        JsonArray a = new JsonArray();
        for (Note n : s.notes) {
            if (n.mid != c.mid || n.sent) continue;
            n.sent = true;
            a.add(obj("AppNotificationId", n.id, "NotificationHeading", n.heading, "NotificationMsg", n.msg, "SentTime", iso(n.at),
                    "ExpiryDate", iso(n.at.plusDays(30)), "CreatedOn", iso(n.at)));
        }
        if (a.size() == 0) return fail("NoData", "No new notifications.", a);
        return ok(a.size() + " new notification(s).", a);
    }

    static Object paymentSummary(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null) return unknown();
        double upcoming = 0, paid = 0, invoiced = 0;
        for (Delivery d : s.deliveries(c)) {
            for (Store.Order o : d.orders) upcoming += s.totals(o).net;
            for (Store.Basket k : d.baskets) upcoming += s.amountOf(k.items);
        }
        for (Txn t : recent(s, c.mid, 60)) {
            if (t.type.equals("Invoice")) invoiced -= t.amount;
            else if (t.type.equals("Deposite")) paid += t.amount;
        }
        double[] credit = creditSums(s, c.mid);
        JsonArray a = new JsonArray();
        a.add(summary("Current Balance", s.balance(c.mid)));
        a.add(summary("Credit Balance", credit[0] - credit[1]));
        a.add(summary("Upcoming Orders", upcoming));
        a.add(summary("Invoiced (60 days)", invoiced));
        a.add(summary("Paid (60 days)", paid));
        return ok("Payment summary of " + c.name() + ".", a);
    }

    private static JsonObject summary(String label, double value) {
        return obj("orderType", label, "orderValue", money(value), "symbol", "Rs.");
    }

    /** A support request from the app's feedback dialog; MembershipId 0 is a guest. */
    static Object supportRequest(Store s, JsonObject b) {
        Customer c = member(s, b);
        if (c == null && num(b, "MembershipId") != 0) return unknown();
        String text = str(b, "Description");
        if (text.isEmpty()) return fail("FAIL", "Please enter your message.", null);
        Store.Ticket t = new Store.Ticket();
        t.id = s.nextId++;
        t.mid = c == null ? 0 : c.mid;
        t.subject = str(b, "Subject");
        t.text = text;
        for (JsonElement tag : list(b, "Tags")) t.tags.add(tag.getAsString());
        t.at = s.now();
        s.tickets.add(t);
        String msg = "Thank you! We received your support request (ref. S" + t.id + ")"
                + (c == null ? "." : " and will reply to " + c.email + ".");
        if (c != null) s.note(c.mid, "Support request", msg);
        return ok(msg, obj("RequestId", t.id));
    }
}
