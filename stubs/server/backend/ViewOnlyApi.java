/* Part of the backend stand-in (see Backend.java): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * View-only report: Report/GetDetailById gives a submitted report (db "reports", shape in
 * SelfAssessApi) with the venue info saved for its assessment request and, per question, the
 * figures the app lays over the stored assessment: the average, the awarded score and percentage,
 * the average in the venue's previous report, the venue's history of the question (one point per
 * report up to this one) and the question's rating ranges from its assessment type. Members the
 * app reads as whole numbers are sent rounded.
 */
class ViewOnlyApi {

    static void register(Backend b) {
        b.route("Api/Consultant/Report/GetDetailById", r -> detail(b, r.q("id")));
    }

    static JsonObject detail(Backend b, String id) {
        JsonObject report = SelfAssessApi.find(b, "reports", "Id", id);
        if (report == null) return Backend.fail("Report not found");
        JsonObject saved = SelfAssessApi.venueInfo(b, SelfAssessApi.s(report, "AssessmentRequestId"));
        JsonObject info = new JsonObject();
        info.add("VenueId", report.get("VenueId"));
        info.add("VenueName", report.get("VenueName"));
        info.add("ReportNo", report.get("ReportNumber"));
        info.add("ReportDate", report.get("ReportDate"));
        info.add("Usage", saved.get("Usage"));
        info.add("Lighting", whole(saved.getAsJsonObject("Lighting"), "NumberOfRings", "LightingHours", "BulbWattage"));
        info.add("UnderSoilHeating", whole(saved.getAsJsonObject("UnderSoilHeating"), "GroundTemprature", "NumberOfDaysLastTests"));
        JsonObject type = SelfAssessApi.find(b, "assessmentTypes", "Id", SelfAssessApi.s(report, "AssessmentTypeId"));
        JsonArray rows = new JsonArray();
        for (JsonElement c : SelfAssessApi.list(report, "Categories"))
            for (JsonElement e : SelfAssessApi.list(c.getAsJsonObject(), "Questions")) {
                JsonObject q = e.getAsJsonObject();
                String questionId = SelfAssessApi.s(q, "QuestionId");
                JsonObject row = new JsonObject();
                row.add("QuestionId", q.get("QuestionId"));
                row.addProperty("Average", round(q.get("Average")));
                row.add("AwardedScore", q.get("AwardedScore"));
                row.add("AwardedPercentage", q.get("AwardedPercentage"));
                List<JsonObject> history = history(b, report, questionId);
                row.add("PreviousAverage", history.size() < 2 ? null
                        : question(history.get(history.size() - 2), questionId).get("Average"));
                row.add("LocationGraph", graph(history, questionId));
                row.add("RangesMobile", ranges(type, questionId));
                JsonArray locations = new JsonArray();
                for (JsonElement l : SelfAssessApi.list(q, "Locations")) {
                    JsonObject location = new JsonObject();
                    location.add("Id", l.getAsJsonObject().get("LocationId"));
                    location.add("Name", l.getAsJsonObject().get("LocationName"));
                    location.addProperty("InputValue", round(l.getAsJsonObject().get("Average")));
                    locations.add(location);
                }
                row.add("Locations", locations);
                rows.add(row);
            }
        JsonObject d = new JsonObject();
        d.add("AssessmentRequestId", report.get("AssessmentRequestId"));
        d.add("AssessmentTypeId", report.get("AssessmentTypeId"));
        d.add("VenueId", report.get("VenueId"));
        d.add("VenueInfo", info);
        d.add("AssessmentReportOutputViewModel", rows);
        return Backend.ok(d);
    }

    static Long round(JsonElement number) {
        return number == null || number.isJsonNull() ? null : Math.round(number.getAsDouble());
    }

    static JsonObject whole(JsonObject section, String... members) {
        JsonObject out = section.deepCopy();
        for (String m : members) out.addProperty(m, round(section.get(m)));
        return out;
    }

    static JsonObject question(JsonObject report, String questionId) {
        for (JsonElement c : SelfAssessApi.list(report, "Categories"))
            for (JsonElement q : SelfAssessApi.list(c.getAsJsonObject(), "Questions"))
                if (questionId.equals(SelfAssessApi.s(q.getAsJsonObject(), "QuestionId"))) return q.getAsJsonObject();
        return null;
    }

    /** The venue's reports up to this one (by ReportDate) that hold the question, oldest first. */
    static List<JsonObject> history(Backend b, JsonObject report, String questionId) {
        List<JsonObject> earlier = new ArrayList<>();
        String date = SelfAssessApi.s(report, "ReportDate");
        for (JsonElement e : SelfAssessApi.array(b, "reports")) {
            JsonObject other = e.getAsJsonObject();
            if (SelfAssessApi.s(other, "VenueId").equals(SelfAssessApi.s(report, "VenueId"))
                    && SelfAssessApi.s(other, "ReportDate").compareTo(date) <= 0 && question(other, questionId) != null)
                earlier.add(other);
        }
        earlier.sort((x, y) -> SelfAssessApi.s(x, "ReportDate").compareTo(SelfAssessApi.s(y, "ReportDate")));
        return earlier;
    }

    static JsonArray graph(List<JsonObject> history, String questionId) {
        JsonArray points = new JsonArray();
        for (JsonObject other : history) {
            JsonObject point = new JsonObject();
            point.add("QuestionId", question(other, questionId).get("QuestionId"));
            point.add("VenueId", other.get("VenueId"));
            point.add("AssessmentDate", other.get("ReportDate"));
            point.addProperty("AVGValues", round(question(other, questionId).get("Average")));
            point.addProperty("LightingHours", SelfAssessApi.s(other, "LightingHours"));
            points.add(point);
        }
        return points;
    }

    /** The question's ranges in the assessment type, with the colour code given without '#'. */
    static JsonArray ranges(JsonObject type, String questionId) {
        JsonArray out = new JsonArray();
        JsonObject metadata = type == null ? null : type.getAsJsonObject("Metadata");
        if (metadata == null) return out;
        for (JsonElement c : SelfAssessApi.list(metadata, "questionCategories"))
            for (JsonElement e : SelfAssessApi.list(c.getAsJsonObject(), "questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!questionId.equals(SelfAssessApi.s(q, "questionId"))) continue;
                for (JsonElement x : SelfAssessApi.list(q, "ranges")) {
                    JsonObject range = x.getAsJsonObject(), row = new JsonObject();
                    row.add("From", range.get("from"));
                    row.add("To", range.get("to"));
                    row.add("Label", range.get("label"));
                    row.add("Rating", range.get("rating"));
                    row.add("Type", range.get("type"));
                    String color = SelfAssessApi.s(range, "colorCode");
                    row.addProperty("ColorCode", color == null ? "" : color.replace("#", ""));
                    out.add(row);
                }
            }
        return out;
    }
}
