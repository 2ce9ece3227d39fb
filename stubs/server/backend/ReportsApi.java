/* Part of the backend stand-in (see Backend.java): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reports: a venue's report list, a report's summary page and rating graph, the venue detail
 * shown beside it, the report as a PDF, and its comments. Everything is read from db "reports"
 * (one object per submitted assessment, written by SelfAssessApi's Submit) and db "venues".
 */
class ReportsApi {

    /** A rating's colour on the graph, from 0 (not rated) to 5 stars. */
    private static final String[] RATING_COLORS = {"#BDBDBD", "#E53935", "#FB8C00", "#FDD835", "#7CB342", "#2E7D32"};

    static void register(Backend b) {
        b.route("Api/Consultant/Report/GetByVenueId", r -> Backend.ok(list(b, r.q("venueId"))));
        b.route("Api/Consultant/ReportSummaryPageDetail", r -> summary(b, report(b, r.q("reportId"))));
        b.route("Api/Consultant/Report/FilterRatingGraph", r -> filter(b, r));
        b.route("Api/Consultant/Assessment/VenueDetailById", r -> venueDetail(b, r.q("id")));
        b.route("Api/Consultant/DownloadReport", r -> download(b, report(b, r.q("id"))));
        b.route("Api/Consultant/Report/CommentList", r -> comments(b, r.q("reportId")));
    }

    private static List<JsonObject> all(Backend b, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (b.db.has(key)) for (JsonElement e : b.db.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean same(JsonObject o, String key, String value) {
        return value != null && value.equals(s(o, key));
    }

    private static JsonObject report(Backend b, String id) {
        for (JsonObject r : all(b, "reports")) if (same(r, "Id", id)) return r;
        return null;
    }

    private static JsonObject venue(Backend b, String id) {
        for (JsonObject v : all(b, "venues")) if (same(v, "Id", id)) return v;
        return null;
    }

    /** The list rows of a venue's reports, in stored order (the app sorts them). */
    private static JsonArray list(Backend b, String venueId) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : all(b, "reports")) {
            if (!same(r, "VenueId", venueId)) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"Id", "ReportNumber", "ReportDate", "AssessmentDate", "CreatedBy", "SubmitedBy",
                    "SubmitedByUserId", "VenueId", "VenueName", "AssessmentType", "AssessmentTypeId", "IsShareReport"})
                if (r.has(k)) row.add(k, r.get(k));
            rows.add(row);
        }
        return rows;
    }

    /** The same venue's reports of the same assessment type, oldest first. */
    private static List<JsonObject> history(Backend b, JsonObject report) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(b, "reports"))
            if (same(r, "VenueId", s(report, "VenueId")) && same(r, "AssessmentTypeId", s(report, "AssessmentTypeId")))
                out.add(r);
        out.sort(Comparator.comparing(r -> s(r, "ReportDate")));
        return out;
    }

    private static JsonObject point(JsonObject r) {
        int rating = r.has("Rating") ? r.get("Rating").getAsInt() : 0;
        JsonObject p = new JsonObject();
        p.addProperty("Date", s(r, "ReportDate"));
        p.addProperty("Rating", rating);
        p.addProperty("ColorCode", RATING_COLORS[Math.max(0, Math.min(5, rating))]);
        p.addProperty("LightingHours", r.has("LightingHours") && !r.get("LightingHours").isJsonNull() ? r.get("LightingHours").getAsDouble() : 0);
        return p;
    }

    /** The report's categories with a "Total" row added when the report has none. */
    private static List<JsonObject> categories(JsonObject report) {
        List<JsonObject> out = new ArrayList<>();
        long score = 0, total = 0;
        boolean hasTotal = false;
        if (report.has("Categories")) for (JsonElement e : report.getAsJsonArray("Categories")) {
            JsonObject c = e.getAsJsonObject();
            out.add(c);
            if ("Total".equalsIgnoreCase(s(c, "CategoryName"))) hasTotal = true;
            else {
                score += c.get("Score").getAsLong();
                total += c.get("Total").getAsLong();
            }
        }
        if (!hasTotal && !out.isEmpty()) {
            JsonObject t = new JsonObject();
            t.addProperty("CategoryName", "Total");
            t.addProperty("Score", score);
            t.addProperty("Total", total);
            out.add(t);
        }
        return out;
    }

    private static JsonObject summary(Backend b, JsonObject report) {
        if (report == null) return Backend.fail("Report not found");
        List<JsonObject> history = history(b, report);
        JsonObject previous = null;
        JsonArray graph = new JsonArray();
        for (JsonObject r : history) {
            if (s(r, "ReportDate").compareTo(s(report, "ReportDate")) > 0) break;
            graph.add(point(r));
            if (r != report) previous = r;
        }
        JsonArray summaries = new JsonArray();
        for (JsonObject c : categories(report)) {
            JsonObject row = new JsonObject();
            long score = c.get("Score").getAsLong();
            row.add("AssessmentTypeId", report.get("AssessmentTypeId"));
            row.addProperty("CategoryName", s(c, "CategoryName"));
            row.addProperty("SumOfScoreRating", score);
            row.addProperty("SumOfTotalRating", c.get("Total").getAsLong());
            Long before = null;
            if (previous != null) for (JsonObject p : categories(previous))
                if (same(p, "CategoryName", s(c, "CategoryName"))) before = p.get("Score").getAsLong();
            row.addProperty("PreviousScoredRating", before);
            row.addProperty("Progress", before == null ? "0" : String.valueOf(Long.signum(score - before)));
            summaries.add(row);
        }
        JsonObject venue = venue(b, s(report, "VenueId"));
        JsonObject weather = new JsonObject();
        weather.add("StartWeather", report.has("StartWeather") ? report.get("StartWeather") : JsonNull.INSTANCE);
        weather.add("EndWeather", report.has("EndWeather") ? report.get("EndWeather") : JsonNull.INSTANCE);
        JsonObject d = new JsonObject();
        d.add("ReportId", report.get("Id"));
        for (String k : new String[]{"ReportNumber", "VenueId", "VenueName", "AssessmentType", "AssessmentDate", "Rating"})
            if (report.has(k)) d.add(k, report.get(k));
        d.addProperty("VenueImage", s(venue, "ImageUrl"));
        d.addProperty("VenueCustomId", venue != null && venue.has("VenueCustomId") ? s(venue, "VenueCustomId") : "V" + s(report, "VenueId"));
        d.add("VenueAssessmentSummaries", summaries);
        d.add("RatingGraphs", graph);
        d.add("WeatherConditionModel", weather);
        return Backend.ok(d);
    }

    /** The rating graph of the report's venue over the last Days days, or from FromDate to ToDate (yyyy-MM-dd). */
    private static JsonObject filter(Backend b, Req r) {
        JsonObject report = report(b, r.s("ReportId"));
        if (report == null) return Backend.fail("Report not found");
        String from = r.s("Days") != null ? LocalDate.now().minusDays(Long.parseLong(r.s("Days"))).toString() : r.s("FromDate");
        String to = r.s("Days") != null ? LocalDate.now().toString() : r.s("ToDate");
        JsonArray graph = new JsonArray();
        for (JsonObject h : history(b, report)) {
            String day = s(h, "ReportDate").substring(0, 10);
            if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) graph.add(point(h));
        }
        return Backend.ok(graph);
    }

    private static JsonObject venueDetail(Backend b, String id) {
        JsonObject v = venue(b, id);
        if (v == null) return Backend.fail("Venue not found");
        JsonObject d = v.deepCopy();
        d.addProperty("TypeofConstructionName", name(b, "constructionTypes", s(v, "TypeofConstruction"), "Name"));
        d.addProperty("CountryName", name(b, "countries", s(v, "CountryID"), "CountryName"));
        for (String k : new String[]{"Capacity", "FieldSize"}) if (!d.has(k)) d.addProperty(k, "");
        return Backend.ok(d);
    }

    /** A list entry's name by its Id, or the id itself when the list lacks it. */
    private static String name(Backend b, String list, String id, String key) {
        for (JsonObject o : all(b, list)) if (same(o, "Id", id)) return s(o, key);
        return id;
    }

    private static JsonObject download(Backend b, JsonObject report) {
        if (report == null) return Backend.fail("Report not found");
        List<String> lines = new ArrayList<>();
        lines.add("Report " + s(report, "ReportNumber") + " - " + s(report, "VenueName"));
        lines.add("Assessment: " + s(report, "AssessmentType") + ", " + s(report, "AssessmentDate"));
        lines.add("Report date: " + s(report, "ReportDate"));
        lines.add("Submitted by: " + s(report, "SubmitedBy"));
        lines.add("Rating: " + s(report, "Rating") + " of 5");
        lines.add("");
        for (JsonObject c : categories(report))
            lines.add(s(c, "CategoryName") + ": " + s(c, "Score") + " / " + s(c, "Total"));
        for (String k : new String[]{"StartWeather", "EndWeather"}) {
            if (!report.has(k) || !report.get(k).isJsonObject()) continue;
            JsonObject w = report.getAsJsonObject(k);
            lines.add(k.replace("Weather", " weather") + ": " + s(w, "temperature") + ", humidity " + s(w, "humidity")
                    + ", wind " + s(w, "wind") + ", precipitation " + s(w, "perception"));
        }
        return Backend.ok(b.saveFile(pdf(lines), "pdf"));
    }

    /** A plain PDF 1.4 file with the lines in Helvetica, 45 lines a page. */
    static byte[] pdf(List<String> lines) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder kids = new StringBuilder();
        for (int start = 0; start == 0 || start < lines.size(); start += 45) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
            for (String line : lines.subList(start, Math.min(lines.size(), start + 45)))
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            text.append("ET");
            objects.add("<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objects.size()) + " 0 R >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + (objects.size() - 3) / 2 + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject comments(Backend b, String reportId) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : all(b, "reportComments")) if (same(c, "ReportId", reportId)) rows.add(c);
        return Backend.ok(rows);
    }
}
