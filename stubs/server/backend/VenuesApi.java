/*
 * Part of the backend stand-in (see Backend.java): venues, notes, pitch matters, assessment types,
 * test conditions and assessment requests.
 *
 * db "venues": {Id, VenueName, Latitude, Longitude, ConsultantId, FieldSize, Capacity,
 *   TypeofConstruction, TypeofSport, ContractorUsedForRenovations, Description, CompleteAddress,
 *   CountryID, City, Hemisphere, ImageUrl, GrassType}.
 * db "assessmentRequests" (shared with SelfAssessApi, which keeps their venue info in
 *   "venueInfos"): {AssessmentRequestId, VenueId, VenueName, ConsultantId (who asked for it),
 *   TesterUserId (who assesses it), RequestDate, AssessmentDate, ReportNumber, and once a test
 *   condition is added: AssessmentTypeId, Date, IsSelfAssessment, SurfaceConditionName,
 *   SurfaceTemperature, SignaturePath, IsSubmitted; requests made in the app also carry
 *   RequestAssessmentStatus ("Payment Pending", "Paid") and Consultant (the requester's name)}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

class VenuesApi {

    static void register(Backend b) {
        b.route("Api/Consultant/GetCountryList", r -> Backend.ok(Backend.array(b.db, "countries")));
        b.route("Api/Consultant/GetConstructionTypesList", r -> Backend.ok(Backend.array(b.db, "constructionTypes")));
        b.route("Api/Consultant/Venue/UploadDocBytes", r -> upload(b, r));
        b.route("Api/Consultant/Note/UploadDocumentByte", r -> upload(b, r));
        b.route("Api/Consultant/PitchMatter/UploadDocumentByte", r -> upload(b, r));
        b.route("Api/Consultant/AddVenue", r -> {
            for (String field : new String[]{"VenueName", "CompleteAddress", "City", "CountryID"}) {
                if (empty(r.s(field))) return Backend.fail(field + " is required");
            }
            JsonObject venue = r.body.deepCopy();
            venue.addProperty("Id", b.nextId());
            venue.addProperty("ConsultantId", userId(r));
            Backend.array(b.db, "venues").add(venue);
            return Backend.ok("Venue added successfully", venue);
        });

        b.route("Api/Consultant/Note/List", r -> Backend.ok(byVenue(b, "notes", r.q("venueId"))));
        b.route("Api/Consultant/Note/Create", r -> create(b, r, "notes"));
        b.route("Api/Consultant/Note/Delete", r -> delete(b, "notes", r.q("id")));
        b.route("Api/Consultant/PitchMatter/List", r -> Backend.ok(byVenue(b, "pitchMatters", r.q("venueId"))));
        b.route("Api/Consultant/PitchMatter/Create", r -> create(b, r, "pitchMatters"));
        b.route("Api/Consultant/PitchMatter/Delete", r -> delete(b, "pitchMatters", r.q("id")));

        b.route("Api/Consultant/Assessment/Offline/GetMyAssessmentType", r -> Backend.ok(Backend.array(b.db, "assessmentTypes")));
        b.route("Api/Consultant/Assessment/GetAllAssessmentType", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : Backend.array(b.db, "assessmentTypes")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                type.remove("Metadata");
                types.add(type);
            }
            return Backend.ok(types);
        });
        b.route("Api/Consultant/Assessment/GetRecentAssessmentInfo", r -> {
            JsonObject recent = null;
            for (JsonElement e : Backend.array(b.db, "assessmentRequests")) {
                JsonObject a = e.getAsJsonObject();
                if (same(a.get("VenueId"), r.q("venueId")) && same(a.get("TesterUserId"), userId(r)) && open(a)) {
                    recent = a; // the latest of them, as they are kept in the order they were made
                }
            }
            return recent == null ? Backend.ok(JsonNull.INSTANCE) : SelfAssessApi.info(b, str(recent, "AssessmentRequestId"));
        });
        b.route("Api/Consultant/Assessment/GetAssignedAssessments", r -> {
            JsonArray assigned = new JsonArray();
            for (JsonElement e : Backend.array(b.db, "assessmentRequests")) {
                JsonObject a = e.getAsJsonObject();
                if (same(a.get("VenueId"), r.q("venueId")) && same(a.get("TesterUserId"), userId(r)) && !hasCondition(a)) {
                    JsonObject row = new JsonObject();
                    row.add("Id", a.get("AssessmentRequestId"));
                    for (String k : new String[]{"AssessmentDate", "ReportNumber", "VenueId", "VenueName"}) row.add(k, a.get(k));
                    assigned.add(row);
                }
            }
            return Backend.ok(assigned);
        });
        b.route("Api/Consultant/Assessment/GetSharedAssessment", r -> {
            JsonArray shared = new JsonArray();
            for (JsonElement e : Backend.array(b.db, "assessmentRequests")) {
                JsonObject a = e.getAsJsonObject();
                if (!open(a) || same(a.get("TesterUserId"), userId(r))) continue;
                JsonObject share = SelfAssessApi.venueInfo(b, str(a, "AssessmentRequestId")).getAsJsonObject("ShareTest");
                for (JsonElement u : share.getAsJsonArray("Users")) {
                    if (same(u.getAsJsonObject().get("UserId"), userId(r))) {
                        JsonObject row = new JsonObject();
                        row.add("VenueName", a.get("VenueName"));
                        row.add("VenueId", a.get("VenueId"));
                        row.add("ReportNo", a.get("ReportNumber"));
                        row.add("ReportDate", a.get("Date"));
                        row.add("Condition", SelfAssessApi.condition(a));
                        shared.add(row);
                    }
                }
            }
            return Backend.ok(shared);
        });
        b.route("Api/Consultant/Assessment/AddCondition", r -> {
            JsonObject venue = find(b, "venues", "Id", r.s("VenueId"));
            if (venue == null) return Backend.fail("Venue not found");
            if (find(b, "assessmentTypes", "Id", r.s("AssessmentTypeId")) == null) return Backend.fail("Assessment type not found");
            JsonObject a;
            if (!empty(r.s("AssessmentRequestId"))) {
                a = find(b, "assessmentRequests", "AssessmentRequestId", r.s("AssessmentRequestId"));
                if (a == null || !same(a.get("TesterUserId"), userId(r))) return Backend.fail("Assessment request not found");
            } else {
                a = request(b, venue, userId(r), r.s("Date"));
                a.addProperty("TesterUserId", userId(r));
            }
            a.addProperty("AssessmentTypeId", r.body.get("AssessmentTypeId").getAsLong());
            a.addProperty("Date", empty(r.s("Date")) ? now() : r.s("Date"));
            a.addProperty("IsSubmitted", false);
            for (String k : new String[]{"IsSelfAssessment", "SurfaceConditionName", "SurfaceTemperature"}) a.add(k, r.body.get(k));
            byte[] signature = r.bytes("SignatureData");
            a.addProperty("SignaturePath", signature == null ? null : b.saveFile(signature, "png"));
            JsonObject data = new JsonObject();
            for (String k : new String[]{"AssessmentRequestId", "VenueId", "Date", "ReportNumber", "AssessmentTypeId"}) data.add(k, a.get(k));
            return Backend.ok("Condition added", data);
        });

        b.route("Api/Consultant/AssessmentRequest/List", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : Backend.array(b.db, "assessmentRequests")) {
                JsonObject a = e.getAsJsonObject();
                if (same(a.get("ConsultantId"), userId(r)) && a.has("RequestAssessmentStatus")) {
                    JsonObject row = new JsonObject();
                    row.add("Id", a.get("AssessmentRequestId"));
                    row.add("RequesterUserId", a.get("ConsultantId"));
                    for (String k : new String[]{"AssessmentDate", "Consultant", "ReportNumber", "RequestAssessmentStatus", "RequestDate",
                            "TesterUserId", "VenueId", "VenueName"}) row.add(k, a.get(k));
                    mine.add(row);
                }
            }
            return Backend.ok(mine);
        });
        b.route("Api/Consultant/AssessmentRequest/Create", r -> {
            JsonObject venue = find(b, "venues", "Id", r.s("VenueId"));
            if (venue == null) return Backend.fail("Please select venue");
            if (empty(r.s("AssessmentDate"))) return Backend.fail("Please select date");
            JsonObject a = request(b, venue, userId(r), r.s("AssessmentDate"));
            a.addProperty("RequestAssessmentStatus", "Payment Pending");
            a.addProperty("Consultant", r.user.get("FirstName").getAsString() + " " + r.user.get("LastName").getAsString());
            return Backend.ok("Assessment request created", a);
        });
        b.route("Api/Consultant/AssessmentRequest/Payment", r -> {
            JsonObject a = find(b, "assessmentRequests", "AssessmentRequestId", r.s("AssessmentRequestsId"));
            if (a == null || !same(a.get("ConsultantId"), userId(r))) return Backend.fail("Assessment request not found");
            if (empty(r.s("Nonce"))) return Backend.fail("Payment failed");
            a.addProperty("RequestAssessmentStatus", "Paid");
            JsonObject payment = new JsonObject();
            payment.addProperty("Id", b.nextId());
            payment.add("AssessmentRequestsId", a.get("AssessmentRequestId"));
            payment.add("Nonce", r.body.get("Nonce"));
            payment.add("IsRecurring", r.body.get("IsRecurring"));
            payment.addProperty("PaymentStatus", "Paid");
            Backend.array(b.db, "assessmentPayments").add(payment);
            return Backend.ok("Payment successful", payment);
        });
    }

    /** A new assessment request of the user for the venue (its venue info is made on first use). */
    private static JsonObject request(Backend b, JsonObject venue, String userId, String date) {
        JsonObject a = new JsonObject();
        long id = b.nextId();
        a.addProperty("AssessmentRequestId", id);
        a.add("VenueId", venue.get("Id"));
        a.add("VenueName", venue.get("VenueName"));
        a.addProperty("ConsultantId", userId);
        a.addProperty("RequestDate", now());
        a.addProperty("AssessmentDate", date);
        a.addProperty("ReportNumber", "RPT-" + id);
        Backend.array(b.db, "assessmentRequests").add(a);
        return a;
    }

    private static JsonObject upload(Backend b, Req r) {
        byte[] bytes = r.bytes("FileData");
        if (bytes == null || bytes.length == 0) return Backend.fail("No file data");
        String ext = empty(r.s("FileExt")) ? "jpg" : r.s("FileExt").replace(".", "");
        JsonObject data = new JsonObject();
        data.addProperty("FileName", b.saveFile(bytes, ext));
        data.addProperty("FileExt", "." + ext);
        data.add("Description", r.body.get("Description"));
        return Backend.ok("Document uploaded successfully", data);
    }

    /** Stores a note or pitch matter of a known venue; title and text are required. */
    private static JsonObject create(Backend b, Req r, String collection) {
        JsonObject venue = find(b, "venues", "Id", r.s("VenueId"));
        if (venue == null) return Backend.fail("Venue not found");
        if (empty(r.s("Title")) || empty(r.s("Text"))) return Backend.fail("Title and text are required");
        JsonObject item = r.body.deepCopy();
        item.addProperty("Id", b.nextId());
        item.add("VenueId", venue.get("Id"));
        item.addProperty("CreateDate", now());
        item.addProperty("CreatedBy", userId(r));
        if ("pitchMatters".equals(collection)) {
            item.addProperty("Status", "Open");
            item.addProperty("Solution", "");
        }
        Backend.array(b.db, collection).add(item);
        return Backend.ok("Saved successfully", item);
    }

    private static JsonObject delete(Backend b, String collection, String id) {
        for (Iterator<JsonElement> it = Backend.array(b.db, collection).iterator(); it.hasNext(); ) {
            if (same(it.next().getAsJsonObject().get("Id"), id)) {
                it.remove();
                return Backend.ok("Deleted successfully", JsonNull.INSTANCE);
            }
        }
        return Backend.fail("Not found");
    }

    /** The items of the venue, newest first. */
    private static JsonArray byVenue(Backend b, String collection, String venueId) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Backend.array(b.db, collection)) {
            if (same(e.getAsJsonObject().get("VenueId"), venueId)) items.add(e);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) newestFirst.add(items.get(i));
        return newestFirst;
    }

    private static JsonObject find(Backend b, String collection, String member, String value) {
        for (JsonElement e : Backend.array(b.db, collection)) {
            if (same(e.getAsJsonObject().get(member), value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean same(JsonElement value, String text) {
        return value != null && !value.isJsonNull() && text != null && value.getAsString().equals(text.trim());
    }

    /** AddCondition has given the request its assessment type. */
    private static boolean hasCondition(JsonObject a) {
        return a.has("AssessmentTypeId") && !a.get("AssessmentTypeId").isJsonNull();
    }

    /** Under way: the condition is added and the assessment not yet submitted. */
    private static boolean open(JsonObject a) {
        return hasCondition(a) && !(a.has("IsSubmitted") && a.get("IsSubmitted").getAsBoolean());
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String userId(Req r) {
        return r.user.get("UserId").getAsString();
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }
}
