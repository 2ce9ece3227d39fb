package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Messages and membership endpoints of the backend replacement, and the payment demo's
 * client_token.
 *
 * Membership on the user record (for WhoAmI, StartApi): Membership/Payment sets
 *   user.HasMembership  boolean, absent means false
 *   user.PaidFeatures   array of strings (the plan's features, e.g. "Messaging"), absent means []
 *   user.Membership     {PlanId, ExpiryDate, IsSubscribed, UnsubscribeReason}
 * and active() (Membership/Detail, WhoAmI) clears HasMembership and PaidFeatures once ExpiryDate has passed.
 *
 * Seed (data/messages.json): a second user to message (in "users"), membershipPlans,
 * membershipFreeBenefits. State: db "messages" (every message; a thread is a first message,
 * ParentId null, with its replies), db "membershipPayments".
 */
final class MessagesApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private MessagesApi() {
    }

    static void register(Backend b) {
        b.route("Api/Consultant/Assessment/GetUsersListForMessage", r -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : Backend.array(b.db, "users")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("UserId", str(u, "UserId"));
                o.addProperty("Name", name(u));
                o.addProperty("Email", str(u, "Email"));
                o.addProperty("Role", str(u, "RoleName"));
                users.add(o);
            }
            return Backend.ok(users);
        });

        b.route("Api/Consultant/Message/List", r -> {
            String me = str(r.user, "UserId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : Backend.array(b.db, "messages")) {
                JsonObject root = e.getAsJsonObject();
                if (!root.get("ParentId").isJsonNull() || !isParty(root, me)) continue;
                List<JsonObject> thread = thread(b, root);
                JsonObject last = thread.get(thread.size() - 1);
                int unread = 0;
                for (JsonObject m : thread) {
                    if (me.equals(str(m, "ReceiverId")) && !m.get("IsRead").getAsBoolean()) unread++;
                }
                JsonObject o = new JsonObject();
                o.add("Id", root.get("Id"));
                o.add("Subject", root.get("Subject"));
                o.add("Priority", root.get("Priority"));
                o.addProperty("Message", preview(last));
                o.add("CreatedDate", last.get("CreatedDate"));
                o.add("LastId", last.get("Id"));
                o.addProperty("UnReadCount", unread);
                o.addProperty("IsRead", unread == 0);
                rows.add(o);
            }
            // Newest activity first.
            rows.sort((x, y) -> Long.compare(y.get("LastId").getAsLong(), x.get("LastId").getAsLong()));
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            return Backend.ok(data);
        });

        b.route("Api/Consultant/Message/ThreadList", r -> {
            String me = str(r.user, "UserId");
            JsonObject root = root(b, r.q("parentId"), me);
            if (root == null) return Backend.fail("Message thread not found");
            JsonArray data = new JsonArray();
            for (JsonObject m : thread(b, root)) {
                data.add(m.deepCopy());
                if (me.equals(str(m, "ReceiverId"))) m.addProperty("IsRead", true);
            }
            return Backend.ok(data);
        });

        b.route("Api/Consultant/Message/Create", r -> {
            JsonObject me = r.user;
            String myId = str(me, "UserId");
            String parentId = r.s("ParentId");
            JsonObject m = new JsonObject();
            if (parentId != null && !parentId.isEmpty()) {
                JsonObject root = root(b, parentId, myId);
                if (root == null) return Backend.fail("Message thread not found");
                m.add("ParentId", root.get("Id"));
                m.addProperty("ReceiverId", myId.equals(str(root, "SenderId"))
                        ? str(root, "ReceiverId") : str(root, "SenderId"));
                m.addProperty("Subject", blank(r.s("Subject")) ? str(root, "Subject") : r.s("Subject"));
            } else {
                JsonObject to = r.s("ReceiverId") == null ? null : b.user(r.s("ReceiverId"));
                if (to == null || myId.equals(str(to, "UserId"))) return Backend.fail("Select a user to send to");
                if (blank(r.s("Subject"))) return Backend.fail("Subject is required");
                m.add("ParentId", JsonNull.INSTANCE);
                m.addProperty("ReceiverId", str(to, "UserId"));
                m.addProperty("Subject", r.s("Subject"));
            }
            if (blank(r.s("Message")) && blank(r.s("AttachedDocPath")) && blank(r.s("NoteId"))) {
                return Backend.fail("Message is empty");
            }
            m.addProperty("Id", b.nextId());
            m.addProperty("SenderId", myId);
            m.addProperty("SenderName", name(me));
            m.addProperty("ReceiverName", name(b.user(str(m, "ReceiverId"))));
            m.addProperty("Priority", r.s("Priority"));
            m.addProperty("Message", r.s("Message"));
            m.addProperty("NoteId", blank(r.s("NoteId")) ? null : r.s("NoteId"));
            m.addProperty("AttachedDocPath", r.s("AttachedDocPath"));
            m.addProperty("AttachedDocName", r.s("AttachedDocName"));
            m.addProperty("CreatedDate", LocalDateTime.now().format(DATE));
            m.addProperty("IsRead", false);
            Backend.array(b.db, "messages").add(m);
            return Backend.ok("Message sent", m);
        });

        b.route("Api/Consultant/Message/UploadDocBytes", r -> {
            byte[] bytes = r.bytes("FileData");
            if (bytes == null || bytes.length == 0) return Backend.fail("No file data");
            String ext = r.s("FileExt") == null ? "" : r.s("FileExt");
            ext = ext.substring(ext.lastIndexOf('.') + 1);
            JsonObject data = new JsonObject();
            data.addProperty("FileName", b.saveFile(bytes, ext));
            data.addProperty("FileExt", "." + ext);
            data.addProperty("Description", r.s("Description"));
            return Backend.ok("File uploaded", data);
        });

        b.route("Api/Consultant/Membership/GetPlans", r -> Backend.ok(Backend.array(b.db, "membershipPlans")));

        b.route("Api/Consultant/Membership/Detail", r -> {
            JsonObject data = new JsonObject();
            JsonObject membership = active(r.user);
            if (membership == null) {
                data.addProperty("MembershipStatus", "Free");
                data.add("Benefits", b.db.get("membershipFreeBenefits"));
                data.addProperty("IsSubscribed", false);
            } else {
                JsonObject plan = plan(b, str(membership, "PlanId"));
                data.addProperty("MembershipStatus", "Active");
                data.add("Benefits", plan.get("Benefits"));
                data.add("IsSubscribed", membership.get("IsSubscribed"));
                data.add("CurrentPlan", plan.get("Name"));
                data.add("ExpiryDate", membership.get("ExpiryDate"));
            }
            return Backend.ok(data);
        });

        b.route("Api/Consultant/Membership/Payment", r -> {
            JsonObject plan = plan(b, r.s("MembershipPlanId"));
            if (plan == null) return Backend.fail("Plan not found");
            if (blank(r.s("PaymentStatus"))) return Backend.fail("Payment was not made");
            if (!str(plan, "Amount").equals(r.s("Amount"))) return Backend.fail("Amount does not match the plan");
            JsonObject membership = active(r.user);
            LocalDateTime from = membership != null && str(membership, "PlanId").equals(str(plan, "Id"))
                    ? LocalDateTime.parse(str(membership, "ExpiryDate"), DATE) : LocalDateTime.now();
            membership = new JsonObject();
            membership.add("PlanId", plan.get("Id"));
            membership.addProperty("ExpiryDate", from.plusMonths(plan.get("Months").getAsLong()).format(DATE));
            membership.addProperty("IsSubscribed", true);
            r.user.add("Membership", membership);
            r.user.addProperty("HasMembership", true);
            r.user.add("PaidFeatures", plan.get("Features").deepCopy());

            JsonObject payment = new JsonObject();
            payment.addProperty("Id", b.nextId());
            payment.addProperty("UserId", str(r.user, "UserId"));
            payment.add("MembershipPlanId", plan.get("Id"));
            payment.addProperty("Amount", r.s("Amount"));
            payment.addProperty("Nonce", r.s("PaymentStatus"));
            payment.addProperty("PaymentMode", r.s("PaymentMode"));
            payment.addProperty("Description", r.s("Description"));
            payment.addProperty("CreatedDate", LocalDateTime.now().format(DATE));
            Backend.array(b.db, "membershipPayments").add(payment);
            return Backend.ok("Payment successfully", payment);
        });

        b.route("Api/Consultant/Membership/Unsubscribe", r -> {
            JsonObject membership = active(r.user);
            if (membership == null || !membership.get("IsSubscribed").getAsBoolean()) {
                return Backend.fail("You have no subscription to cancel");
            }
            if (blank(r.s("reason"))) return Backend.fail("Reason is required");
            membership.addProperty("IsSubscribed", false);
            membership.addProperty("UnsubscribeReason", r.s("reason"));
            return Backend.ok("Unsubscribed successfully", null);
        });

        // The payment demo's merchant server: a client token for the drop-in (Base64 of JSON).
        b.open("client_token", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("authorizationFingerprint", "fp" + b.nextId());
            token.addProperty("customerId", r.q("customer_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("client_token", Base64.getEncoder()
                    .encodeToString(token.toString().getBytes(StandardCharsets.UTF_8)));
            return reply;
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String name(JsonObject user) {
        return user == null ? null : (str(user, "FirstName") + " " + str(user, "LastName")).trim();
    }

    private static boolean isParty(JsonObject m, String userId) {
        return userId.equals(str(m, "SenderId")) || userId.equals(str(m, "ReceiverId"));
    }

    /** The first message of a thread the user takes part in, or null. */
    private static JsonObject root(Backend b, String id, String userId) {
        for (JsonElement e : Backend.array(b.db, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("ParentId").isJsonNull() && str(m, "Id").equals(id) && isParty(m, userId)) return m;
        }
        return null;
    }

    /** A thread's messages, oldest first. */
    private static List<JsonObject> thread(Backend b, JsonObject root) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Backend.array(b.db, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m == root || str(root, "Id").equals(str(m, "ParentId"))) list.add(m);
        }
        return list;
    }

    private static String preview(JsonObject m) {
        if (!blank(str(m, "Message"))) return str(m, "Message");
        return !blank(str(m, "AttachedDocPath")) ? "Photo" : "Note";
    }

    private static JsonObject plan(Backend b, String id) {
        for (JsonElement e : Backend.array(b.db, "membershipPlans")) {
            if (str(e.getAsJsonObject(), "Id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's membership while it has not expired, else null with the paid flags cleared. */
    static JsonObject active(JsonObject user) {
        JsonElement m = user.get("Membership");
        if (m != null && m.isJsonObject()
                && LocalDateTime.parse(str(m.getAsJsonObject(), "ExpiryDate"), DATE).isAfter(LocalDateTime.now())) {
            return m.getAsJsonObject();
        }
        user.addProperty("HasMembership", false);
        user.add("PaidFeatures", new JsonArray());
        return null;
    }
}
