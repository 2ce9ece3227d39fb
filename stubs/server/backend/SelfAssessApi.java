/* Part of the backend stand-in (see Backend.java): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Self assessment: venue info of an assessment request, the users it can be shared with, photo
 * upload, the weather at a place, and Submit, which turns the Firestore document the app filled
 * into a report.
 *
 * Stored shapes (db):
 * - "venueInfos": one object per assessment request: {AssessmentRequestId, Usage{Id,
 *   NumberOfLastTests, HoursLastTestSince, AccumulativeNumberFootball, AccumulativeNumberRugby},
 *   Lighting{Id, NumberOfRings, BulbModelNumber, LightingHours, BulbType, BulbWattage},
 *   UnderSoilHeating{Id, GroundTemprature, IsAirSystem, AirSystemName, NumberOfDaysLastTests},
 *   ShareTest{AssessmentRequestId, Users[{Email, UserId, Name}]}}. A value stays null until the
 *   venue info is saved.
 * - "weatherStations" (seeded): [{Name, Latitude, Longitude, Temp (Kelvin), Humidity (%),
 *   Pressure (hPa), WindSpeed (m/s), Description}]; the weather of a place is its nearest station's
 *   (by lat and lon, or by q = a station's Name).
 * - "reports": one object per submitted assessment request: {Id, ReportNumber, ReportDate
 *   (yyyy-MM-ddTHH:mm:ss), AssessmentDate, AssessmentRequestId, AssessmentTypeId, AssessmentType,
 *   VenueId, VenueName, CreatedBy (the user id), SubmitedBy (a name), SubmitedByUserId, IsShareReport, Rating
 *   (0-5: score over total, in fifths), LightingHours, StartWeather, EndWeather ({temperature,
 *   humidity, wind, perception} as the app shows them), Observation, ExecutiveSummary (HTML),
 *   Images[{comment, fileUrl}], Categories[{CategoryName, Score, Total, AwardedPercentage,
 *   Questions[{QuestionId, QuestionName, Type, Average, AwardedScore, AwardedPercentage,
 *   ColorCode, Locations[{LocationId, LocationName, Average}]}]}]}.
 *
 * Report rules (as the app's question pages show them): a "number" location's average is the sum
 * of its readings over their count (blank readings count as 0); a question's average is the sum of
 * its location averages over the number of locations. Its rating is that of the last range whose
 * [from, to] holds the average rounded half up. A "radiobuttonlist" question's average is the sum
 * of the ratings of the chosen labels over the number of locations, and its rating is the range
 * rated exactly the rounded average. No range: rating 0. A rating of -1 is "not applicable" (NA).
 * A question's AwardedPercentage is rating / top rating * 100. A category's Score is the sum of
 * its questions' ratings and Total the sum of their top ratings, NA questions left out.
 */
class SelfAssessApi {

    static void register(Backend b) {
        b.route("Api/Consultant/Assessment/GetAssessmentInfoById", r -> info(b, r.q("requestId")));
        b.route("Api/Consultant/Assessment/SaveVenueInfo", r -> saveVenueInfo(b, r));
        b.route("Api/Consultant/Assessment/GetSharedUsersList", r -> sharedUsers(b, r));
        b.route("Api/Consultant/Assessment/UploadImage", r -> upload(b, r));
        b.route("Api/Consultant/Assessment/Submit", r -> submit(b, r));
        b.open("data/2.5/weather", r -> weather(b, r.q("lat"), r.q("lon"), r.q("q")));
        // The Firebase Storage stand-in's uploads: {"FileData": base64} -> {"url": where it is served}.
        b.open("storage/*", r -> {
            JsonObject stored = new JsonObject();
            stored.addProperty("url", b.saveFile(r.bytes("FileData"), "bin"));
            return stored;
        });
    }

    static JsonArray array(Backend b, String key) {
        if (!b.db.has(key)) b.db.add(key, new JsonArray());
        return b.db.getAsJsonArray(key);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject find(Backend b, String key, String member, String value) {
        for (JsonElement e : array(b, key))
            if (value != null && value.equals(s(e.getAsJsonObject(), member))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject request(Backend b, String id) {
        return find(b, "assessmentRequests", "AssessmentRequestId", id);
    }

    /** The request's venue info, made with fresh section ids on first use. */
    static JsonObject venueInfo(Backend b, String requestId) {
        JsonObject info = find(b, "venueInfos", "AssessmentRequestId", requestId);
        if (info != null) return info;
        info = new JsonObject();
        info.addProperty("AssessmentRequestId", Long.parseLong(requestId));
        for (String section : new String[]{"Usage", "Lighting", "UnderSoilHeating"}) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", b.nextId());
            info.add(section, o);
        }
        info.getAsJsonObject("UnderSoilHeating").addProperty("IsAirSystem", false);
        JsonObject share = new JsonObject();
        share.addProperty("AssessmentRequestId", Long.parseLong(requestId));
        share.add("Users", new JsonArray());
        info.add("ShareTest", share);
        array(b, "venueInfos").add(info);
        return info;
    }

    static JsonObject condition(JsonObject request) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"AssessmentRequestId", "AssessmentTypeId", "VenueId"}) c.add(k, request.get(k));
        c.addProperty("UpdateDate", s(request, "Date"));
        return c;
    }

    static JsonObject info(Backend b, String requestId) {
        JsonObject request = request(b, requestId);
        if (request == null) return Backend.fail("Assessment request not found");
        JsonObject venue = find(b, "venues", "Id", s(request, "VenueId"));
        JsonObject info = venueInfo(b, requestId);
        JsonObject d = new JsonObject();
        d.addProperty("Latitude", s(venue, "Latitude"));
        d.addProperty("Longitude", s(venue, "Longitude"));
        d.addProperty("ReportNo", s(request, "ReportNumber"));
        d.addProperty("ReportDate", s(request, "Date"));
        d.add("Condition", condition(request));
        for (String k : new String[]{"Usage", "Lighting", "UnderSoilHeating", "ShareTest"}) d.add(k, info.get(k));
        return Backend.ok(d);
    }

    static JsonObject saveVenueInfo(Backend b, Req r) {
        JsonObject usage = r.body.has("Usage") ? r.body.getAsJsonObject("Usage") : null;
        String requestId = s(usage, "AssessmentRequestId");
        JsonObject request = request(b, requestId);
        if (request == null) return Backend.fail("Assessment request not found");
        JsonObject info = venueInfo(b, requestId);
        for (String section : new String[]{"Usage", "Lighting", "UnderSoilHeating", "ShareTest"}) {
            if (!r.body.has(section) || !r.body.get(section).isJsonObject()) continue;
            JsonObject sent = r.body.getAsJsonObject(section).deepCopy();
            if (info.getAsJsonObject(section).has("Id")) sent.add("Id", info.getAsJsonObject(section).get("Id"));
            info.add(section, sent);
        }
        JsonObject d = new JsonObject();
        d.add("Condition", condition(request));
        return Backend.ok("Venue info saved", d);
    }

    static JsonObject sharedUsers(Backend b, Req r) {
        JsonArray users = new JsonArray();
        for (JsonElement e : array(b, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "UserId").equals(s(r.user, "UserId"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("Email", s(u, "Email"));
            row.addProperty("Name", (s(u, "FirstName") + " " + s(u, "LastName")).trim());
            row.addProperty("UserId", s(u, "UserId"));
            users.add(row);
        }
        return Backend.ok(users);
    }

    static JsonObject upload(Backend b, Req r) {
        byte[] bytes = r.bytes("FileData");
        if (bytes == null || bytes.length == 0) return Backend.fail("No file data");
        String ext = r.s("FileExt") == null ? "jpg" : r.s("FileExt").replace(".", "");
        JsonObject d = new JsonObject();
        d.addProperty("FileName", b.saveFile(bytes, ext));
        d.addProperty("Description", r.s("Description"));
        return Backend.ok("Image uploaded", d);
    }

    /** The nearest station's readings (or those of the station named by city), in the weather service's reply shape. */
    static JsonObject weather(Backend b, String lat, String lon, String city) {
        JsonObject reply = new JsonObject();
        JsonObject named = find(b, "weatherStations", "Name", city);
        if (named != null) {
            lat = s(named, "Latitude");
            lon = s(named, "Longitude");
        }
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (RuntimeException e) {
            reply.addProperty("cod", "400");
            reply.addProperty("message", "wrong latitude or longitude");
            return reply;
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : array(b, "weatherStations")) {
            JsonObject st = e.getAsJsonObject();
            double dLa = st.get("Latitude").getAsDouble() - la, dLo = st.get("Longitude").getAsDouble() - lo;
            if (dLa * dLa + dLo * dLo < bestDistance) {
                bestDistance = dLa * dLa + dLo * dLo;
                best = st;
            }
        }
        if (best == null) {
            reply.addProperty("cod", "404");
            reply.addProperty("message", "no weather data");
            return reply;
        }
        JsonObject coord = new JsonObject(), main = new JsonObject(), wind = new JsonObject(), sky = new JsonObject();
        coord.addProperty("lat", la);
        coord.addProperty("lon", lo);
        main.add("temp", best.get("Temp"));
        main.add("humidity", best.get("Humidity"));
        main.add("pressure", best.get("Pressure"));
        wind.add("speed", best.get("WindSpeed"));
        sky.addProperty("description", s(best, "Description"));
        JsonArray weather = new JsonArray();
        weather.add(sky);
        reply.add("coord", coord);
        reply.add("weather", weather);
        reply.add("main", main);
        reply.add("wind", wind);
        reply.addProperty("name", s(best, "Name"));
        reply.addProperty("cod", 200);
        return reply;
    }

    static JsonObject submit(Backend b, Req r) {
        String requestId = r.s("AssessmentRequestId");
        JsonObject request = request(b, requestId);
        if (request == null) return Backend.fail("Assessment request not found");
        JsonObject doc = b.doc(s(r.user, "FirestoreCollectionPath") + "/" + requestId);
        if (doc == null || !doc.has("questionCategories")) return Backend.fail("The assessment has no answers yet");
        JsonObject venue = find(b, "venues", "Id", s(request, "VenueId"));
        JsonObject type = find(b, "assessmentTypes", "Id", s(request, "AssessmentTypeId"));
        String name = (s(r.user, "FirstName") + " " + s(r.user, "LastName")).trim();
        JsonObject report = new JsonObject();
        report.addProperty("Id", b.nextId());
        report.addProperty("ReportNumber", s(request, "ReportNumber"));
        report.addProperty("ReportDate", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19));
        report.addProperty("AssessmentDate", s(request, "Date"));
        report.add("AssessmentRequestId", request.get("AssessmentRequestId"));
        report.add("AssessmentTypeId", request.get("AssessmentTypeId"));
        report.addProperty("AssessmentType", s(type, "Name"));
        report.add("VenueId", request.get("VenueId"));
        report.addProperty("VenueName", s(venue, "VenueName"));
        report.addProperty("CreatedBy", s(r.user, "UserId"));
        report.addProperty("SubmitedBy", name);
        report.addProperty("SubmitedByUserId", s(r.user, "UserId"));
        report.addProperty("IsShareReport", false);
        report.add("LightingHours", venueInfo(b, requestId).getAsJsonObject("Lighting").get("LightingHours"));
        for (String[] k : new String[][]{{"StartWeather", "startWeather"}, {"EndWeather", "endWeather"}, {"Observation", "observation"},
                {"ExecutiveSummary", "executiveSummary"}, {"Images", "assessmentImages"}})
            if (doc.has(k[1])) report.add(k[0], doc.get(k[1]));
        long score = 0, total = 0;
        JsonArray categories = new JsonArray();
        for (JsonElement e : doc.getAsJsonArray("questionCategories")) {
            JsonObject category = category(e.getAsJsonObject());
            score += category.get("Score").getAsLong();
            total += category.get("Total").getAsLong();
            categories.add(category);
        }
        report.add("Categories", categories);
        report.addProperty("Rating", total > 0 ? Math.round(5.0 * score / total) : 0);
        JsonArray reports = array(b, "reports");
        for (int i = reports.size() - 1; i >= 0; i--)
            if (requestId.equals(s(reports.get(i).getAsJsonObject(), "AssessmentRequestId"))) reports.remove(i);
        reports.add(report);
        request.addProperty("IsSubmitted", true);
        JsonObject d = new JsonObject();
        d.addProperty("ReportNumber", s(request, "ReportNumber"));
        d.add("ReportId", report.get("Id"));
        return Backend.ok("Assessment submitted", d);
    }

    static JsonObject category(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("CategoryName", s(c, "questionCategoryName"));
        long score = 0, total = 0;
        JsonArray questions = new JsonArray();
        if (c.has("questions")) for (JsonElement e : c.getAsJsonArray("questions")) {
            JsonObject q = question(e.getAsJsonObject());
            if (!q.get("AwardedScore").isJsonNull()) {
                score += q.get("AwardedScore").getAsLong();
                total += q.get("TopRating").getAsLong();
            }
            q.remove("TopRating");
            questions.add(q);
        }
        out.addProperty("Score", score);
        out.addProperty("Total", total);
        out.addProperty("AwardedPercentage", total > 0 ? 100.0 * score / total : 0);
        out.add("Questions", questions);
        return out;
    }

    static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static double number(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    /** A question's averages and rating; AwardedScore null for NA, TopRating for the category sums. */
    static JsonObject question(JsonObject q) {
        JsonArray ranges = list(q, "ranges"), locations = list(q, "locations");
        boolean radio = locations.size() > 0 && "radiobuttonlist".equalsIgnoreCase(s(locations.get(0).getAsJsonObject(), "inputType"));
        JsonArray locationRows = new JsonArray();
        double sum = 0;
        for (JsonElement e : locations) {
            JsonObject l = e.getAsJsonObject();
            JsonArray input = list(l, "userEditInput");
            double locationSum = 0;
            for (JsonElement v : input) {
                String text = v.isJsonNull() ? "" : v.getAsString();
                if (!radio) locationSum += number(text);
                else for (JsonElement x : ranges)
                    if (!text.trim().isEmpty() && text.trim().equalsIgnoreCase(s(x.getAsJsonObject(), "label").trim()))
                        locationSum += x.getAsJsonObject().get("rating").getAsDouble();
            }
            double average = input.size() == 0 ? 0 : locationSum / input.size();
            sum += radio ? locationSum : average;
            JsonObject row = new JsonObject();
            row.add("LocationId", l.get("locationId"));
            row.addProperty("LocationName", s(l, "locationName"));
            row.addProperty("Average", average);
            locationRows.add(row);
        }
        double average = locations.size() == 0 ? 0 : sum / locations.size();
        long rounded = Math.round(average);
        double rating = 0, top = Double.NEGATIVE_INFINITY;
        String color = "000000";
        for (JsonElement e : ranges) {
            JsonObject x = e.getAsJsonObject();
            double value = x.get("rating").getAsDouble();
            top = Math.max(top, value);
            boolean hit = radio ? (long) value == rounded
                    : number(s(x, "from")) <= rounded && rounded <= number(s(x, "to"));
            if (hit) {
                rating = (long) value;
                color = s(x, "colorCode");
            }
        }
        boolean na = rating == -1;
        JsonObject out = new JsonObject();
        out.add("QuestionId", q.get("questionId"));
        out.addProperty("QuestionName", s(q, "questionName"));
        out.addProperty("Type", s(q, "type"));
        out.addProperty("Average", average);
        out.addProperty("AwardedScore", na ? null : (Long) (long) rating);
        out.addProperty("AwardedPercentage", na || top <= 0 ? null : (Double) (100 * rating / top));
        out.addProperty("ColorCode", color);
        out.addProperty("TopRating", top == Double.NEGATIVE_INFINITY ? 0 : (long) top);
        out.add("Locations", locationRows);
        return out;
    }
}
