/*
 * Calls DynamicFragment's calculateInnerAverage and calculateRadioAverage directly, on a fragment
 * that is never attached, and reads back the texts they write into free-standing views. question()
 * builds a two-location Questions from JSON through Gson with the given input type and ranges. The
 * firstInputs become location A's entries, and B has none unless a test sets them. The tests pass
 * A's entries and check A's average, the total over both locations, the matched rating and the
 * percentage.
 */
package com.welraro.consultant.self_assessment.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welraro.consultant.self_assessment.Questions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The averages and ratings a question page shows while readings and choices are entered. */
@RunWith(RobolectricTestRunner.class)
public class SelfAssessRulesTest {

    private final DynamicFragment page = new DynamicFragment();
    /**
     * Free views stand in for the page's layout; JUnit creates a new instance per test, so no text
     * carries over between tests.
     */
    private final TextView location = view(), label = view(), rating = view(), percentLabel = view(), percent = view();
    private final EditText total = new EditText(RuntimeEnvironment.getApplication());

    private static TextView view() {
        return new TextView(RuntimeEnvironment.getApplication());
    }

    private static Questions question(String inputType, String ranges, String... firstInputs) {
        Questions q = new Gson().fromJson("{'questionName':'Q','type':'','decimalPosition':1,'ranges':" + ranges + ",'locations':["
                + "{'locationName':'A','inputType':'" + inputType + "'},{'locationName':'B','inputType':'" + inputType + "'}]}", Questions.class);
        // The list is copied into an ArrayList because Arrays.asList is fixed-size.
        q.getLocations().get(0).setUserEditInput(new ArrayList<>(Arrays.asList(firstInputs)));
        return q;
    }

    @Test
    public void readingsAverageOverAllLocationsAndTheLastMatchingRangeRates() {
        // Blank readings count in the divisor; the location average keeps its fraction.
        Questions q = question("number", "[{'from':0,'to':2,'rating':1,'colorCode':'FF0000'},{'from':2,'to':4,'rating':3,'colorCode':'FFC000'},"
                + "{'from':4,'to':9,'rating':5,'colorCode':'00B050'}]", "4", "", "6");
        page.calculateInnerAverage(location, q.getLocations().get(0), q.getLocations().get(0).getUserEditInput(), total, q, label, rating, percentLabel, percent);
        // A holds 4, blank and 6: (4 + 0 + 6) / 3 = 3.33, shown as 3.3 with decimalPosition 1.
        assertEquals("3.3", location.getText().toString());
        // (3.33 + nothing at B) / 2 = 1.67, rounded to 2, which ends one range and starts the next.
        assertEquals("1.67", total.getText().toString());
        assertEquals("3", rating.getText().toString());
        // Rating 3 out of 5 is 60.00%.
        assertEquals("60.00%", percent.getText().toString());
    }

    @Test
    public void notApplicableRatingShowsNa() {
        // A's single 3 over two locations averages 1.5, inside 0 to 9, the range rated -1.
        Questions q = question("number", "[{'from':0,'to':9,'rating':-1,'colorCode':''},{'from':10,'to':20,'rating':5,'colorCode':''}]", "3");
        page.calculateInnerAverage(location, q.getLocations().get(0), q.getLocations().get(0).getUserEditInput(), total, q, label, rating, percentLabel, percent);
        assertEquals("NA", rating.getText().toString());
        assertEquals("NA", percent.getText().toString());
        // Choices averaging to the range rated -1 too.
        Questions choice = question("radiobuttonlist", "[{'label':'Bare','rating':-1,'colorCode':''},{'label':'Good','rating':5,'colorCode':''}]", "Bare");
        // Both locations choose Bare, so the average is the -1 rating itself.
        choice.getLocations().get(1).setUserEditInput(new ArrayList<>(Arrays.asList("Bare")));
        page.calculateRadioAverage(location, choice.getLocations().get(0), choice.getLocations().get(0).getUserEditInput(), total, choice, label, rating, percentLabel, percent);
        assertEquals("NA", rating.getText().toString());
        assertEquals("NA", percent.getText().toString());
    }

    @Test
    public void choicesAverageTheirRatingsAndRateTheExactRoundedValue() {
        Questions q = question("radiobuttonlist", "[{'label':'Good','rating':5,'colorCode':'00B050'},{'label':'Fair','rating':3,'colorCode':'FFC000'},"
                + "{'label':'Poor','rating':1,'colorCode':'FF0000'}]", "Good", "Poor", "Poor");
        q.getLocations().get(1).setUserEditInput(new ArrayList<>(Arrays.asList("Fair")));
        page.calculateRadioAverage(location, q.getLocations().get(0), q.getLocations().get(0).getUserEditInput(), total, q, label, rating, percentLabel, percent);
        // 7 / 3 at A; (7 + 3) / 2 locations = 5, the range rated 5.
        assertEquals("2.33", location.getText().toString());
        assertEquals("5.00", total.getText().toString());
        // For choices the rating shows one decimal, unlike the plain "3" for readings.
        assertEquals("5.0", rating.getText().toString());
        assertEquals("100.0%", percent.getText().toString());
    }
}
