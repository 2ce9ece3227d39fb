/*
 * Robolectric tests that drive the read-only result screen of a submitted assessment against the
 * local backend from TestSupport.server(). setUp seeds that backend with a venue, an earlier
 * report, an assessment request and its venue info. It stores an answered copy of the seeded
 * type's metadata under the key "consultant-1001/<requestId>" and submits it through the API to
 * get the report id. Each test opens the report summary, taps View Result through open(),
 * optionally moves to a category with tab(), then checks the screen or reads the stored document
 * and venue info back from the backend. Several tests point the consultant.server system property
 * at a failing address or refuse one API path, and restore the property in finally so later tests
 * reach the backend again.
 */
package com.welraro.consultant.viewonly.view;

import static com.welraro.consultant.TestSupport.click;
import static com.welraro.consultant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.groundreport.view.FilterGraphActivity;
import com.welraro.consultant.groundreport.view.GroundMangerReportFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;

/** A submitted assessment's result, opened from the report summary's "View Result". */
@RunWith(RobolectricTestRunner.class)
public class ViewOnlyReportTest {

    private Backend b;
    private DashboardActivity a;
    /**
     * typeId starts at 1, the seeded football type, and is handed to the summary fragment; JUnit
     * builds a new instance per test, so the change to 99 in savingTheOnlyTabSubmitsTheAssessment
     * does not carry over.
     */
    private long venueId, requestId, reportId, typeId = 1;

    /**
     * A venue with an earlier report (hardness 95), then an assessment of the seeded football type
     * answered (hardness readings 80/90/100 at both places, cover "Fair"), its venue info saved,
     * and submitted.
     */
    @Before
    public void setUp() throws Exception {
        b = TestSupport.server();
        a = TestSupport.dashboard();
        // Seeding waits until the dashboard has a stored assessment type, so every test starts
        // from a finished dashboard load.
        idleUntil(() -> PreferenceHelper.getMyAssessmentType(a) != null);
        // Both ids come from the backend's counter; the earlier report at 79 draws a third id.
        venueId = b.nextId();
        requestId = b.nextId();
        b.db.getAsJsonArray("venues").add(json("{'Id':" + venueId + ",'VenueName':'Test Ground'}"));
        // The earlier report gives question 101 an average of 95; the new answers average 90,
        // below it, and categoryPageShowsTheReportFigures expects the ic_bottom arrow for that
        // drop.
        b.db.getAsJsonArray("reports").add(json("{'Id':" + b.nextId() + ",'VenueId':" + venueId + ",'AssessmentTypeId':1,'ReportDate':'2026-01-05T08:00:00',"
                + "'LightingHours':40,'Categories':[{'CategoryName':'Playing Surface','Score':5,'Total':5,'AwardedPercentage':100,"
                + "'Questions':[{'QuestionId':101,'Average':95,'Locations':[]}]}]}"));
        // TesterUserId 1001 matches the consultant-1001 prefix of the document key, and the
        // ReportNumber is what the tests wait for in tvReportNumber.
        b.db.getAsJsonArray("assessmentRequests").add(json("{'AssessmentRequestId':" + requestId + ",'VenueId':" + venueId
                + ",'TesterUserId':'1001','AssessmentTypeId':1,'Date':'2026-12-17T08:00:00','ReportNumber':'RPT-" + requestId + "'}"));
        // These values are what the venue tab shows: NumberOfLastTests 4.0 is expected as "4", and
        // LightingHours 96.5 is expected as "97".
        b.db.getAsJsonArray("venueInfos").add(json("{'AssessmentRequestId':" + requestId + ",'Usage':{'Id':1,'NumberOfLastTests':4.0,'HoursLastTestSince':6.0,"
                + "'AccumulativeNumberFootball':8.0,'AccumulativeNumberRugby':0.0},'Lighting':{'Id':2,'NumberOfRings':2.0,'BulbModelNumber':'M-1',"
                + "'LightingHours':96.5,'BulbType':'LED','BulbWattage':400.0},'UnderSoilHeating':{'Id':3,'GroundTemprature':7.0,'IsAirSystem':false,"
                + "'NumberOfDaysLastTests':3.0},'ShareTest':{'Users':[]}}"));
        // doc stays null if no seeded type has Id 1, and the loop at 91 then throws; deepCopy
        // keeps the edits below off the seeded type itself.
        JsonObject doc = null;
        for (JsonElement t : b.db.getAsJsonArray("assessmentTypes"))
            if (t.getAsJsonObject().get("Id").getAsInt() == 1) doc = t.getAsJsonObject().getAsJsonObject("Metadata").deepCopy();
        // Each location whose JSON mentions radiobuttonlist gets the answer Fair, and every other
        // location gets the readings 80, 90 and 100, whose average of 90 the category tests
        // expect.
        for (JsonElement c : doc.getAsJsonArray("questionCategories"))
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions"))
                for (JsonElement l : q.getAsJsonObject().getAsJsonArray("locations"))
                    l.getAsJsonObject().add("userEditInput", json(l.toString().contains("radiobuttonlist") ? "['Fair']" : "['80','90','100']"));
        // The start weather appears on the first category page (9.0 °C), and the end weather on
        // the last page (11.0 °C).
        doc.add("startWeather", json("{'temperature':'9.0 °C','humidity':'80%','wind':'14.4 km/hr','perception':'1010'}"));
        doc.add("endWeather", json("{'temperature':'11.0 °C','humidity':'70%','wind':'10.8 km/hr','perception':'1012'}"));
        b.putDoc("consultant-1001/" + requestId, doc);
        // The submit call reuses the token the dashboard stored, sent as "<type> <token>";
        // execute() runs it synchronously, and the reply's Data.ReportId becomes reportId.
        TokenResponse t = PreferenceHelper.getPreferenceObjectJson(a, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject submit = new JsonObject();
        submit.addProperty("AssessmentRequestId", requestId);
        reportId = ApiClient.getClient().create(ApiInterface.class).apiCallWithHeader(t.getTokenType() + " " + t.getAccessToken(),
                "Api/Consultant/Assessment/Submit", submit).execute().body().getAsJsonObject("Data").get("ReportId").getAsLong();
    }

    /**
     * Gson's parseString is lenient, so the single-quoted JSON in these tests parses.
     */
    private static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    /** The report summary as the results list opens it. */
    private void summary(long report) {
        // The report id is a parameter so unknownReportShowsTheServerMessage can pass -1; typeId
        // is read at call time, after any change a test made.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                GroundMangerReportFragment.newInstance("" + venueId, "Test Ground", "RPT-" + requestId, report, typeId)).commit();
        idleUntil(() -> a.findViewById(R.id.tvViewResult) != null);
    }

    /** The summary's "View Result", waiting until the result is loaded. */
    private void open(long report) {
        summary(report);
        click(a.findViewById(R.id.tvViewResult));
        // Loading is over once the result fragment is shown and no ProgressDialog is still showing
        // as the latest dialog.
        idleUntil(() -> TestSupport.shown(a) instanceof ViewSelfAssessmentFragment && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Opens tab n (2 = the first category) and waits for its page. */
    private void tab(int n, String title) {
        // The buttons of segmented5 have ids equal to their tab number; the wait needs both the
        // new title inside mainLayout and a btnNext before the test goes on.
        click(a.findViewById(R.id.segmented5).findViewById(n));
        idleUntil(() -> a.findViewById(R.id.fragment_title) != null && title.equals(text(a.findViewById(R.id.mainLayout), R.id.fragment_title))
                && a.findViewById(R.id.btnNext) != null);
    }

    private String text(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A missing view gives "" instead of throwing, so idleUntil conditions stay false until the
     * view appears; the view must be a TextView or a subclass such as EditText.
     */
    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /**
     * Depth-first walk that includes root itself; id 0 matches every id. Unlike findViewById, it
     * returns every match, which the tests need where rows or btnNext repeat.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, int id) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && (id == 0 || root.getId() == id)) found.add(type.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type, id));
        return found;
    }

    private List<View> views(int id) {
        return all(a.findViewById(R.id.mainLayout), View.class, id);
    }

    private JsonObject doc() {
        return b.doc("consultant-1001/" + requestId);
    }

    /**
     * Searched from the window's decor view, so the snackbar is found wherever it is attached; ""
     * when none is shown.
     */
    private String snackbar() {
        return text(com.google.android.material.R.id.snackbar_text);
    }

    /**
     * Returns the venueInfos entry for this request, or null when there is none.
     */
    private JsonObject savedInfo() {
        for (JsonElement e : b.db.getAsJsonArray("venueInfos"))
            if (e.getAsJsonObject().get("AssessmentRequestId").getAsLong() == requestId) return e.getAsJsonObject();
        return null;
    }

    /** Opens the report's Grass Cover photos, pictures allowed, and taps Add image; returns the photos section. */
    private View addGrassCoverPhoto() {
        open(reportId);
        tab(3, "Grass Cover");
        // The app's required permissions are granted on Robolectric's shadow application before
        // the photo section is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RTPermissionHelper.permissionsRequired);
        // The section's tag is the category name followed by "images".
        View photos = a.findViewById(R.id.mainLayout).findViewWithTag("Grass Coverimages");
        click(photos.findViewById(R.id.rlHeader));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.addImage));
        return photos;
    }

    @Test
    public void venueInfoOfTheReportShows() {
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        assertEquals("Test Ground", text(R.id.tvVenueName));
        // The expected date is today's, formatted dd/MM/yyyy, not the request's date.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(R.id.tvDate));
        assertEquals("4", text(R.id.etUsageNumber));
        assertEquals("97", text(R.id.etLightingHr));
        assertEquals("LED", ((Spinner) a.findViewById(R.id.spBulbType)).getSelectedItem());
        // Three tabs: the venue page, then Playing Surface at 2 and Grass Cover at 3.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.segmented5)).getChildCount());
        assertEquals("Grass Cover", ((RadioButton) a.findViewById(R.id.segmented5).findViewById(3)).getText());
    }

    @Test
    public void categoryPageShowsTheReportFigures() {
        open(reportId);
        tab(2, "Playing Surface");
        assertEquals("Surface Hardness (Gmax)", text(R.id.headerName));
        View row = null;
        // Only a row with a non-empty average counts; the last one found is kept.
        for (View v : views(R.id.ll_score_list)) if (text(v, R.id.tvAvgInner).length() > 0) row = v;
        assertEquals("90.0", text(row, R.id.tvAvgInner));
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        assertEquals(R.drawable.ic_bottom, shadowOf(((TextView) row.findViewById(R.id.tvAvgInner)).getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals("9.0 °C", text(R.id.text_temp));
    }

    @Test
    public void questionInfoListsTheRanges() {
        open(reportId);
        tab(2, "Playing Surface");
        click(a.findViewById(R.id.imgInfo));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.ll_score)).getChildCount());
        click(info.findViewById(R.id.done));
        assertTrue(!info.isShowing());
    }

    @Test
    public void graphOpensTheFilterScreenWithTheHistory() {
        open(reportId);
        tab(2, "Playing Surface");
        click(a.findViewById(R.id.filterGraphIcon));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FilterGraphActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ViewDynamic", intent.getStringExtra("manageHeader"));
        // The history list passed to the graph screen is expected to hold two entries.
        assertEquals(2, ((List<?>) intent.getSerializableExtra("internalGraph")).size());
    }

    @Test
    public void venueInfoIsSavedAndTheNextTabOpens() {
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        ((EditText) a.findViewById(R.id.etUsageNumber)).setText("5");
        click(a.findViewById(R.id.btnNext));
        idleUntil(() -> "Playing Surface".equals(text(R.id.fragment_title)));
        // The saved venue info is read only after the next page's title shows, when the save has
        // finished.
        assertEquals(5, savedInfo().getAsJsonObject("Usage").get("NumberOfLastTests").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoWithANoteIsAddedAndRemoved() throws Exception {
        View photos = addGrassCoverPhoto();
        // The note given with the photo is stored as its comment in the document's
        // assessmentImages.
        TestSupport.pickPhoto(a, TestSupport.photo(), "North goalmouth");
        idleUntil(() -> doc().has("assessmentImages") && doc().getAsJsonArray("assessmentImages").size() == 1);
        assertEquals("North goalmouth", doc().getAsJsonArray("assessmentImages").get(0).getAsJsonObject().get("comment").getAsString());
        // The add-image dialog is dismissed so the photo's thumbnail slot root1 can show.
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(() -> photos.findViewById(R.id.root1).getVisibility() == View.VISIBLE);
        click(photos.findViewById(R.id.btn_close1));
        // Removing asks for confirmation; the positive button deletes the image from the stored
        // document.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> doc().getAsJsonArray("assessmentImages").size() == 0);
    }

    @Test
    public void observationIsWrittenToTheAssessment() {
        open(reportId);
        tab(3, "Grass Cover");
        click(a.findViewById(R.id.mainLayout).findViewWithTag("Observation").findViewById(R.id.summaryLayout));
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.arEditor)).setText("Even cover");
        click(editor.findViewById(R.id.btnOk));
        // contains rather than equals, so the check passes whatever the stored value holds around
        // the typed text.
        idleUntil(() -> doc().has("observation") && doc().get("observation").getAsString().contains("Even cover"));
    }

    @Test
    public void saveOnTheLastPageReturnsToTheDashboard() {
        open(reportId);
        tab(2, "Playing Surface");
        // More than one btnNext can sit under mainLayout; the first in depth-first order is the
        // one pressed.
        click(all(a.findViewById(R.id.mainLayout), View.class, R.id.btnNext).get(0));
        idleUntil(() -> "Grass Cover".equals(text(R.id.fragment_title)));
        // Saving waits until the last page has shown the end weather from setUp.
        idleUntil(() -> "11.0 °C".equals(text(a.findViewById(R.id.mainLayout).findViewWithTag(a.getString(R.string.offlinedyn_weather_end)), R.id.text_temp)));
        click(all(a.findViewById(R.id.mainLayout), View.class, R.id.btnNext).get(0));
        assertEquals(a.getString(R.string.viewdyn_assessment_success), ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesToTheStoredAssessmentShowLive() {
        open(reportId);
        tab(2, "Playing Surface");
        JsonObject changed = doc();
        // The first reading place of the first question gets 50 at all three readings; the page
        // shows it without being reopened.
        changed.getAsJsonArray("questionCategories").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("locations").get(0).getAsJsonObject().add("userEditInput", JsonParser.parseString("['50','50','50']"));
        b.putDoc("consultant-1001/" + requestId, changed);
        idleUntil(() -> all(a.findViewById(R.id.mainLayout), EditText.class, R.id.et_location).get(0).getText().toString().equals("50"));
    }

    @Test
    public void unknownReportShowsTheServerMessage() {
        // open() waits only for the fragment and the progress dialog, so the error message can
        // then be awaited.
        open(-1);
        idleUntil(() -> "Report not found".equals(snackbar()));
    }

    @Test
    public void emptyReplyShowsNoData() {
        summary(reportId);
        String server = System.getProperty("consultant.server");
        // The summary is loaded before the change, so only the View Result request goes to the
        // unserved path.
        System.setProperty("consultant.server", server + "missing/");
        try {
            click(a.findViewById(R.id.tvViewResult));
            idleUntil(() -> a.getString(R.string.viewdyn_dataisnot_nul).equals(snackbar()));
        } finally {
            System.setProperty("consultant.server", server);
        }
    }

    @Test
    public void failedSaveClosesTheSavingDialog() {
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        String server = System.getProperty("consultant.server");
        // Nothing listens on port 1, so the save request fails to connect.
        System.setProperty("consultant.server", "http://localhost:1/");
        try {
            click(a.findViewById(R.id.btnNext));
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("consultant.server", server);
        }
    }

    @Test
    public void unreadableAssessmentLeavesThePageEmpty() {
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        String server = System.getProperty("consultant.server");
        System.setProperty("consultant.server", "http://localhost:1/");
        try {
            // tab() is not used because no category page arrives; the click alone starts the
            // failing load.
            click(a.findViewById(R.id.segmented5).findViewById(2));
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Zero headerName views means no question was drawn.
            assertEquals(0, views(R.id.headerName).size());
        } finally {
            System.setProperty("consultant.server", server);
        }
    }

    @Test
    public void blankUsageIsNotSaved() {
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        ((EditText) a.findViewById(R.id.etUsageNumber)).setText("");
        click(a.findViewById(R.id.btnNext));
        // Checked straight after the click with no idle wait, so the blank usage is caught before
        // any request is made.
        assertEquals(a.getString(R.string.viewdyn_lasttest), snackbar());
    }

    @Test
    public void venueInfoIsSavedWithUsageOffBeforeTheSharedUsersLoad() {
        // The shared-user list is refused before opening, so the save runs before that list ever
        // loads.
        TestSupport.refuse("Api/Consultant/Assessment/GetSharedUsersList");
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        ((Switch) a.findViewById(R.id.switchUsage)).setChecked(false);
        ((EditText) a.findViewById(R.id.etUsageNumber)).setText("");
        ((EditText) a.findViewById(R.id.etTraningHours)).setText("");
        click(a.findViewById(R.id.btnNext));
        idleUntil(() -> "Playing Surface".equals(text(R.id.fragment_title)));
        // With usage switched off and its fields blank, the saved NumberOfLastTests is 0.
        assertEquals(0, savedInfo().getAsJsonObject("Usage").get("NumberOfLastTests").getAsInt());
    }

    /**
     * Refuses one path, then presses Next on the venue page and expects the no-data snackbar.
     */
    private void saveRefused(String path) {
        TestSupport.refuse(path);
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        click(a.findViewById(R.id.btnNext));
        idleUntil(() -> a.getString(R.string.viewdyn_dataisnot_nul).equals(snackbar()));
    }

    @Test
    public void refusedVenueSaveShowsNoData() {
        saveRefused("Api/Consultant/Assessment/SaveVenueInfo");
    }

    @Test
    public void refusedAssessmentInfoAfterTheSaveShowsNoData() {
        saveRefused("Api/Consultant/Assessment/GetAssessmentInfoById");
    }

    @Test
    public void savingTheOnlyTabSubmitsTheAssessment() {
        typeId = 99;  // a type the consultant has no categories of, also in the report the summary loads
        // The report's type is changed too, so the report the summary loads and the type passed to
        // it agree on 99.
        for (JsonElement r : b.db.getAsJsonArray("reports"))
            if (r.getAsJsonObject().get("Id").getAsLong() == reportId) r.getAsJsonObject().addProperty("AssessmentTypeId", typeId);
        open(reportId);
        idleUntil(() -> text(R.id.tvReportNumber).equals("RPT-" + requestId));
        click(a.findViewById(R.id.btnNext));
        // peek waits for the start without taking it; the next line takes it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whole-number readings (no decimals) at the first place only: the second place has none saved. */
    @Test
    public void wholeNumberQuestionWithAnUnreadPlaceIsScored() {
        JsonObject changed = doc();
        JsonObject question = changed.getAsJsonArray("questionCategories").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        // decimalPosition 0 asks for whole-number readings.
        question.addProperty("decimalPosition", 0);
        question.getAsJsonArray("locations").get(1).getAsJsonObject().remove("userEditInput");
        b.putDoc("consultant-1001/" + requestId, changed);
        open(reportId);
        tab(2, "Playing Surface");
        View row = null;
        for (View v : views(R.id.ll_score_list)) if (text(v, R.id.tvAvgInner).length() > 0) row = v;
        // 80, 90 and 100 average 90 at the first place and the second place has no input, so (90 +
        // 0) / 2 = 45.0 is shown.
        assertEquals("45.0", text(row, R.id.tvAvgInner));
        click(a.findViewById(R.id.headerCollapseView));
        // After the header click, the first reading field must still be able to take focus.
        EditText reading = all(a.findViewById(R.id.mainLayout), EditText.class, R.id.et_location).get(0);
        reading.requestFocus();
        assertTrue(reading.hasFocus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadablePhotoReportsTheFailedUpload() throws Exception {
        addGrassCoverPhoto();
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // A text file stands in for a photo, so the upload fails and the failure toast is
        // expected.
        Files.write(notes.toPath(), "not a photo".getBytes());
        TestSupport.pickPhoto(a, notes, "North goalmouth");
        idleUntil(() -> a.getString(R.string.viewdyn_imageupload_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLeftResultNoLongerWritesTheAssessment() throws Exception {
        open(reportId);
        tab(2, "Playing Surface");
        // Replacing the result with the summary leaves the result screen before the document is
        // deleted.
        summary(reportId);
        // The document is deleted directly through the backend's firestore path, outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("consultant.server") + "firestore/consultant-1001/" + requestId).openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
        // The store is polled each second for changes made elsewhere.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            TestSupport.idle();
        }
        // Still null after three polling rounds, so the replaced screen wrote nothing back.
        assertNull(doc());
    }
}
