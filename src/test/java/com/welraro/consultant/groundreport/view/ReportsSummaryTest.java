/*
 * Covers the report summary fragment and the filtered graph activity, using ReportsResultsTest's
 * helpers to store reports and open the results. The summary tests check the score rings, rating,
 * weather and the chart's point count as the period filter changes, plus the venue detail dialog,
 * the date-range graph and the error toasts when the server refuses. Report dates are set relative
 * to today, so the period filters give the same counts whenever the tests run. The last test
 * starts the graph activity from an intent carrying its own history.
 */
package com.welraro.consultant.groundreport.view;

import static com.welraro.consultant.extra_work.view_results.ui.ReportsResultsTest.addReport;
import static com.welraro.consultant.extra_work.view_results.ui.ReportsResultsTest.openResults;
import static com.welraro.consultant.extra_work.view_results.ui.ReportsResultsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.viewonly.model.LocationGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportsSummaryTest {

    private static String daysAgo(int days) {
        // Builds a local date-time string a given number of days before today at 08:00.
        return LocalDate.now().minusDays(days) + "T08:00:00";
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int points(CombinedChart chart) {
        // Counts the entries in the first line data set; a chart with no data counts as 0 points.
        return chart.getData() == null ? 0 : chart.getData().getLineData().getDataSets().get(0).getEntries().size();
    }

    @Test
    public void summaryShowsChangesRatingWeatherAndGraphByPeriod() {
        DashboardActivity a = TestSupport.dashboard();
        long venue = TestSupport.server().nextId();
        // Reports from 60 days ago with scores 3 and 3, and from yesterday with scores 4 and 2;
        // row 0 opens yesterday's report.
        addReport(venue, "1001", daysAgo(60), 3, 3);
        addReport(venue, "1001", daysAgo(1), 4, 2);
        openResults(a, venue);
        TestSupport.click(row(a, R.id.self_assessment_reports, 2, 0).findViewById(R.id.view));
        ViewGroup rings = a.findViewById(R.id.ll_middle);
        TestSupport.idleUntil(() -> rings.getChildCount() == 3);

        // The first ring is the playing surface: 4 of 5 is 80%, and its change from 3 to 4 is 1 of
        // 5, or 20%.
        assertEquals("80%", text(rings.getChildAt(0), R.id.textScorePercentage));
        assertEquals("20%", text(rings.getChildAt(0), R.id.texPercentageVibe));
        // The second ring is grass cover, 2 of 5 or 40%, and the third ring is the total.
        assertEquals("40%", text(rings.getChildAt(1), R.id.textScorePercentage));
        assertEquals("Total", text(rings.getChildAt(2), R.id.ctName));
        // Yesterday's rating is round(5 * (4 + 2) / 10) = 3.
        assertEquals("3 Star", text(a.getWindow().getDecorView(), R.id.tvRating));
        assertEquals("9 C", text(a.getWindow().getDecorView(), R.id.text_temp_start));
        CombinedChart chart = a.findViewById(R.id.chart);
        // Both reports appear on the chart until a period is chosen.
        assertEquals(2, points(chart));

        TestSupport.click(a.findViewById(R.id.tvLatest));
        // "Latest" leaves a single point, while the year view shows both reports again, since 60
        // days falls within it.
        TestSupport.idleUntil(() -> points(chart) == 1);
        TestSupport.click(a.findViewById(R.id.tvYear));
        TestSupport.idleUntil(() -> points(chart) == 2);

        TestSupport.click(a.findViewById(R.id.backBtn));
        assertTrue(TestSupport.shown(a) instanceof ViewResultFragment);
    }

    @Test
    public void venueDetailAndDateRangeGraph() {
        DashboardActivity a = TestSupport.dashboard();
        // Three reports for venue 3, taken 40, 20 and 2 days ago; the summary opens the one from
        // 20 days ago.
        addReport(3, "1001", daysAgo(40), 2, 2);
        long id = addReport(3, "1001", daysAgo(20), 3, 3);
        addReport(3, "1001", daysAgo(2), 4, 4);
        // A venue with no capacity or field size recorded.
        JsonObject venue = TestSupport.server().db.getAsJsonArray("venues").get(2).getAsJsonObject();
        venue.add("Capacity", JsonNull.INSTANCE);
        venue.add("FieldSize", JsonNull.INSTANCE);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                GroundMangerReportFragment.newInstance("3", "Harbour Training Ground", "T-" + id, id, 1)).commit();
        TestSupport.idleUntil(() -> ((ViewGroup) a.findViewById(R.id.ll_middle)).getChildCount() == 3);

        TestSupport.click(a.findViewById(R.id.btnMoreDetail));
        // The detail dialog must still open, showing the construction type "Synthetic".
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.address) != null
                && "Synthetic".equals(text(d.getWindow().getDecorView(), R.id.type_of_Construction_name))));

        TestSupport.click(a.findViewById(R.id.tvLifeTime));
        Dialog range = ShadowDialog.getLatestDialog();
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
        ((TextView) range.findViewById(R.id.fromDate)).setText(f.format(new Date(System.currentTimeMillis() - 25L * 86400000)));
        ((TextView) range.findViewById(R.id.toDate)).setText(f.format(new Date(System.currentTimeMillis() - 10L * 86400000)));
        TestSupport.click(range.findViewById(R.id.save_notes));
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The started intent is replayed into a real FilterGraphActivity, whose chart must show
        // that single report.
        FilterGraphActivity graph = Robolectric.buildActivity(FilterGraphActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> points(graph.findViewById(R.id.chart)) == 1);
    }

    @Test
    public void refusedVenueDetailAndRatingGraphShowTheServerError() {
        DashboardActivity a = TestSupport.dashboard();
        long id = addReport(3, "1001", daysAgo(2), 4, 4);
        // Both the venue detail and the rating graph calls are refused, so each should show the
        // server-error toast.
        TestSupport.refuse("Api/Consultant/Assessment/VenueDetailById");
        TestSupport.refuse("Api/Consultant/Report/FilterRatingGraph");
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                GroundMangerReportFragment.newInstance("3", "Harbour Training Ground", "T-" + id, id, 1)).commit();
        TestSupport.idleUntil(() -> ((ViewGroup) a.findViewById(R.id.ll_middle)).getChildCount() == 3);
        String error = a.getString(R.string.groundmanagerreport_server_error);

        TestSupport.click(a.findViewById(R.id.btnMoreDetail));
        TestSupport.settle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the next assertion can only pass on a new toast from the
        // refused graph call.
        ShadowToast.reset();
        TestSupport.click(a.findViewById(R.id.tvLatest));
        TestSupport.settle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionGraphFiltersByDates() {
        ArrayList<LocationGraph> history = new ArrayList<>();
        for (String day : new String[]{"2026-01-10", "2026-02-10", "2026-03-10"}) {
            LocationGraph g = new LocationGraph();
            g.setAssessmentDate(day + "T09:00:00");
            g.setAVGValues(3);
            g.setLightingHours("40");
            history.add(g);
        }
        // The graph gets its three monthly points straight from the "internalGraph" extra rather
        // than from a report.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterGraphActivity.class)
                .putExtra("manageHeader", "ViewDynamic").putExtra("internalGraph", history);
        FilterGraphActivity graph = Robolectric.buildActivity(FilterGraphActivity.class, intent).setup().get();
        assertEquals(3, points(graph.findViewById(R.id.chart)));
        ((TextView) graph.findViewById(R.id.fromDate)).setText("01-Feb-2026");
        ((TextView) graph.findViewById(R.id.toDate)).setText("28-Feb-2026");
        TestSupport.click(graph.findViewById(R.id.save_notes));
        assertEquals(1, points(graph.findViewById(R.id.chart)));
    }
}
