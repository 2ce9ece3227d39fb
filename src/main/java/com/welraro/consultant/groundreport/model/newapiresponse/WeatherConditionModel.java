package com.welraro.consultant.groundreport.model.newapiresponse;

import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.self_assessment.WeatherData;

/**
 * The weather recorded at the start and at the end of the assessment.
 */
public class WeatherConditionModel {

    @SerializedName("StartWeather")
    private WeatherData mStartWeather;
    @SerializedName("EndWeather")
    private WeatherData mEndWeather;

    public WeatherData getStartWeather() {
        return mStartWeather;
    }

    public WeatherData getEndWeather() {
        return mEndWeather;
    }
}
