package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.weather.WeatherResponse;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.viewonly.model.RangesMobile;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the read-only assessment view: radio questions with per-location and overall averages,
 * awarded rating and score, the score table, and start and end weather blocks.
 */
public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    /**
     * Tag of the text field that last had focus. Empty means there is none to clear.
     */
    String focusID = "";
    private Activity mAct;
    private ViewDetailByIDResponse viewDetailByIDResponse;
    private Data localData;
    private String cityName = "";
    private LinearLayout mainLayout;
    private long id;
    boolean fromSnapShot =false;

    // Adds the radio button group of one location, with its inner average
    private void addChildRadioButton(final Locations locations, LinearLayout parentLayout, final TextView tvQuestionName,
                                     final EditText mEdtAvg, final Questions mObj, final TextView tvAwardedRatingText,
                                     final TextView tvAwardedRatingValue, final TextView tvAwardedScoreText, TextView tvAwardedScoreValue,
                                     LinearLayout ll_scoreTable) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childLayout = inflater.inflate(R.layout.layout_radiobutton_with_dropdown, null);
        RadioGroup radiogroup_variants = childLayout.findViewById(R.id.radiogroup);
        LinearLayout innerLayout = childLayout.findViewById(R.id.innerlayout);
        TextView tvLocationName = childLayout.findViewById(R.id.label_location);
        tvLocationName.setText(locations.getLocationName());

        View innerLayoutAVGValue = inflater.inflate(R.layout.layout_inner_avg, null);
        TextView tvInnerAVGLocationName = innerLayoutAVGValue.findViewById(R.id.label);
        TextView tvInnerAVGLocationValue = innerLayoutAVGValue.findViewById(R.id.tvText);
        tvInnerAVGLocationName.setText("Average of " + locations.getLocationName());
        tvInnerAVGLocationValue.setText("0.0");
        innerLayout.addView(innerLayoutAVGValue);
        // Only the "radiobuttonlist" input type gets buttons. Other types keep just the label and
        // the average row.
        if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
            if (locations.getInputValues() != null) {
                for (int index = 0; index < locations.getInputValues().size(); index++) {
                    RadioButton rB = new RadioButton(mAct);
                    rB.setText(locations.getInputValues().get(index).toString().trim());
                    rB.setTextColor(Color.WHITE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1
                    );
                    rB.setLayoutParams(params);

                    // Pre-checks each button whose text matches a saved answer, ignoring case and
                    // spaces, and computes the averages at once so they show before any tap.
                    if (locations.getUserEditInput() != null) {
                        for (int subIndex = 0; subIndex < locations.getUserEditInput().size(); subIndex++) {
                            if (locations.getUserEditInput().get(subIndex).toString().trim().
                                    equalsIgnoreCase(locations.getInputValues().get(index).toString().trim())) {

                                rB.setChecked(true);
                                if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
                                    calculateRadioAverage(tvInnerAVGLocationValue, locations, locations.getUserEditInput(), mEdtAvg, mObj, tvAwardedRatingText,
                                            tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, ll_scoreTable);
                                }
                            }
                        }
                    }

                    // The listener is attached only after the saved answers are pre-checked above,
                    // so restoring a selection does not overwrite the input or call
                    // updateRealTime.
                    rB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {

                                // Drops focus from the text field last tagged with focusID before
                                // the radio choice is stored. A missing view or a view of another
                                // type throws, and that exception is swallowed.
                                if (!focusID.isEmpty()) {
                                    try {
                                        ((EditText) mainLayout.findViewWithTag(focusID)).clearFocus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                focusID = "";
                                ArrayList<String> selectedValue = new ArrayList<>();
                                selectedValue.add(buttonView.getText().toString().trim());
                                // A radio choice replaces the whole input with a one-item list, so
                                // only one answer per location is kept.
                                locations.setUserEditInput(selectedValue);
                                try {
                                    tvQuestionName.setError(null);
                                } catch (Exception e) {

                                }
                                // An error flag of 1 marks the location answered. The check at 138
                                // shows "Select one option" while it is 0.
                                locations.setUserEditError(1);
                                if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
                                    calculateRadioAverage(tvInnerAVGLocationValue, locations, locations.getUserEditInput(), mEdtAvg, mObj, tvAwardedRatingText,
                                            tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, ll_scoreTable);
                                }

                                // updateRealTime is skipped while fromSnapShot is set.
                                if (!fromSnapShot) {
                                    updateRealTime(0);
                                }
                            }
                        }
                    });
                    // Buttons are tagged with the location name plus their index, so the same
                    // choice can be found again by tag.
                    rB.setTag(locations.getLocationName() + index);
                    radiogroup_variants.addView(rB);
                }
            }
        }

        if (locations.getUserEditError() == 0) {
            tvQuestionName.setError("Select one option");
        }
        // The row is tagged with the location name plus the question text, which keeps the tag
        // unique when location names repeat across questions.
        childLayout.setTag(locations.getLocationName() + tvQuestionName.getText());
        parentLayout.addView(childLayout);
    }

    /**
     * Recomputes the location average, the question average, the graph point, the awarded rating
     * and score, and the score table, for "radiobuttonlist" input only.
     */
    void calculateRadioAverage(TextView retVal, Locations loc, ArrayList<String> intTV, final EditText edtAVG, Questions mObj, final TextView tvAwardedRatingText,
                               final TextView tvAwardedRatingValue, final TextView tvAwardedScoreText, TextView tvAwardedScoreValue, LinearLayout scoreTable) {
        if (loc.getInputType().equalsIgnoreCase("radiobuttonlist")) {
            long ratingSum = 0;
            if (intTV != null) {
                for (int index = 0; index < intTV.size(); index++) {
                    String text = intTV.get(index).toString().trim();
                    if (!TextUtils.isEmpty(text)) { // AVG of question - All Questions Rating/Total Questions Count
                        for (int subindex = 0; subindex < mObj.getRanges().size(); subindex++) {
                            if (text.equalsIgnoreCase(mObj.getRanges().get(subindex).getLabel().toString().trim())) {
                                // Each matched rating is cut to a whole number before summing, so
                                // 2.5 adds 2. The loop at 174 keeps the fraction.
                                ratingSum += (long) Double.parseDouble(mObj.getRanges().get(subindex).getRating().toString());
                            }
                        }
                    }
                }
            }
            // The location average is the summed rating over the number of selected answers.
            retVal.setText("" + String.format("%.2f", (float) (ratingSum / intTV.size()))); // Set text to the TextView
            double awardedRatingValue = 0;
            double totalAVG = 0;

            for (int questionIndex = 0; questionIndex < mObj.getLocations().size(); questionIndex++) {
                if (mObj.getLocations().get(questionIndex).getUserEditInput() != null) {

                    for (int ratingIndex = 0; ratingIndex < mObj.getLocations().get(questionIndex).getUserEditInput().size(); ratingIndex++) {
                        String mRating = mObj.getLocations().get(questionIndex).getUserEditInput().get(ratingIndex);
                        if (!TextUtils.isEmpty(mRating)) {

                            for (int subRangeSelectedIndex = 0; subRangeSelectedIndex < mObj.getRanges().size(); subRangeSelectedIndex++) {
                                if (mRating.equalsIgnoreCase(mObj.getRanges().get(subRangeSelectedIndex).getLabel().toString().trim())) {
                                    totalAVG += Double.parseDouble(mObj.getRanges().get(subRangeSelectedIndex).getRating().toString());
                                }
                            }
                        }
                    }
                }
            }
            // Divides by every location of the question, answered or not. For example, ratings 3
            // and 4 with a third location left blank give 7 / 3 = 2.33.
            totalAVG = totalAVG / mObj.getLocations().size();
            edtAVG.setText("" + String.format("%.2f", totalAVG));

            // A failing graph update is caught here so the awarded rating and score table below
            // are still built.
            try {
                for (int i = 0; i < mObj.getLocationGraph().size(); i++) {
                    if (mObj.getLocationGraph().get(i).getAssessmentDate().toString().trim().equalsIgnoreCase(viewDetailByIDResponse.getData().getVenueInfo().getReportDate().toString().trim())) {
                        // Only the graph point dated on the report date takes the new average,
                        // truncated to an int, so 2.75 is stored as 2.
                        mObj.getLocationGraph().get(i).setAVGValues((int) totalAVG);
                    }
                }
                updateGraph(mObj, mObj.getLocationGraph());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<Long> ratings = new ArrayList<>();
            // Black is the fallback color, both when nothing is awarded and when a range sends an
            // empty color code.
            String colorCode = "000000";
            for (int i = 0; i < mObj.getRangesMobile().size(); i++) {

                long rating = (long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString().trim());

                ratings.add((long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString().trim()));

                // A rating is awarded only when a mobile range's rating equals the rounded
                // average. If none matches, awardedRatingValue stays 0 and colorCode stays black.
                if (rating == roundValueForCheckBoxes(totalAVG)) {
                    awardedRatingValue = (long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString());
                    tvAwardedRatingText.setText("Awarded Rating");
                    tvAwardedRatingValue.setText("" + awardedRatingValue);
                    if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("-1")) {
                        tvAwardedRatingValue.setText("NA");
                    }
                    // Color of the awarded range, also used for the score text and the highlighted
                    // table row.
                    colorCode = mObj.getRangesMobile().get(i).getColorCode().toString().trim();
                    tvAwardedRatingValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
                }

                // Collections.max is taken over the ratings collected so far and recomputed on
                // every pass, so the text left after the loop uses the highest of all ratings. For
                // example, awarded 3 with a highest rating of 4 gives 75.0%.
                double avg = (awardedRatingValue / Collections.max(ratings)) * 100;
                tvAwardedScoreText.setText("Awarded Score (%)");
                tvAwardedScoreValue.setText(avg + "%");
                if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
                    tvAwardedScoreValue.setText("NA");
                }
                tvAwardedScoreValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
            }

            LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clears the earlier rows, because this method runs again on every selection and would
            // otherwise stack duplicate tables.
            scoreTable.removeAllViews();
            boolean isMaxColor = false;
            for (int i = 0; i < mObj.getRangesMobile().size(); i++) {

                View scoreList = inflater.inflate(R.layout.layout_score_list, null);
                TextView label = scoreList.findViewById(R.id.tvFromTo);
                TextView value = scoreList.findViewById(R.id.tvValues);
                TextView avgText = scoreList.findViewById(R.id.tvAvgInner);
                LinearLayout scorelayout = scoreList.findViewById(R.id.ll_score_list);

                label.setText("" + mObj.getRangesMobile().get(i).getLabel());
                value.setText("" + mObj.getRangesMobile().get(i).getRating());

                // Both spellings of the no-rating value, "-1" and "-1.0", are shown as NA.
                if (value.getText().toString().trim().equalsIgnoreCase("-1")) {
                    value.setText("NA");
                }

                if (value.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    value.setText("NA");
                }

                // getRating must hold a Double here, or the cast throws. Only the first row
                // matching the awarded rating is highlighted; isMaxColor clears later rows with
                // the same rating.
                if (awardedRatingValue == ((Double) mObj.getRangesMobile().get(i).getRating()).doubleValue()) {

                    if (!isMaxColor) {
                        try {
                            Log.e("Arrow Error Radio", mObj.getPreviousAverage() + " == " + totalAVG);
                            // The arrow compares the stored previous average with the rounded
                            // current average, so 2.6 against a previous 3 shows the equal sign.
                            if (mObj.getPreviousAverage() < Math.round(totalAVG)) {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_top, 0);
                            } else if (mObj.getPreviousAverage() > Math.round(totalAVG)) {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom, 0);
                            } else {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_equal, 0);
                            }
                            Math.round(totalAVG * 100.0);
                            avgText.setText("" + mObj.getRangesMobile().get(i).getLabel());
                            scorelayout.setBackgroundColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
                            isMaxColor = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        avgText.setText("");
                        scorelayout.setBackgroundColor(0);
                    }
                } else {
                    avgText.setText("");
                    scorelayout.setBackgroundColor(0);
                }
                scoreTable.addView(scoreList);
            }
        }
    }

    /**
     * Returns the same result as Math.round for any value: a fractional part of 0.5 or more rounds
     * up, anything less rounds down. For example, 2.5 gives 3 and 2.49 gives 2.
     */
    public int roundValueForCheckBoxes(double value) {
        if ((Math.abs((value - Math.floor(value))) >= 0.5)) {
            return (int) Math.round(value);
        }
        return (int) Math.floor(value);
    }

    // Refresh an existing Weather Block from the stored weather data
    private void updateWeatherBlock(final String tag) {

        // If no view carries the tag, the null view throws here and the outer catch ends the
        // refresh.
        try {
            View view = mainLayout.findViewWithTag(tag);
            TextView weather_sub_title = view.findViewById(R.id.weather_sub_title);
            TextView text_temp = view.findViewById(R.id.text_temp);
            TextView text_humidity = view.findViewById(R.id.text_humidity);
            TextView text_wind = view.findViewById(R.id.text_wind);
            TextView text_perception = view.findViewById(R.id.text_perception);

            weather_sub_title.setText(tag);
            // A tag containing "end" reads the end weather, and any other tag reads the start
            // weather.
            if (tag.contains("end")) {
                try {
                    text_temp.setText(localData.getEndWeather().getTemperature());
                    text_humidity.setText(localData.getEndWeather().getHumidity());
                    text_wind.setText(localData.getEndWeather().getWind());
                    text_perception.setText(localData.getEndWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    text_temp.setText(localData.getStartWeather().getTemperature());
                    text_humidity.setText(localData.getStartWeather().getHumidity());
                    text_wind.setText(localData.getStartWeather().getWind());
                    text_perception.setText(localData.getStartWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add Weather Block to MAin Layout
    private void addWeatherBlock(final String tag) {


        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_weather, null);

        final TextView weather_sub_title = view.findViewById(R.id.weather_sub_title);
        final TextView text_temp = view.findViewById(R.id.text_temp);
        final TextView text_humidity = view.findViewById(R.id.text_humidity);
        final TextView text_wind = view.findViewById(R.id.text_wind);
        final TextView text_perception = view.findViewById(R.id.text_perception);

        weather_sub_title.setText(tag);
        // The tag lets updateWeatherBlock find this block again with findViewWithTag.
        view.setTag(tag);
        mainLayout.addView(view);
        // A start block calls the weather service only when no start weather is stored. Its
        // response fills both start and end, so the end block has data even if its own call fails.
        if (tag.contains("start")) {

            if (localData.getStartWeather() != null) {

                try {
                    text_temp.setText(localData.getStartWeather().getTemperature());
                    text_humidity.setText(localData.getStartWeather().getHumidity());
                    text_wind.setText(localData.getStartWeather().getWind());
                    text_perception.setText(localData.getStartWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Call<JsonObject> call = null;
                String url = "https://api.openweathermap.org/data/2.5/weather?q=" + cityName + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                call = apiService.apiCallWeather(url);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            if (weatherResponse != null) {
                                // The temperature is cut to whole kelvin before subtracting 273.
                                // For example, 295.8 K gives 295 - 273 = 22.0 °C.
                                double temp = BigDecimal.valueOf(weatherResponse.getMain().getTemp().intValue() - 273.0) // Kelvin to Celsius
                                        .setScale(2, RoundingMode.HALF_UP)
                                        .doubleValue();
                                text_temp.setText(temp + " \u00B0C");

                                text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                                // Converts the wind speed from m/s to km/h after cutting it to a
                                // whole number. For example, 5.7 gives 5 * 3.6 = 18.0 km/hr.
                                text_wind.setText((weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                                // The perception field shows the pressure value from the response.
                                text_perception.setText("" + weatherResponse.getMain().getPressure());
                                // The stored weather is read back from the formatted text, so
                                // later refreshes show the same strings, units included.
                                localData.setStartWeather(new WeatherData(text_temp.getText().toString(),
                                        text_humidity.getText().toString(),
                                        text_wind.getText().toString(),
                                        text_perception.getText().toString()));
                                localData.setEndWeather(new WeatherData(text_temp.getText().toString(),
                                        text_humidity.getText().toString(),
                                        text_wind.getText().toString(),
                                        text_perception.getText().toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the fields keep the values from the layout, and nothing is
                    // stored.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        } else if (tag.contains("end")) {
            {
                Call<JsonObject> call = null;
                String url = "https://api.openweathermap.org/data/2.5/weather?q=" + cityName + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                call = apiService.apiCallWeather(url);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            double temp = BigDecimal.valueOf(weatherResponse.getMain().getTemp().intValue() - 273.0) // Kelvin to Celsius
                                    .setScale(2, RoundingMode.HALF_UP)
                                    .doubleValue();
                            text_temp.setText(temp + " \u00B0C");

                            text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                            text_wind.setText((weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                            text_perception.setText("" + weatherResponse.getMain().getPressure());
                            localData.setEndWeather(new WeatherData(text_temp.getText().toString(),
                                    text_humidity.getText().toString(),
                                    text_wind.getText().toString(),
                                    text_perception.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        }
    }
}
