/*
 * A screen that draws a combined bar-and-line chart for a date range and redraws it each time the
 * range is applied. onCreate reads the mode and the first dates from the intent. load() rejects a
 * reversed range, then either asks the server (manager-report mode) or filters a list that came
 * with the intent. Both paths build parallel lists of x labels, line entries and bar entries
 * indexed 0, 1, 2 and so on, and hand them to draw(). One shared formatter writes the picked dates
 * into the fields and reads them back, so the two sides always agree.
 */
package com.welraro.consultant.groundreport.view;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.groundreport.model.filterapiresponse.FilterGraphResponse;
import com.welraro.consultant.groundreport.model.newapiresponse.RatingGraph;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A graph between two dates. manageHeader "ManagerReport": a report's rating graph, asked from
 * Report/FilterRatingGraph for reportId between fromDate and toDate. "ViewDynamic": a question's
 * history (internalGraph) handed in by the caller and filtered here. Dates are "dd-MMM-yyyy".
 */
public class FilterGraphActivity extends AppCompatActivity {

    /**
     * Uses the default locale, so month names from the intent in another locale's language do not
     * parse, and date() treats that field as an open bound.
     */
    private final SimpleDateFormat shown = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
    private EditText fromDate, toDate;
    private CombinedChart chart;
    private boolean managerReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_graph);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        chart = findViewById(R.id.chart);
        // Comparing from the literal keeps a missing extra from throwing. Any other value selects
        // the intent-list mode.
        managerReport = "ManagerReport".equals(getIntent().getStringExtra("manageHeader"));
        // An absent extra sets empty text, which date() turns into no bound on that side.
        fromDate.setText(getIntent().getStringExtra("fromDate"));
        toDate.setText(getIntent().getStringExtra("toDate"));
        // Used only for the title; without it the layout's own header text stays.
        Questions question = (Questions) getIntent().getSerializableExtra("internalGraphQuest");
        if (question != null) ((TextView) findViewById(R.id.header_text)).setText(question.getQuestionName());
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        fromDate.setOnClickListener(v -> pickDate(fromDate));
        toDate.setOnClickListener(v -> pickDate(toDate));
        findViewById(R.id.save_notes).setOnClickListener(v -> load());
        // The first draw uses the intent's dates. save_notes reruns load() with whatever the
        // fields hold at that moment.
        load();
    }

    private void pickDate(final EditText field) {
        Calendar c = Calendar.getInstance();
        // The picker opens on today. The Calendar keeps the time of day when the dialog opened,
        // but the dd-MMM-yyyy text drops it, so the parsed date is midnight again.
        DatePickerDialog picker = new DatePickerDialog(this, (DatePicker view, int y, int m, int d) -> {
            c.set(y, m, d);
            field.setText(shown.format(c.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Future days cannot be picked, so a picked toDate is today at most.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    /** The date in a field, or null when it is empty or unreadable. */
    private Date date(EditText field) {
        try {
            // parse reads from the start of the text and ignores trailing characters. An empty
            // field throws ParseException and gives null.
            return shown.parse(field.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }

    private void load() {
        Date from = date(fromDate), to = date(toDate);
        // Only a reversed range is rejected. Equal dates pass, and a null side leaves the range
        // open. For example, a from one day after to shows the toast and leaves the chart as it
        // was.
        if (from != null && to != null && from.after(to)) {
            Toast.makeText(this, R.string.R_string_groundmanagerreport_date_compare, Toast.LENGTH_LONG).show();
            return;
        }
        if (managerReport) {
            // The parsed Dates are sent, not the field text, so an unreadable field becomes an
            // omitted bound.
            requestRatingGraph(from, to);
            return;
        }
        @SuppressWarnings("unchecked")
        List<LocationGraph> graph = (List<LocationGraph>) getIntent().getSerializableExtra("internalGraph");
        List<String> labels = new ArrayList<>();
        List<Entry> line = new ArrayList<>();
        List<BarEntry> bars = new ArrayList<>();
        // parse stops after the day, so any time part after yyyy-MM-dd in the point's string is
        // ignored.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (LocationGraph point : graph == null ? new ArrayList<LocationGraph>() : graph) {
            try {
                Date day = iso.parse(point.getAssessmentDate());
                // Both bounds are inclusive. Every Date here is midnight of its day, and
                // before/after are strict, so points on the from or to day are kept.
                if ((from != null && day.before(from)) || (to != null && day.after(to))) continue;
            } catch (Exception e) {
                continue;
            }
            // x counts kept points only, so skipped points leave no gaps and labels.get(x) names
            // each entry.
            int x = labels.size();
            labels.add(Utility.newGraphDate(point.getAssessmentDate()));
            // A missing average is drawn as 0 rather than left out, keeping one line entry per
            // label.
            line.add(new Entry(x, point.getAVGValues() == null ? 0 : point.getAVGValues()));
            // A bar is added only when lighting hours exist, so bars can be fewer than labels. The
            // shared x keeps each bar under its own label.
            if (point.getLightingHours() != null) bars.add(new BarEntry(x, Float.valueOf(point.getLightingHours())));
        }
        // A null colour list leaves the line circles in their default colour.
        draw(labels, bars, line, null);
    }

    private void requestRatingGraph(Date from, Date to) {
        TokenResponse token = PreferenceHelper.getPreferenceObjectJson(this, "TOKEN_RESPONSE", TokenResponse.class);
        Long reportId = (Long) getIntent().getSerializableExtra("reportId");
        // Without a token or reportId, nothing is sent and nothing is shown; the chart keeps what
        // it had.
        if (token == null || reportId == null) return;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject body = new JsonObject();
        body.addProperty("ReportId", reportId);
        if (from != null) body.addProperty("FromDate", iso.format(from));
        if (to != null) body.addProperty("ToDate", iso.format(to));
        // The auth header is the token type and the access token joined by one space. Retrofit on
        // Android runs these callbacks on the main thread, so they can touch views.
        ApiClient.getClient().create(ApiInterface.class)
                .apiCallWithHeader(token.getTokenType() + " " + token.getAccessToken(), "Api/Consultant/Report/FilterRatingGraph", body)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // body() is null for a non-2xx reply. fromJson of a null tree returns
                        // null, which the next check catches.
                        FilterGraphResponse reply = new Gson().fromJson(response.body(), FilterGraphResponse.class);
                        // The flag must be exactly TRUE. A false or missing flag, or missing Data,
                        // shows the server's Message instead.
                        if (reply == null || !Boolean.TRUE.equals(reply.getIsSuccess()) || reply.getData() == null) {
                            Toast.makeText(FilterGraphActivity.this, reply == null ? getString(R.string.groundmanagerreport_server_error) : reply.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<String> labels = new ArrayList<>();
                        List<Entry> line = new ArrayList<>();
                        List<BarEntry> bars = new ArrayList<>();
                        List<Integer> colors = new ArrayList<>();
                        for (RatingGraph point : reply.getData()) {
                            // Each point adds one label, one line entry, one bar and one colour,
                            // so unlike the intent path every list matches the labels. A missing
                            // rating or missing hours become 0.
                            int x = labels.size();
                            labels.add(Utility.newGraphDate(point.getDate()));
                            line.add(new Entry(x, point.getRating() == null ? 0 : point.getRating()));
                            bars.add(new BarEntry(x, point.getLightingHours() == null ? 0 : point.getLightingHours().floatValue()));
                            // ColorCode must be a string that Color.parseColor accepts. The
                            // colours go to the line's circles in point order.
                            colors.add(Color.parseColor(point.getColorCode()));
                        }
                        draw(labels, bars, line, colors);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a network or conversion failure the chart keeps what it already
                        // showed.
                        Toast.makeText(FilterGraphActivity.this, R.string.groundmanagerreport_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Bars of lighting hours on the left axis, the rating or average line on the right axis. */
    private void draw(final List<String> labels, List<BarEntry> bars, List<Entry> line, List<Integer> colors) {
        // The chart is cleared so an earlier range's data does not stay on screen next to the
        // no-data toast.
        if (labels.isEmpty()) {
            chart.clear();
            Toast.makeText(this, R.string.groundmanagerreport_nodata_for_graph, Toast.LENGTH_SHORT).show();
            return;
        }
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        // Bars are drawn first and the line after, so the line sits on top.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(90f);
        // One label per point. false lets the library choose round spacing rather than forcing
        // exactly this many labels.
        xAxis.setLabelCount(labels.size(), false);
        // Half a unit of padding on each side keeps the end bars inside the chart. With 3 points,
        // the axis runs from -0.5 to 2.5 and the points sit at 0, 1 and 2.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(labels.size() - 0.5f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Rounds to the nearest index and clamps it to the list. With 3 labels, -0.5
                // rounds to 0 and 2.5 rounds to 3, which is clamped to 2, so the edges show the
                // end labels instead of throwing.
                return labels.get(Math.max(0, Math.min(labels.size() - 1, Math.round(value))));
            }
        });
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setAxisMinimum(0f);
        // Only manager mode fixes the right axis at 0 to 6, which leaves room above a five-star
        // point. In the other mode the right axis scales to the data.
        if (managerReport) chart.getAxisRight().setAxisMaximum(6f);

        BarDataSet barSet = new BarDataSet(bars, "Uses Hours");
        barSet.setColor(Color.parseColor("#69A147"));
        barSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData(barSet);
        // Each x step is one point, so a width of 0.15 leaves thin bars with wide gaps between
        // them.
        barData.setBarWidth(0.15f);
        LineDataSet lineSet = new LineDataSet(line, "Rating Value");
        lineSet.setColor(Color.parseColor("#Aebba6"));
        if (colors != null) lineSet.setCircleColors(colors);
        lineSet.setDrawCircleHole(false);
        lineSet.setLineWidth(2.5f);
        lineSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineSet);
        CombinedData data = new CombinedData();
        // The bar set goes on the left axis and the line set on the right, so hours and ratings
        // each keep their own scale.
        data.setData(barData);
        data.setData(lineData);
        chart.setData(data);
    }
}
