/*
 * Registers start-area handlers on the Backend that keep their records as Gson arrays inside b.db,
 * which list creates empty on first access. Most handlers answer by scanning, appending to or
 * editing those arrays in memory, and stored uploads go through b.saveFile.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Endpoints of the start area: registration, forgot and change password, profile (WhoAmI,
 * UpdateUser), logout, the consultant's venues, notifications, support tickets and the FAQ.
 * State lives in Backend.db: "users", "venues", "notifications", "supportTickets",
 * "faqCategories", "faqQuestions", "passwordResets".
 */
public class StartApi {

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static JsonArray list(Backend b, String key) {
        if (!b.db.has(key)) b.db.add(key, new JsonArray());
        return b.db.getAsJsonArray(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject findUserByEmail(Backend b, String email) {
        for (JsonElement e : list(b, "users")) {
            if (email != null && email.equalsIgnoreCase(str(e.getAsJsonObject(), "Email"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findById(JsonArray array, long id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("Id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static String uid(Req r) {
        return str(r.user, "UserId");
    }

    public static void register(Backend b) {
        b.open("Api/Consultant/Registration", r -> {
            String email = r.s("Email");
            if (email == null || email.isEmpty() || r.s("Password") == null || r.s("Password").isEmpty()) {
                return Backend.fail("Email and password are required");
            }
            if (findUserByEmail(b, email) != null) return Backend.fail("An account with this email already exists");
            JsonObject user = new JsonObject();
            String id = String.valueOf(b.nextId());
            user.addProperty("UserId", id);
            user.addProperty("Email", email);
            user.addProperty("Password", r.s("Password"));
            user.addProperty("FirstName", r.s("FirstName"));
            user.addProperty("LastName", r.s("LastName"));
            user.addProperty("PhoneNumber", r.s("PhoneNumber"));
            user.addProperty("Address", "");
            user.addProperty("RoleName", "Consultant");
            user.addProperty("FirestoreCollectionPath", "consultant_" + id);
            byte[] avatar = r.bytes("Avatar");
            user.addProperty("AvatarUrl", avatar == null ? "" : b.saveFile(avatar, "jpg"));
            list(b, "users").add(user);
            return Backend.ok("Registration successful", null);
        });

        // The reset itself is done from the mail the user receives; the server records the
        // request, which is what the app can start.
        b.open("Api/Consultant/ForgotPassword", r -> {
            JsonObject user = findUserByEmail(b, r.s("Email"));
            if (user == null) return Backend.fail("No account found for this email");
            JsonObject reset = new JsonObject();
            reset.addProperty("Id", b.nextId());
            reset.addProperty("UserId", str(user, "UserId"));
            reset.addProperty("Email", str(user, "Email"));
            reset.addProperty("CreatedDate", now());
            list(b, "passwordResets").add(reset);
            return Backend.ok("Password reset instructions have been sent to " + str(user, "Email"), null);
        });

        b.route("Api/Consultant/WhoAmI", r -> {
            JsonObject u = r.user;
            JsonObject data = new JsonObject();
            data.addProperty("ConsultantId", uid(r));
            for (String key : new String[]{"FirstName", "LastName", "Email", "PhoneNumber", "Address", "RoleName"}) {
                data.addProperty(key, str(u, key));
            }
            data.addProperty("Avatar", str(u, "AvatarUrl"));
            MessagesApi.active(u);
            data.addProperty("HasMembership", u.has("HasMembership") && u.get("HasMembership").getAsBoolean());
            data.add("PaidFeatures", u.has("PaidFeatures") ? u.get("PaidFeatures") : new JsonArray());
            return Backend.ok(data);
        });

        b.route("Api/Consultant/UpdateUser", r -> {
            String email = r.s("Email");
            JsonObject other = findUserByEmail(b, email);
            if (other != null && other != r.user) return Backend.fail("An account with this email already exists");
            for (String key : new String[]{"Email", "FirstName", "LastName", "PhoneNumber"}) {
                if (r.s(key) != null) r.user.addProperty(key, r.s(key));
            }
            String address = r.s("Address") != null ? r.s("Address") : r.s("address");
            if (address != null) r.user.addProperty("Address", address);
            byte[] image = r.bytes("ImageData");
            if (image != null) r.user.addProperty("AvatarUrl", b.saveFile(image, "jpg"));
            return Backend.ok("Profile updated successfully", null);
        });

        b.route("Api/Consultant/ChangePassword", r -> {
            if (!String.valueOf(r.s("OldPassword")).equals(str(r.user, "Password"))) {
                return Backend.fail("The current password is incorrect");
            }
            String password = r.s("NewPassword");
            if (password == null || password.isEmpty()) return Backend.fail("Please enter a new password");
            r.user.addProperty("Password", password);
            return Backend.ok("Password changed successfully", null);
        });

        b.route("Api/Consultant/Logout", r -> {
            r.user.remove("DeviceToken");
            b.signOut(r);
            return Backend.ok("Logged out", null);
        });

        b.route("Api/Consultant/GetVenueByConsultant", r -> {
            String consultant = r.s("ConsultantId") != null ? r.s("ConsultantId") : uid(r);
            JsonArray venues = new JsonArray();
            for (JsonElement e : list(b, "venues")) {
                if (consultant.equals(str(e.getAsJsonObject(), "ConsultantId"))) venues.add(e);
            }
            return Backend.ok(venues);
        });

        b.route("Api/Consultant/Notification/List", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : list(b, "notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (uid(r).equals(str(n, "UserId")) && !n.get("IsRead").getAsBoolean()) mine.add(n);
            }
            return Backend.ok(mine);
        });

        // Marking a notification read archives it: the list no longer shows it.
        b.route("Api/Consultant/Notification/UpdateReadStatus", r -> {
            JsonObject n = findById(list(b, "notifications"), Long.parseLong(r.q("id")));
            if (n == null || !uid(r).equals(str(n, "UserId"))) return Backend.fail("Notification not found");
            n.addProperty("IsRead", true);
            return Backend.ok("Notification archived", null);
        });

        registerSupport(b);
    }

    /**
     * A ticket is a message with ParentId 0; its replies carry the ticket's Id as ParentId. A
     * reply is unread for the ticket's owner until the owner opens the thread.
     */
    static void registerSupport(Backend b) {
        b.route("Api/Consultant/Support/List", r -> {
            JsonArray tickets = new JsonArray();
            JsonArray all = list(b, "supportTickets");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                if (t.get("ParentId").getAsLong() != 0 || !uid(r).equals(str(t, "UserId"))) continue;
                JsonObject row = t.deepCopy();
                int unread = 0;
                for (JsonElement e : all) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("ParentId").getAsLong() == t.get("Id").getAsLong() && !uid(r).equals(str(m, "SenderId"))
                            && !m.get("IsRead").getAsBoolean()) unread++;
                }
                row.addProperty("UnReadCount", unread);
                row.addProperty("IsRead", unread == 0);
                tickets.add(row);
            }
            return Backend.ok(tickets);
        });

        b.route("Api/Consultant/Support/ThreadList", r -> {
            long parentId = Long.parseLong(r.q("parentId"));
            JsonObject ticket = findById(list(b, "supportTickets"), parentId);
            if (ticket == null || !uid(r).equals(str(ticket, "UserId"))) return Backend.fail("Ticket not found");
            JsonArray thread = new JsonArray();
            for (JsonElement e : list(b, "supportTickets")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("Id").getAsLong() != parentId && m.get("ParentId").getAsLong() != parentId) continue;
                thread.add(m.deepCopy());
                m.addProperty("IsRead", true);
            }
            return Backend.ok(thread);
        });

        b.route("Api/Consultant/Support/Create", r -> {
            String parent = r.s("ParentId");
            long parentId = parent == null ? 0 : Long.parseLong(parent);
            if (parentId != 0) {
                JsonObject ticket = findById(list(b, "supportTickets"), parentId);
                if (ticket == null || !uid(r).equals(str(ticket, "UserId"))) return Backend.fail("Ticket not found");
            }
            if (isEmpty(r.s("Message")) && isEmpty(r.s("NoteId")) && isEmpty(r.s("AttachedDocPath"))) {
                return Backend.fail("Enter message");
            }
            JsonObject m = new JsonObject();
            m.addProperty("Id", b.nextId());
            m.addProperty("ParentId", parentId);
            m.addProperty("UserId", uid(r));
            m.addProperty("SenderId", uid(r));
            m.addProperty("SenderName", str(r.user, "FirstName") + " " + str(r.user, "LastName"));
            for (String key : new String[]{"Subject", "Message", "Priority", "AttachedDocPath", "AttachedDocName", "NoteId"}) {
                if (!isEmpty(r.s(key))) m.addProperty(key, r.s(key));
            }
            m.addProperty("CreatedDate", now());
            m.addProperty("IsRead", true);
            list(b, "supportTickets").add(m);
            return Backend.ok("Support ticket saved", m);
        });

        b.route("Api/Consultant/Support/UploadDocBytes", r -> {
            byte[] bytes = r.bytes("FileData");
            if (bytes == null || bytes.length == 0) return Backend.fail("No file data");
            JsonObject data = new JsonObject();
            data.addProperty("FileName", b.saveFile(bytes, "jpg"));
            data.addProperty("FileExt", r.s("FileExt"));
            data.addProperty("Description", r.s("Description"));
            return Backend.ok("File uploaded", data);
        });

        b.route("Api/Consultant/Support/FaqList", r -> Backend.ok(list(b, "faqCategories")));

        b.route("Api/Consultant/Support/FaqQuestions", r -> {
            long categoryId = Long.parseLong(r.q("categoryId"));
            JsonArray questions = new JsonArray();
            for (JsonElement e : list(b, "faqQuestions")) {
                if (e.getAsJsonObject().get("CategoryId").getAsLong() == categoryId) questions.add(e);
            }
            return Backend.ok(questions);
        });
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
