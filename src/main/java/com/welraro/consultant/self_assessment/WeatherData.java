/*
 * Holds four weather strings that Gson fills from the lower-case keys above. Nothing here parses
 * or converts the values; they are stored and returned exactly as given.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Weather shown at the start or end of an assessment, as display texts with their units. */
public class WeatherData implements Serializable {

    @SerializedName("temperature")
    @Expose
    private String temperature;
    @SerializedName("humidity")
    @Expose
    private String humidity;
    @SerializedName("wind")
    @Expose
    private String wind;
    @SerializedName("perception")
    @Expose
    private String perception;

    /**
     * Leaves all four fields null until Gson or the setters fill them.
     */
    public WeatherData() {
    }

    /**
     * All four parameters are Strings, so swapping two still compiles but stores the values in the
     * wrong fields. The order is temperature, humidity, wind, perception.
     */
    public WeatherData(String temperature, String humidity, String wind, String perception) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.wind = wind;
        this.perception = perception;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getPerception() {
        return perception;
    }

    public void setPerception(String perception) {
        this.perception = perception;
    }
}
