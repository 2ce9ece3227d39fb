/*
 * Models only the main and wind objects of the weather reply. Gson ignores reply keys that have no
 * matching field. Each nested class exposes its values through getters, and every one of them is
 * null when its key is missing.
 */
package com.welraro.consultant.self_assessment.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Reply of the weather request: temperature in Kelvin, humidity in %, pressure, wind in m/s. */
public class WeatherResponse {

    @SerializedName("main")
    @Expose
    private Main main;
    @SerializedName("wind")
    @Expose
    private Wind wind;

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    /**
     * Temperature as a Double; humidity and pressure as Integers, each boxed so that a missing key
     * reads as null.
     */
    public static class Main {
        @SerializedName("temp")
        @Expose
        private Double temp;
        @SerializedName("humidity")
        @Expose
        private Integer humidity;
        @SerializedName("pressure")
        @Expose
        private Integer pressure;

        public Double getTemp() {
            return temp;
        }

        public Integer getHumidity() {
            return humidity;
        }

        public Integer getPressure() {
            return pressure;
        }
    }

    /**
     * Only speed is mapped from the wind object.
     */
    public static class Wind {
        @SerializedName("speed")
        @Expose
        private Double speed;

        public Double getSpeed() {
            return speed;
        }
    }
}
