/*
 * Drives the self-assessment screens of DashboardActivity under Robolectric against an in-process
 * Backend, whose JSON db and stored documents are seeded in setUp and read back after each step.
 * setUp adds the two-page assessment type and an unsubmitted request with a fresh id. Each test
 * calls open() before touching the screen. The view-walking helpers find reading fields, buttons
 * and radio buttons under mainLayout by class and id. Assertions then check the venueInfos and
 * reports entries matched by request id, the request's stored document, and the toasts, snackbars
 * and dialogs shown.
 */
package com.welraro.consultant.self_assessment.view;

import static com.welraro.consultant.TestSupport.click;
import static com.welraro.consultant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.utility.RTPermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** A self assessment from the dashboard: venue info, question pages, photo, submit and report. */
@RunWith(RobolectricTestRunner.class)
public class SelfAssessFlowTest {

    /** Two pages: readings at two places (ranges 0-60 rated 2, 60-120 rated 5), then a choice. */
    private static final String TYPE = "{'Id':901,'Name':'Test Pitch','Metadata':{'questionCategories':["
            + "{'questionCategoryName':'Surface','questions':[{'questionId':1,'questionName':'Hardness','type':'','decimalPosition':1,"
            + "'locations':[{'locationId':1,'locationName':'Centre','inputType':'number','totalNumberOfReading':2},"
            + "{'locationId':2,'locationName':'Goal','inputType':'number','totalNumberOfReading':2}],"
            + "'ranges':[{'from':0,'to':60,'rating':2,'colorCode':'FF0000','label':'Soft'},{'from':60,'to':120,'rating':5,'colorCode':'00B050','label':'Good'}]}]},"
            + "{'questionCategoryName':'Cover','questions':[{'questionId':2,'questionName':'Grass','type':'','decimalPosition':0,"
            + "'locations':[{'locationId':3,'locationName':'North','inputType':'radiobuttonlist','totalNumberOfReading':1,'inputValues':['Good','Fair','Poor']},"
            + "{'locationId':4,'locationName':'South','inputType':'radiobuttonlist','totalNumberOfReading':1,'inputValues':['Good','Fair','Poor']}],"
            + "'ranges':[{'rating':5,'colorCode':'00B050','label':'Good'},{'rating':3,'colorCode':'FFC000','label':'Fair'},{'rating':1,'colorCode':'FF0000','label':'Poor'}]}]}]}}";

    /**
     * Backend from TestSupport.server(); its db holds the JSON arrays the app's requests read and
     * write, and doc/putDoc reach stored documents by path.
     */
    private Backend b;
    /**
     * Fresh id from b.nextId(); it ties this test's entries in the db lists to find(), the report
     * number that open() waits for, and the document path in doc().
     */
    private long requestId;
    private DashboardActivity a;

    @Before
    public void setUp() {
        b = TestSupport.server();
        JsonArray types = b.db.getAsJsonArray("assessmentTypes");
        // Matching on the serialized list keeps the type from being added a second time if the
        // list already holds it.
        if (!types.toString().contains("Test Pitch")) types.add(JsonParser.parseString(TYPE));
        // The request as AddCondition leaves it: a type chosen, not yet submitted.
        requestId = b.nextId();
        JsonObject request = JsonParser.parseString("{'VenueId':1,'VenueName':'Riverside Stadium','TesterUserId':'1001','AssessmentTypeId':901,"
                + "'Date':'2026-12-17T08:00:00','IsSubmitted':false}").getAsJsonObject();
        request.addProperty("AssessmentRequestId", requestId);
        // open() waits for exactly this report number, so a screen still showing another request
        // does not satisfy its wait.
        request.addProperty("ReportNumber", "RPT-" + requestId);
        b.db.getAsJsonArray("assessmentRequests").add(request);
        a = VenuesSteps.dashboard();
    }

    /** Home, start self assessment, the venue, and continue its open assessment. */
    private void open() {
        click(a.findViewById(R.id.start_self_assessment));
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        click(a.findViewById(R.id.submit));
        // The prompt to continue the open assessment comes up asynchronously, so the wait requires
        // both a dialog and its yes button before clicking.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // Both conditions are needed: the venue name view proves the assessment screen is
        // inflated, and the report number proves it loaded this request.
        idleUntil(() -> a.findViewById(R.id.tvVenueName) != null && ("RPT-" + requestId).equals(text(R.id.tvReportNumber)));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Depth-first, pre-order walk that appends matches to found and returns it, so list order
     * follows layout order; the reading and radio indexes used in the tests depend on that order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    private List<EditText> readings() {
        List<EditText> out = new ArrayList<>();
        // Only fields with id et_location are readings, which keeps venue-info EditTexts out. In
        // layout order they are Centre's two readings, then Goal's two.
        for (EditText e : all(a.findViewById(R.id.mainLayout), EditText.class, new ArrayList<>())) if (e.getId() == R.id.et_location) out.add(e);
        return out;
    }

    private Button button(String label) {
        // contentEquals compares against the CharSequence from getText without converting it; null
        // when no button has the label, which the idleUntil on button("Save") relies on.
        for (Button x : all(a.findViewById(R.id.mainLayout), Button.class, new ArrayList<>())) if (label.contentEquals(x.getText())) return x;
        return null;
    }

    /** This request's entry of a db list, or null. */
    private JsonObject find(String list) {
        // Linear scan returning the first entry whose AssessmentRequestId equals requestId.
        for (JsonElement e : b.db.getAsJsonArray(list))
            if (e.getAsJsonObject().get("AssessmentRequestId").getAsLong() == requestId) return e.getAsJsonObject();
        return null;
    }

    private static String message(Dialog d) {
        // Only AlertDialog messages are read; any other dialog yields "", so comparisons against
        // an expected message simply fail.
        TextView message = d instanceof AlertDialog ? d.findViewById(android.R.id.message) : null;
        return message == null ? "" : message.getText().toString();
    }

    private String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, also gives "".
        return d != null && d.isShowing() ? message(d) : "";
    }

    private JsonObject doc() {
        // The collection name carries the request's TesterUserId 1001, and the document id is the
        // request id.
        return b.doc("consultant-1001/" + requestId);
    }

    private void saveVenueInfo() {
        type(R.id.etUsageNumber, "4");
        type(R.id.etTraningHours, "6");
        type(R.id.etRigsNumber, "2");
        type(R.id.etModelNumber, "M-1");
        type(R.id.etLightingHr, "100");
        type(R.id.etBulbWattageNumber, "400");
        type(R.id.etGroundTemp, "7");
        type(R.id.etNoOfDaySystemRuning, "3");
        ((Spinner) a.findViewById(R.id.spBulbType)).setSelection(2);
        click(a.findViewById(R.id.btnNext));
        // Four reading fields means the Hardness page is showing: two locations with two readings
        // each. A non-null document means the page's storage exists.
        idleUntil(() -> readings().size() == 4 && doc() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void assessmentIsFilledSavedAndSubmittedAsAReport() throws Exception {
        open();
        // The checks run in order: without the usage count nothing is saved.
        click(a.findViewById(R.id.btnNext));
        // The snackbar carries the dynamic_test string because etUsageNumber is still empty.
        assertEquals(a.getString(R.string.dynamic_test), ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Share with the first user of the list.
        click(a.findViewById(R.id.tvShareUser));
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView users = share.findViewById(R.id.filter_item_recycler_view);
        // getChildAt(0) needs a laid-out row, not just an adapter with items, so the wait includes
        // a child count.
        idleUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0 && users.getChildCount() > 0);
        CheckBox first = users.getChildAt(0).findViewById(R.id.cbUser);
        click(first);
        click(share.findViewById(R.id.btnSubmit));
        saveVenueInfo();
        JsonObject info = find("venueInfos");
        assertEquals("LED", info.getAsJsonObject("Lighting").get("BulbType").getAsString());
        // The checkbox label must contain the email stored as the first shared user, tying the
        // saved share to the row that was ticked.
        assertTrue(first.getText().toString().contains(info.getAsJsonObject("ShareTest").getAsJsonArray("Users").get(0).getAsJsonObject().get("Email").getAsString()));

        // Page 1: readings 50/90 and 70/70 average 70, in the range rated 5; the start weather shows.
        String[] values = {"50", "90", "70", "70"};
        List<EditText> fields = readings();
        for (int i = 0; i < 4; i++) {
            fields.get(i).setText(values[i]);
            // Calling the focus listener with hasFocus false runs the field's lost-focus handling.
            // The average assertion below expects that handling to have updated the total.
            fields.get(i).getOnFocusChangeListener().onFocusChange(fields.get(i), false);
        }
        // The total is shown with two decimals, even though decimalPosition is 1.
        assertEquals("70.00", ((TextView) a.findViewById(R.id.tvTextAvgTotal)).getText().toString());
        idleUntil(() -> text(R.id.text_temp).endsWith("°C"));
        click(button("Next"));
        // Six radio buttons are North and South, each with the three inputValues Good, Fair and
        // Poor.
        idleUntil(() -> button("Save") != null && all(a.findViewById(R.id.mainLayout), RadioButton.class, new ArrayList<>()).size() == 6);

        // Save with an unanswered page names it.
        click(button("Save"));
        // The message ends with the unanswered category's name, "Cover", followed by two spaces.
        assertEquals(a.getString(R.string.dynamic_alert_enter_all_value) + "Cover  ", alert());
        ShadowDialog.getLatestDialog().dismiss();
        List<RadioButton> radios = all(a.findViewById(R.id.mainLayout), RadioButton.class, new ArrayList<>());
        // In layout order, index 0 is North's Good and index 5 is South's Poor; these give the 5
        // and 1 averaged in the report check.
        click(radios.get(0));
        click(radios.get(5));

        // A photo with a note, picked from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RTPermissionHelper.permissionsRequired);
        // Several views carry the id rlHeader; the one whose parent also holds a flowlayout is the
        // header of the image section.
        click(all(a.findViewById(R.id.mainLayout), View.class, new ArrayList<>()).stream().filter(v -> v.getId() == R.id.rlHeader && v.getParent() != null
                && ((View) v.getParent()).findViewById(R.id.flowlayout) != null).findFirst().get());
        Dialog images = ShadowDialog.getLatestDialog();
        // A picture that cannot be read is reported as a failed upload.
        File broken = new File(a.getCacheDir(), "broken.jpg");
        // The file has a .jpg name but text bytes, so it cannot be decoded as a picture.
        Files.write(broken.toPath(), "not a picture".getBytes());
        click(images.findViewById(R.id.addImage));
        TestSupport.pickPhoto(a, broken, "Broken");
        idleUntil(() -> a.getString(R.string.dynamic_image_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
        click(images.findViewById(R.id.addImage));
        TestSupport.pickPhoto(a, TestSupport.photo(), "North goalmouth");
        // Exactly one stored image shows the broken file added nothing before the valid photo was
        // stored.
        idleUntil(() -> doc().has("assessmentImages") && doc().getAsJsonArray("assessmentImages").size() == 1);
        assertEquals("North goalmouth", doc().getAsJsonArray("assessmentImages").get(0).getAsJsonObject().get("comment").getAsString());

        // The executive summary, its first word made bold with the editor's toolbar.
        click(a.findViewById(R.id.mainLayout).findViewWithTag("executiveSummary").findViewById(R.id.summaryLayout));
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText summary = editor.findViewById(R.id.arEditor);
        summary.setText("Dry surface");
        // Selecting characters 0 to 3 covers "Dry". The toolbar's first child is then clicked, and
        // the report check expects that word in bold.
        summary.setSelection(0, 3);
        click(((ViewGroup) editor.findViewById(R.id.areToolbar)).getChildAt(0));
        click(editor.findViewById(R.id.btnOk));

        click(button("Save"));
        // The report entry appears only once the save has gone through, so its presence is the
        // signal that submission finished.
        idleUntil(() -> find("reports") != null);
        JsonObject report = find("reports");
        // Good (5) and Poor (1) average 3, the range rated 3: 5 of 5 and 3 of 5, overall 4 of 5.
        JsonArray categories = report.getAsJsonArray("Categories");
        assertEquals(5, categories.get(0).getAsJsonObject().get("Score").getAsInt());
        assertEquals(3, categories.get(1).getAsJsonObject().get("Score").getAsInt());
        // Each category is out of 5, so together the totals are 10.
        assertEquals(10, categories.get(0).getAsJsonObject().get("Total").getAsInt() + categories.get(1).getAsJsonObject().get("Total").getAsInt());
        assertEquals(4, report.get("Rating").getAsInt());
        assertEquals(1, doc().get("isSubmitted").getAsInt());
        // Its own submit is no "submitted elsewhere".
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && a.getString(R.string.dynamic_test_assessment_has_been_submitted).equals(message(d)));
        assertTrue(report.get("ExecutiveSummary").getAsString().contains("<b>Dry</b> surface"));
        // Then a fresh dashboard.
        idleUntil(() -> {
            // getNextStartedActivity consumes each queued intent, so the loop drains the queue
            // until one targets DashboardActivity.
            for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && DashboardActivity.class.getName().equals(next.getComponent().getClassName())) return true;
            return false;
        });
    }

    /**
     * A showing ProgressDialog on top means a request is still running; the tests wait for
     * !loading() before checking results.
     */
    private boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    @Test
    public void venueInfoWithoutUsersOrUnderSoilDataSavesAndRefusedRepliesLeaveIt() {
        // The venue info holds no under-soil heating data, and the users list is refused.
        JsonObject kept = JsonParser.parseString("{'Usage':{'Id':7001},'Lighting':{'Id':7002},'UnderSoilHeating':{'Id':7003}}").getAsJsonObject();
        kept.addProperty("AssessmentRequestId", requestId);
        b.db.getAsJsonArray("venueInfos").add(kept);
        TestSupport.refuse("Api/Consultant/Assessment/GetSharedUsersList");
        open();
        // A lone decimal point counts as 0, for the football hours and in the save.
        click(a.findViewById(R.id.cbFootball));
        type(R.id.etUsageNumber, ".");
        assertEquals("0", text(R.id.etFootball));
        for (int id : new int[]{R.id.etTraningHours, R.id.etModelNumber, R.id.etLightingHr, R.id.etBulbWattageNumber, R.id.etGroundTemp, R.id.etNoOfDaySystemRuning}) type(id, "3");
        type(R.id.etRigsNumber, ".");
        // Saved; the info it reloads next is refused, and so is a second save.
        TestSupport.refuse("Api/Consultant/Assessment/GetAssessmentInfoById");
        click(a.findViewById(R.id.btnNext));
        // Waiting for the progress dialog to close, as well as the saved field, lets the refused
        // reload run before the next step.
        idleUntil(() -> kept.getAsJsonObject("Lighting").has("NumberOfRings") && !loading());
        // The rigs field held only ".", which is saved as 0.
        assertEquals(0, kept.getAsJsonObject("Lighting").get("NumberOfRings").getAsInt());
        TestSupport.refuse("Api/Consultant/Assessment/SaveVenueInfo");
        click(a.findViewById(R.id.btnNext));
        idleUntil(() -> !loading());
        // A question page asks for the venue info first, whose reload is refused.
        click(a.findViewById(R.id.segmented5).findViewById(2));
        // The reload that the page triggers is refused, so the toast is checked only after loading
        // ends.
        idleUntil(() -> !loading());
        assertEquals(a.getString(R.string.dynamic_please_fillvenueinfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedPageWithFewerReadingsAndAFailedReadThenLeaving() {
        open();
        // The document holds one of Centre's two readings.
        JsonObject stored = new JsonObject();
        // The stored document reuses the type's own categories, so only the added userEditInput
        // differs from the type.
        stored.add("questionCategories", JsonParser.parseString(TYPE).getAsJsonObject().getAsJsonObject("Metadata").get("questionCategories"));
        stored.getAsJsonArray("questionCategories").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("locations").get(0).getAsJsonObject().add("userEditInput", JsonParser.parseString("['50']"));
        b.putDoc("consultant-1001/" + requestId, stored);
        saveVenueInfo();
        EditText second = readings().get(1);
        // Focus is given to Goal's first reading, the field right after Centre's single stored
        // value.
        second.getOnFocusChangeListener().onFocusChange(second, true);
        // A failed read of the document leaves the next page as it is.
        b.open("firestore/consultant-1001/" + requestId, r -> {
            throw new Backend.HttpError(500, new JsonObject());
        });
        click(a.findViewById(R.id.segmented5).findViewById(3));
        // A read of another document in the same collection is awaited, then the looper is idled,
        // so the page switch's failing read has settled before the test moves on.
        Task<DocumentSnapshot> after = FirebaseFirestore.getInstance().collection("consultant-1001").document("after").get();
        idleUntil(after::isComplete);
        TestSupport.idle();
        // Once the screen is left, the keyboard no longer steers the bottom navigation.
        BottomNavigationView navigation = a.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.my_account);
        TestSupport.idle();
        // The bar is hidden by hand, then a global layout pass is dispatched; it must still be
        // GONE afterwards, so no layout listener has shown it again.
        navigation.setVisibility(View.GONE);
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, navigation.getVisibility());
    }

    @Test
    public void submittedElsewhereShowsTheAlert() {
        open();
        saveVenueInfo();
        // The copy is changed and put back as a new document, so the store sees a changed value
        // rather than the same object edited in place.
        JsonObject submitted = doc().deepCopy();
        submitted.addProperty("isSubmitted", 1);
        b.putDoc("consultant-1001/" + requestId, submitted);
        // No further action is taken; the alert must appear solely in response to the stored
        // document changing.
        idleUntil(() -> a.getString(R.string.dynamic_test_assessment_has_been_submitted).equals(alert()));
    }
}
