package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private LinearLayout mainLayout;

    private Activity mAct;

    private Data localData;

    /**
     * Holds the tag of an EditText in mainLayout whose focus is cleared when a radio option is
     * picked. An empty string means there is nothing to clear.
     */
    String focusID = "";

    private String WeatherLatitude = "";
    private String WeatherLongitude = "";

    int collas = 0;
    HashMap<String, Questions> tempMap = new HashMap<>();

    /**
     * When true, radio changes are not passed to updateRealTime.
     */
    boolean fromSnapShot = false;

    private void addHeader(Questions questions) {

        // Headers are numbered from 1 in the order they are added, and tempMap keys each question
        // by that number as a string.
        collas++;
        tempMap.put(collas + "", questions);

        final LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View headerView = inflater.inflate(R.layout.layout_header, null);
        final TextView headerName = headerView.findViewById(R.id.headerName);
        final ImageView headerCollapseView = headerView.findViewById(R.id.headerCollapseView);
        final RelativeLayout rlHeader = headerView.findViewById(R.id.rlHeader);
        final LinearLayout ll_middle = headerView.findViewById(R.id.ll_middle);
        // The header text must be set before the children are built, because each radio block is
        // tagged with location name plus this text, and updateChildRadioButton finds it by that
        // tag.
        headerName.setText(questions.getQuestionName().trim());
        ImageView imgInfo = (ImageView) headerView.findViewById(R.id.imgInfo);

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDialog(questions);
            }
        });

        LinearLayout lltotalAvg = (LinearLayout) headerView.findViewById(R.id.lltotalAverage);
        lltotalAvg.setVisibility(View.VISIBLE);

        TextView labelAvgTotal = (TextView) headerView.findViewById(R.id.labelAvgTotal);
        labelAvgTotal.setText("Average ( " + questions.getQuestionName() + " )");

        EditText TotalAvgTv = (EditText) headerView.findViewById(R.id.tvTextAvgTotal);
        TotalAvgTv.setText("0.0");

        final LayoutInflater inflater2 = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View AwardedrattingView = inflater2.inflate(R.layout.layout_rating_percentage, null);

        final TextView AwardScoreLabel = (TextView) AwardedrattingView.findViewById(R.id.label);
        final TextView AwardScoreTv = (TextView) AwardedrattingView.findViewById(R.id.tvText);

        final TextView AwardedScoreLabelPer = (TextView) AwardedrattingView.findViewById(R.id.label1);
        final TextView AwardedScoreTvPer = (TextView) AwardedrattingView.findViewById(R.id.tvText1);

        AwardScoreLabel.setText("Awarded Rating");
        AwardedScoreLabelPer.setText("Awarded Score (%)");
        AwardScoreTv.setText("0.0");
        AwardedScoreTvPer.setText("0.0");

        // Input types are compared ignoring case. A location that is neither "number" nor
        // "radiobuttonlist" gets no child view.
        for (int i = 0; i < questions.getLocations().size(); i++) {
            if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("number")) {

                addChildEditText(questions.getLocations().get(i), ll_middle, questions.getQuestionName(), headerName , TotalAvgTv, questions , AwardScoreLabel,AwardScoreTv,AwardedScoreLabelPer,AwardedScoreTvPer);

            } else if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("radiobuttonlist")) {

                addChildRadioButton(questions.getLocations().get(i), ll_middle, headerName , TotalAvgTv, questions , AwardScoreLabel,AwardScoreTv,AwardedScoreLabelPer,AwardedScoreTvPer);

            }
        }

        ll_middle.setVisibility(View.GONE);
        questions.setExpand(false);
        headerCollapseView.setImageResource(R.drawable.ic_add);

        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questions.isExpand()) {
                    ll_middle.setVisibility(View.GONE);
                    questions.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    ll_middle.setVisibility(View.VISIBLE);
                    questions.setExpand(true);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });

        headerView.setTag(questions.getQuestionId());

        // The awarded rating row is added directly after its header, so it sits below that section
        // in mainLayout.
        mainLayout.addView(headerView);

        mainLayout.addView(AwardedrattingView);

        if (questions.isExpand()) {
            ll_middle.setVisibility(View.VISIBLE);
            headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
        } else {
            ll_middle.setVisibility(View.GONE);
            headerCollapseView.setImageResource(R.drawable.ic_add);
        }
    }

    private void openInfoDialog(Questions questions) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_questioninfo);
        // The transparent decor lets the layout's own background show. Copying the current
        // attributes before changing them keeps the other window settings.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        Button button = (Button) dialog.findViewById(R.id.done);
        LinearLayout ll_score = (LinearLayout) dialog.findViewById(R.id.ll_score);

        // Without range information, the dialog shows a single "Not Available" row.
        if (questions.getRangesInformation() != null) {
            ArrayList<Ranges> ranges = (ArrayList<Ranges>) questions.getRangesInformation();
            for (int i = 0; i < ranges.size(); i++) {
                final View scoreView = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
                final TextView tvFromTo = (TextView) scoreView.findViewById(R.id.tvFromTo);
                final TextView tvValues = (TextView) scoreView.findViewById(R.id.tvValues);

                tvFromTo.setText("" + ranges.get(i).getLabel());
                tvValues.setText("" + ranges.get(i).getRating());

                // A rating of -1 may print as "-1" or "-1.0" depending on its type, so both forms
                // are shown as NA.
                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvValues.setText("NA");
                }

                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    tvValues.setText("NA");
                }

                ll_score.addView(scoreView);

            }
        } else {
            final View scoreView = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
            final TextView tvFromTo = (TextView) scoreView.findViewById(R.id.tvFromTo);
            final TextView tvValues = (TextView) scoreView.findViewById(R.id.tvValues);

            tvFromTo.setText("Not Available");
            tvValues.setText("NA");

            ll_score.addView(scoreView);
        }

        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    private void updateChildRadioButton(Locations locations, LinearLayout ll_middle, TextView headerName  , Locations main_locations) {

        // Requires the same location name and header text as when addChildRadioButton built the
        // block, and no more input values than buttons were built for; otherwise a lookup returns
        // null and the next call throws.
        View mView = ll_middle.findViewWithTag(locations.getLocationName() + headerName.getText());
        RadioButton rdbtn;
        RadioGroup mradioGroup = mView.findViewById(R.id.radiogroup);
        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {
                rdbtn = mradioGroup.findViewWithTag(locations.getLocationName() + i);
                rdbtn.setText(locations.getInputValues().get(i).toString().trim());

                // Buttons are tinted white whether enabled or disabled.
                rdbtn.setButtonTintList(new ColorStateList(
                                new int[][]{

                                        new int[]{-android.R.attr.state_enabled}, //disabled
                                        new int[]{android.R.attr.state_enabled} //enabled
                                },
                                new int[]{

                                        Color.WHITE //disabled
                                        , Color.WHITE //enabled
                                }
                        )
                );
                rdbtn.setTextColor(Color.WHITE);
                rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                if (locations.getUserEditInput() != null) {
                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (locations.getUserEditInput().get(j).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            rdbtn.setChecked(true);
                        } else {
                            rdbtn.setChecked(false);
                        }
                    }
                }
            }
        }

    }

    private void addChildRadioButton(final Locations locations, LinearLayout ll_middle, final TextView headerName , final EditText TotalAvgTv, final Questions questions, final TextView AwardScoreLabel, final TextView AwardScoreTv, final TextView AwardedScoreLabelPer, final TextView AwardedScoreTvPer) {
        RadioButton rdbtn;
        LayoutInflater layoutInflater
                = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.layout_radiobutton_with_dropdown, null);
        RadioGroup mradioGroup = (RadioGroup) mView.findViewById(R.id.radiogroup);

        LinearLayout mlayout = (LinearLayout) mView.findViewById(R.id.innerlayout);

        TextView dropdownsubject = (TextView) mView.findViewById(R.id.label_location);
        dropdownsubject.setText(locations.getLocationName());

        final View InneravgView = layoutInflater.inflate(R.layout.layout_inner_avg, null);

        TextView labelAvg = (TextView) InneravgView.findViewById(R.id.label);
        final TextView AvgTv = (TextView) InneravgView.findViewById(R.id.tvText);

        labelAvg.setText("Average of " + locations.getLocationName());
        AvgTv.setText("0.0");
        mlayout.addView(InneravgView);

        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {
                rdbtn = new RadioButton(mAct);
                rdbtn.setText(locations.getInputValues().get(i).toString().trim());
                rdbtn.setTextColor(Color.WHITE);
                rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                if (locations.getUserEditInput() != null) {
                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (locations.getUserEditInput().get(j).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            // The button is checked before its listener is attached at 292, so
                            // restoring a saved answer recalculates the averages but never runs
                            // the listener or updateRealTime.
                            rdbtn.setChecked(true);
                            calculateRadioAverage(AvgTv , locations, locations.getUserEditInput() , TotalAvgTv , questions , AwardScoreLabel , AwardScoreTv , AwardedScoreLabelPer,AwardedScoreTvPer);
                        }
                    }
                }

                rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only the newly checked button acts. The RadioGroup also fires this with
                        // false for the button it unchecks.
                        if (b) {

                            // Drops focus from the tagged EditText first, so its pending entry is
                            // no longer being edited when the averages are recalculated.
                            if (!focusID.isEmpty()) {
                                try {
                                    EditText myEditText = (EditText) mainLayout.findViewWithTag(focusID);
                                    myEditText.clearFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            focusID = "";

                            // A radio answer replaces any earlier selection with a single-item
                            // list.
                            ArrayList<String> userEditInput = new ArrayList<>();
                            userEditInput.add(compoundButton.getText().toString().trim());
                            locations.setUserEditInput(userEditInput);

                            try {
                                headerName.setError(null);
                            } catch (Exception e) {
                            }

                            // 1 marks the location as answered. A value of 0 makes the header show
                            // "Select one option" when the block is built.
                            locations.setUserEditError(1);

                            calculateRadioAverage(AvgTv, locations, locations.getUserEditInput(), TotalAvgTv , questions ,  AwardScoreLabel ,AwardScoreTv ,AwardedScoreLabelPer,AwardedScoreTvPer);

                            // While fromSnapShot is true, changes are not passed to
                            // updateRealTime.
                            if (fromSnapShot == false) {
                                updateRealTime(0);
                            }
                        }
                    }
                });

                rdbtn.setTag(locations.getLocationName() + i);
                mradioGroup.addView(rdbtn);
            }
        }

        if (locations.getUserEditError() == 0) {
            headerName.setError("Select one option");
        }

        // This tag and the per-button tags (location name plus index) are the keys
        // updateChildRadioButton uses to find these views again.
        mView.setTag(locations.getLocationName() + headerName.getText());

        ll_middle.addView(mView);
    }

    void calculateRadioAverage(TextView AvgTv, Locations locations, ArrayList<String> userEditInput, EditText TotalAvgTv , Questions questions , TextView AwardScoreLabel , TextView AwardScoreTv,TextView AwardedScoreLabelPer,TextView AwardedScoreTvPer) {
        long sum = 0;
        if (userEditInput != null) {
            for (int i = 0; i < userEditInput.size(); i++) {
                String selectedTextValue = userEditInput.get(i).toString().trim();
                if (!TextUtils.isEmpty(selectedTextValue)) {
                    for (int j = 0; j < questions.getRanges().size(); j++) {
                        if (selectedTextValue.equalsIgnoreCase(questions.getRanges().get(j).getLabel().toString().trim())) {

                            // Each selected label is matched against the range labels, ignoring
                            // case and surrounding spaces. The rating is truncated to a whole
                            // number before it is added to this location's sum.
                            double modValue = Double.parseDouble(questions.getRanges().get(j).getRating().toString());
                            long longVal = (long) modValue;

                            sum = sum + longVal;
                        }

                    }
                }
            }
        }

        // dividing sum by count of items in the array
        AvgTv.setText("" + String.format("%.2f", (float) (sum / userEditInput.size())));//setting the value in textview

        double Total_score = 0.0;
        double Total_average = 0.0;

        for (int i = 0; i < questions.getLocations().size(); i++) {
            if (questions.getLocations().get(i).getUserEditInput() != null) {
                for (int j = 0; j < questions.getLocations().get(i).getUserEditInput().size(); j++) {
                    String selectedTextValue = questions.getLocations().get(i).getUserEditInput().get(j);
                    if (!TextUtils.isEmpty(selectedTextValue)) {
                        for (int k = 0; k < questions.getRanges().size(); k++) {
                            if (selectedTextValue.equalsIgnoreCase(questions.getRanges().get(k).getLabel().toString().trim())) {

                                // Unlike the per-location sum, the question total keeps the
                                // fractional part of each rating.
                                double modValue = Double.parseDouble(questions.getRanges().get(k).getRating().toString());

                                Total_score = Total_score + modValue;
                            }

                        }
                    }

                }
            }
        }

        // Divides by all locations of the question, answered or not. With three locations rated 4
        // and 2 and one unanswered, the average is 6 / 3 = 2.00.
        Total_average = Total_score / questions.getLocations().size();
        TotalAvgTv.setText("" + String.format("%.2f", Total_average));

        ArrayList<Long> awardlist = new ArrayList<>();
        double Awarded_score = 0.0;
        double Max_rating = 0.0;
        String color_code = "000000";

        for (int m = 0; m < questions.getRanges().size(); m++) {

            double modValue = Double.parseDouble(questions.getRanges().get(m).getRating().toString());
            long longVal = (long) modValue;
            awardlist.add(( long ) Double.parseDouble(questions.getRanges().get(m).getRating().toString()));

            // A range is awarded when its rating, truncated to a whole number, equals the rounded
            // total average. An average of 2.6 rounds to 3 and picks the range rated 3. If none
            // matches, the score stays 0.0 and the colour stays black.
            if (longVal == roundValueForCheckBoxes(Total_average)) {

                double modValue22 = Double.parseDouble(questions.getRanges().get(m).getRating().toString());
                long longVal22 = (long) modValue22;

                Awarded_score = longVal22;
                AwardScoreLabel.setText("Awarded Rating");
                AwardScoreTv.setText("" + Awarded_score);
                color_code = questions.getRanges().get(m).getColorCode().toString().trim();
                // An empty colour code falls back to black. Otherwise the code is used without a
                // leading '#'.
                AwardScoreTv.setTextColor(Color.parseColor("#" + (color_code.equalsIgnoreCase("") ? "000000" : color_code)));

                // A rating of -1 means not applicable, so both the rating and the percentage show
                // NA.
                if (AwardScoreTv.getText().toString().trim().equalsIgnoreCase("-1")) {
                    AwardScoreTv.setText("NA");
                    AwardedScoreTvPer.setText("NA");
                }
            }

            // Divides by the highest rating seen so far, so only the last pass uses the maximum
            // over all ranges. Awarded 3 with a top rating of 5 gives 60.0%.
            Max_rating = Awarded_score / (( long ) Collections.max(awardlist));
            Max_rating = Max_rating * 100;
            AwardedScoreLabelPer.setText("Awarded Score (%)");
            AwardedScoreTvPer.setText(Max_rating + "%");

            AwardedScoreTvPer.setTextColor(Color.parseColor("#" + (color_code.equalsIgnoreCase("") ? "000000" : color_code)));

            // Keeps the percentage at NA whenever the awarded rating is NA, on every pass after
            // the -1 range matched.
            if (AwardScoreTv.getText().toString().trim().equalsIgnoreCase("NA")) {
                AwardedScoreTvPer.setText("NA");
            }

        }

    }

    /**
     * Rounds halves up, e.g. 2.5 gives 3, 2.49 gives 2 and -1.5 gives -1.
     */
    public int roundValueForCheckBoxes(double d) {
        if (Math.abs(d - Math.floor(d)) >= 0.5) {
            return (int) Math.round(d);
        }
        return (int) Math.floor(d);
    }

    private void updateWeatherBlock(String tag) {
        try {
            View mView = mainLayout.findViewWithTag(tag);

            TextView weather_sub_title = mView.findViewById(R.id.weather_sub_title);
            TextView text_temp = mView.findViewById(R.id.text_temp);
            TextView text_humidity = mView.findViewById(R.id.text_humidity);
            TextView text_wind = mView.findViewById(R.id.text_wind);
            TextView text_perception = mView.findViewById(R.id.text_perception);

            weather_sub_title.setText(tag);

            // "start" is tested first, so a tag containing both words is treated as a start block.
            // A tag that is not in mainLayout makes findViewWithTag return null, and the outer
            // catch handles it.
            if (tag.contains("start")) {

                // Saved start weather is reused without a request. Only when it is missing is the
                // service queried.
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
                    String url = "https://api.openweathermap.org/data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    ApiClient.getClient().create(ApiInterface.class)
                            .apiCallWeather(url)
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                    Gson gson = new Gson();
                                    try {
                                        WeatherResponse myUsers = gson.fromJson(response.body(), WeatherResponse.class);

                                        // The service reports temperature in kelvin. Subtracting
                                        // 273.0 and rounding to two places HALF_UP gives Celsius,
                                        // e.g. 300 becomes 27.0 °C.
                                        double temp_curernt = myUsers.getMain().getTemp().intValue() - 273.0;

                                        BigDecimal bd = BigDecimal.valueOf(temp_curernt).setScale(2, RoundingMode.HALF_UP);
                                        double temp_rounded = bd.doubleValue();

                                        text_temp.setText(temp_rounded + " \u00B0C");
                                        text_humidity.setText(myUsers.getMain().getHumidity() + "%");
                                        // Wind speed comes in metres per second, and the factor
                                        // 3.6 converts it to km/hr, e.g. 5 gives 18.0.
                                        text_wind.setText(myUsers.getWind().getSpeed().intValue() * 3.6 + " km/hr");
                                        // The pressure value is what fills text_perception.
                                        text_perception.setText(myUsers.getMain().getPressure() + "");

                                        // A fresh start reading is stored as both start and end
                                        // weather, so the end block has a value before its own
                                        // request returns.
                                        localData.setStartWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                                        localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // On failure the text views keep whatever they showed, and
                                // localData is not changed.
                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                }
                            });
                }
            } else if (tag.contains("end")) {

                // The end block always issues a new request, even when end weather is already
                // stored.
                String url = "https://api.openweathermap.org/data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiClient.getClient().create(ApiInterface.class)
                        .apiCallWeather(url)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                Gson gson = new Gson();
                                try {
                                    WeatherResponse myUsers = gson.fromJson(response.body(), WeatherResponse.class);

                                    double temp_curernt = myUsers.getMain().getTemp().intValue() - 273.0;

                                    BigDecimal bd = BigDecimal.valueOf(temp_curernt).setScale(2, RoundingMode.HALF_UP);
                                    double temp_rounded = bd.doubleValue();

                                    text_temp.setText(temp_rounded + " \u00B0C");
                                    text_humidity.setText(myUsers.getMain().getHumidity() + "%");
                                    text_wind.setText(myUsers.getWind().getSpeed().intValue() * 3.6 + " km/hr");
                                    text_perception.setText(myUsers.getMain().getPressure() + "");

                                    localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
