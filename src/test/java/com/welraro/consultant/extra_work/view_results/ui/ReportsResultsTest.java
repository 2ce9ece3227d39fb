/*
 * Builds report records in the in-memory server and checks the venue results screen, with its
 * report lists, download, comments and latest-result navigation. addReport, openResults and row
 * are public and static so other test classes can reuse them. Reports by user 1001 fill the
 * self-assessment list and reports by other users fill the other list, newest first. row waits for
 * a list to reach a row count and then lays it out, so its child views can be read.
 */
package com.welraro.consultant.extra_work.view_results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.groundreport.view.GroundMangerReportFragment;
import com.welraro.consultant.report_comment.view.ReportCommentFragment;
import com.welraro.consultant.utility.RTPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReportsResultsTest {

    /** Stores a submitted report as the self-assessment Submit does; returns its id. */
    public static long addReport(long venueId, String userId, String date, long playingSurface, long grassCover) {
        // Ids come from the server's own counter, so these reports cannot collide with its seeded
        // records.
        Backend b = TestSupport.server();
        long id = b.nextId();
        // The JSON uses single quotes, which Gson's JsonParser accepts because it parses
        // leniently.
        JsonObject r = JsonParser.parseString("{'VenueId':" + venueId + ",'VenueName':'Harbour Training Ground','AssessmentTypeId':1,"
                + "'AssessmentType':'Football Pitch Assessment','IsShareReport':false,'LightingHours':" + (id % 50)
                + ",'StartWeather':{'temperature':'9 C','humidity':'70 %','wind':'3 m/s','perception':'clear sky'},"
                + "'EndWeather':{'temperature':'11 C','humidity':'65 %','wind':'2 m/s','perception':'clear sky'},"
                + "'Categories':[{'CategoryName':'Playing Surface','Score':" + playingSurface + ",'Total':5},"
                + "{'CategoryName':'Grass Cover','Score':" + grassCover + ",'Total':5}]}").getAsJsonObject();
        r.addProperty("Id", id);
        r.addProperty("ReportNumber", "T-" + id);
        r.addProperty("ReportDate", date);
        r.addProperty("AssessmentDate", date);
        r.addProperty("CreatedBy", userId);
        r.addProperty("SubmitedByUserId", userId);
        // The rating is the score sum out of 10 scaled to 5 and rounded with Math.round; for
        // example, scores 4 and 3 give 3.5, which rounds to 4, and 3 and 3 give 3.
        r.addProperty("Rating", Math.round(5.0 * (playingSurface + grassCover) / 10));
        // The lock is on the server's db object, so the report is added while nothing else holding
        // that lock reads the array.
        synchronized (b.db) {
            b.db.getAsJsonArray("reports").add(r);
        }
        return id;
    }

    /** Opens a venue's results as the venue list's Submit does. */
    public static void openResults(FragmentActivity a, long venueId) {
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ViewResultFragment.newInstance("" + venueId, "Harbour Training Ground", "view_results")).commit();
        TestSupport.idle();
    }

    /** The row of a report list, laid out; waits until the list holds that many rows. */
    public static View row(FragmentActivity a, int list, int rows, int index) {
        // The lookup is repeated on each check, because the RecyclerView may not exist until the
        // fragment's view is created.
        TestSupport.idleUntil(() -> {
            RecyclerView rv = a.findViewById(list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        RecyclerView rv = a.findViewById(list);
        // The list is measured and laid out at a fixed 1080x4000 so that it creates child views;
        // getChildAt can then reach every row that fits in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownAndOthersReportsNewestFirstLatestOpensNewest() {
        DashboardActivity a = TestSupport.dashboard();
        long venue = TestSupport.server().nextId();
        // The two own reports are a month apart, and the other user's report is the newest of all.
        long oldOwn = addReport(venue, "1001", "2026-01-05T10:00:00", 3, 3);
        long newOwn = addReport(venue, "1001", "2026-02-05T10:00:00", 4, 3);
        long other = addReport(venue, "2001", "2026-03-05T10:00:00", 2, 2);
        openResults(a, venue);

        // Own reports are newest first: the February report is in row 0 and the January report in
        // row 1.
        assertEquals("Report No: T-" + newOwn, text(row(a, R.id.self_assessment_reports, 2, 0), R.id.report_number));
        assertEquals("Report No: T-" + oldOwn, text(row(a, R.id.self_assessment_reports, 2, 1), R.id.report_number));
        assertEquals("Report No: T-" + other, text(row(a, R.id.welraro_assessment_reports, 1, 0), R.id.report_number));

        // "Latest result" opens the newest report for the venue whichever list it is in, here the
        // other user's March report.
        TestSupport.click(a.findViewById(R.id.latest_result_button));
        assertTrue(TestSupport.shown(a) instanceof GroundMangerReportFragment);
        TestSupport.idleUntil(() -> ("T-" + other).equals(((TextView) a.findViewById(R.id.tvReportNumber)).getText().toString()));
    }

    @Test
    public void downloadAfterPermissionGrantSavesTheTappedReportAsPdf() throws Exception {
        DashboardActivity a = TestSupport.dashboard();
        long venue = TestSupport.server().nextId();
        addReport(venue, "1001", "2026-04-01T10:00:00", 5, 5);
        long other = addReport(venue, "2001", "2026-04-02T10:00:00", 1, 2);
        openResults(a, venue);
        // Waits for the own list to load too, so both lists are filled before the download row is
        // used.
        row(a, R.id.self_assessment_reports, 1, 0);
        TestSupport.click(row(a, R.id.welraro_assessment_reports, 1, 0).findViewById(R.id.download));
        // Answers the permission request as granted; each 0 is PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(RTPermissionHelper.REQUEST_CODE, RTPermissionHelper.permissionsRequired, new int[]{0, 0, 0});

        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        TestSupport.idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps every byte to one char, so the PDF bytes can be searched as text
            // without decoding errors.
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF-") && pdf.contains("Report T-" + other));
        }

        // Permissions are already granted this time, so the tap goes straight to the download,
        // which the server now refuses.
        shadowOf(a.getApplication()).grantPermissions(RTPermissionHelper.permissionsRequired);
        TestSupport.refuse("Api/Consultant/DownloadReport");
        TestSupport.click(row(a, R.id.welraro_assessment_reports, 1, 0).findViewById(R.id.download));
        TestSupport.settle();
        // The refused request must not queue a second download.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void commentsOfAReportAndBackToTheResults() {
        DashboardActivity a = TestSupport.dashboard();
        long venue = TestSupport.server().nextId();
        long id = addReport(venue, "2001", "2026-05-01T10:00:00", 4, 4);
        synchronized (TestSupport.server().db) {
            // A comment on the other user's report, which is the only row in the second list.
            TestSupport.server().db.getAsJsonArray("reportComments").add(JsonParser.parseString(
                    "{'ReportId':" + id + ",'CommentBy':'Alex Reid','Comment':'Roll the goalmouths','CreateDate':'2026-05-02T09:00:00'}"));
        }
        openResults(a, venue);
        TestSupport.click(row(a, R.id.welraro_assessment_reports, 1, 0).findViewById(R.id.view_chat));
        Fragment shown = TestSupport.shown(a);
        assertTrue(shown instanceof ReportCommentFragment);
        // The comment text is shown with a "Comment: " prefix.
        assertEquals("Comment: Roll the goalmouths", text(row(a, R.id.report_comment_list, 1, 0), R.id.comment));

        TestSupport.click(a.findViewById(R.id.backBtn));
        assertTrue(TestSupport.shown(a) instanceof ViewResultFragment);
    }
}
