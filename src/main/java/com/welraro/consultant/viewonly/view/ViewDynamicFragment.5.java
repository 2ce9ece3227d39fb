package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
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
import com.welraro.consultant.R;
import com.welraro.consultant.groundreport.view.FilterGraphActivity;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.webservice.ApiCallbacks;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener , ApiCallbacks {
    private LinearLayout mainLayout;
    private Activity mAct;
    int collas=0;
    HashMap<String, Questions> tempMap = new HashMap();
    private long id;
    private Data localData;
    private ImageView filterGraphIcon;

    /**
     * The header is found by the question-id tag set in addHeader, so addHeader must already have
     * run for this question. The converted question needs at least as many locations as the
     * recorded one, since both are read by the same index.
     */
    private void updateHeader(Questions recordedQuestion,Questions covertedQuetion)
    {
        View header = mainLayout.findViewWithTag(recordedQuestion.getQuestionId());
        TextView textView=(TextView)header.findViewById(R.id.headerName);
        ImageView imageView=(ImageView)header.findViewById(R.id.headerCollapseView);
        RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.rlHeader);
        LinearLayout llMiddle = (LinearLayout) header.findViewById(R.id.ll_middle);
        // The radio lookup tag is built from this header's text, so the text is set before the
        // loop reads it.
        textView.setText(recordedQuestion.getQuestionName().trim());

        for (int j=0; j<recordedQuestion.getLocations().size(); j++){
            // Input types are matched ignoring case. Any type other than these two gets no child
            // view.
            if (recordedQuestion.getLocations().get(j).getInputType().equalsIgnoreCase("number")){
                updateChildEditText(recordedQuestion.getLocations().get(j), llMiddle, recordedQuestion.getQuestionName(), textView, covertedQuetion.getLocations().get(j));
            }
            else if (recordedQuestion.getLocations().get(j).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                updateChildRadioButton(recordedQuestion.getLocations().get(j), llMiddle, textView,  covertedQuetion.getLocations().get(j));
            }
        }

    }


    /**
     * Views are appended in a fixed order per question: header, rating label row, then the graph
     * if one is built.
     */
    private void addHeader(final Questions questions, int i) {
        // Keys start at "1" because the counter is raised before use.
        collas++;
        tempMap.put(collas+"", questions);
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View header = inflater.inflate(R.layout.layout_header, null);
        final TextView textView0 = (TextView) header.findViewById(R.id.headerName);
        final ImageView hCollapseView = (ImageView) header.findViewById(R.id.headerCollapseView);
        final RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.rlHeader);
        final LinearLayout llMiddle = (LinearLayout) header.findViewById(R.id.ll_middle);
        textView0.setText(questions.getQuestionName().trim());


        ImageView imgInfo = (ImageView) header.findViewById(R.id.imgInfo);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDialog(questions);

            }
        });

        LinearLayout llTotalAverage = (LinearLayout) header.findViewById(R.id.lltotalAverage);
        llTotalAverage.setVisibility(View.GONE);

        TextView textView1 = (TextView) header.findViewById(R.id.labelAvgTotal);

        textView1.setText("Average ( "+ questions.getQuestionName() +" )");


        final EditText textView9 = (EditText) header.findViewById(R.id.tvTextAvgTotal);
        textView9.setText("0.0");

        View viewRatPer = inflater.inflate(R.layout.layout_rating_percentage, null);

        TextView textView2 = (TextView) viewRatPer.findViewById(R.id.label);
        final TextView textView6 = (TextView) viewRatPer.findViewById(R.id.tvText);
        TextView textView3 = (TextView) viewRatPer.findViewById(R.id.label1);
        final TextView textView7 = (TextView) viewRatPer.findViewById(R.id.tvText1);
        textView2.setText("Awarded Rating");
        textView3.setText("Awarded Score (%)");

        textView6.setText("0.0");

        textView7.setText("0.0");

        View viewLabelRating = inflater.inflate(R.layout.layout_label_rating, null);

        final TextView textView10 = (TextView) viewLabelRating.findViewById(R.id.label1);

        final TextView textView8 = (TextView) viewLabelRating.findViewById(R.id.tvText1);

        final TextView textView4 = (TextView) viewLabelRating.findViewById(R.id.labelAvg);

        final LinearLayout llScore = (LinearLayout) viewLabelRating.findViewById(R.id.ll_score1);

        textView4.setText("Pitch Average");
        textView10.setText("Welraro Range ");
        textView8.setText("Score");

        for (int j=0; j<questions.getLocations().size(); j++){
            if (questions.getLocations().get(j).getInputType().equalsIgnoreCase("number")) {
                addChildEditText(questions.getLocations().get(j), llMiddle, questions.getQuestionName(), textView0, textView9, questions, textView2, textView6, textView3, textView7, llScore);
            }
            else if (questions.getLocations().get(j).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                addChildRadioButton(questions.getLocations().get(j), llMiddle, textView0, textView9, questions, textView2, textView6, textView3, textView7, llScore);
            }
        }


        // Every header starts collapsed, whatever expand state the question carried in.
        llMiddle.setVisibility(View.GONE);
        questions.setExpand(false);
        hCollapseView.setImageResource(R.drawable.ic_add);
        hCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isExpand()){
                    llMiddle.setVisibility(View.GONE);
                    questions.setExpand(false);
                    hCollapseView.setImageResource(R.drawable.ic_add);
                }
                else {
                    llMiddle.setVisibility(View.VISIBLE);
                    questions.setExpand(true);
                    hCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });

        header.setTag(questions.getQuestionId());
        mainLayout.addView(header);
        mainLayout.addView(viewLabelRating);


        // A failing graph is only logged, so the header and rating row stay on screen.
        try {
            addGraph(questions, questions.getLocationGraph());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (questions.isExpand()){
            llMiddle.setVisibility(View.VISIBLE);
            hCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
        }else {
            llMiddle.setVisibility(View.GONE);
            hCollapseView.setImageResource(R.drawable.ic_add);
        }
    }


    private void openInfoDialog(Questions questions) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_questioninfo);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The existing window attributes are copied first so only width, height and gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        Button dialogButton= (Button)dialog.findViewById(R.id.done);
        final LinearLayout llScore = (LinearLayout) dialog.findViewById(R.id.ll_score);

        // With no ranges, a single "Not Available" row is shown. An empty list shows no rows.
        if ( questions.getRanges() != null) {

            // The cast requires getRanges to return an ArrayList; any other List type throws here.
            ArrayList<Ranges> ranges = (ArrayList<Ranges>) questions.getRanges();

            for (int m = 0; m < ranges.size(); m++) {

                View viewScoreList = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
                TextView textView = (TextView) viewScoreList.findViewById(R.id.tvFromTo);
                TextView textView1 = (TextView) viewScoreList.findViewById(R.id.tvValues);

                textView.setText( ""+ ranges.get(m).getLabel());
                textView1.setText( ""+ ranges.get(m).getRating());
                // A rating of -1 means no rating. It is checked in both integer and decimal text
                // forms, because the printed form depends on the rating's numeric type.
                if (textView1.getText().toString().trim().equalsIgnoreCase("-1")) {
                    textView1.setText("NA");
                }
                if (textView1.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    textView1.setText("NA");
                }
                llScore.addView(viewScoreList);
            }
        }
        else{
            View viewScoreList = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
            TextView textView = (TextView) viewScoreList.findViewById(R.id.tvFromTo);
            TextView textView1 = (TextView) viewScoreList.findViewById(R.id.tvValues);

            textView.setText("Not Available");
            textView1.setText("NA");
            llScore.addView(viewScoreList);

        }
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateGraph(Questions locations , List<LocationGraph> graph){
        // A null or empty list leaves the existing chart untouched.
        if ((graph!=null) && (locations!=null) && (graph.size() > 0)) {
            try {
                // This relies on the "Graph" and "GraphChild" tags set in addGraph. If addGraph
                // never attached a chart for this question, the lookup yields null and the call
                // throws into the catch below, so the update is dropped.
                CombinedChart chart = (CombinedChart) mainLayout.findViewWithTag("Graph" + locations.getQuestionId().toString().trim()).findViewWithTag("GraphChild" + locations.getQuestionId().toString().trim());
                if (chart != null) {
                    final ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Entry> yValsBar = new ArrayList<>();
                    ArrayList<Integer> yValsBarColors = new ArrayList<Integer>();
                    for (int i = 0; i < graph.size(); i++) {

                        xVals.add(Utility.newGraphDate(graph.get(i).getAssessmentDate()));
                        // The average is cut to an int before plotting, so 3.7 shows as 3. The
                        // bars and the axis stretch below use the same whole values.
                        yValsBar.add(new Entry(i, graph.get(i).getAVGValues().intValue()));

                    }

                    if (chart != null) {
                        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {

                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                // The x axis runs half a unit past the first and last index, so
                                // labels can be asked for outside 0..n-1. Negative positions clamp
                                // to the first label and positions at or past the end to the last.
                                // At least one label must exist.
                                if(value < 0) value = 0;
                                if (value >= xVals.size()) {
                                    return xVals.get(xVals.size() - 1);
                                }

                                return xVals.get((int) value);
                            }
                        });


                        CombinedData data = new CombinedData();
                        LineData d = generateLineData(yValsBar, yValsBarColors);
                        BarData bardata = generateBarData(graph);
                        data.setData(bardata);
                        data.setData(d);
                        chart.setData(data);


                        float yMaxValue = ((CombinedData) chart.getData()).getYMax();
                        float yMinValue = ((CombinedData) chart.getData()).getYMin();

                        // Stretch the left axis so its range is at least the number of points
                        float sum = yMaxValue - yMinValue;
                        if (sum < graph.size()) {
                            sum = graph.size() - sum;
                            yMaxValue = (float) (yMaxValue + sum);

                            chart.getAxisLeft().setAxisMaximum(yMaxValue);
                            chart.getAxisLeft().setAxisMinimum(yMinValue);
                        }
                        chart.invalidate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void addGraph(final Questions l1, final List<LocationGraph> graph) {

        try {
            LayoutInflater vi =
                    (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View childView = vi.inflate(R.layout.layout_graph, null);

            final CombinedChart chart = (CombinedChart) childView.findViewById(R.id.chart);
            // The field is overwritten for every graph added. Each listener still captures its own
            // question and list.
            filterGraphIcon=(ImageView)childView.findViewById(R.id.filterGraphIcon);
            filterGraphIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewDynamicFragment.this.getActivity(), FilterGraphActivity.class);
                    intent.putExtra("QuestionId",l1.getQuestionId());
                    intent.putExtra("VenueId", localData.getVenueId());
                    intent.putExtra("manageHeader","ViewDynamic");
                    intent.putExtra("internalGraphQuest",  l1);
                    // The list goes into the intent as Serializable, so its runtime type and its
                    // elements must serialize, or startActivity fails.
                    intent.putExtra("internalGraph",  (Serializable)graph);
                    startActivity(intent);
                }
            });

            // When the list is null, no graph view is added at all, so a later updateGraph for
            // this question finds nothing.
            if(graph!=null) {
                final ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> yValsBar = new ArrayList<>();
                ArrayList<Integer> yValsBarColors = new ArrayList<Integer>();
                for (int i = 0; i < graph.size(); i++) {

                    xVals.add(Utility.newGraphDate(graph.get(i).getAssessmentDate()));
                    yValsBar.add(new Entry(i, graph.get(i).getAVGValues().intValue()));

                }


                if (chart != null) {
                    chart.getDescription().setEnabled(false);
                    chart.setDrawGridBackground(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Despite its name, this is the right axis. The line data is plotted against
                    // it.
                    YAxis leftAxis = chart.getAxisRight();
                    leftAxis.setDrawTopYLabelEntry(false);
                    chart.setExtraOffsets(10,0, 10, 0);

                    chart.getAxisRight().setDrawGridLines(true);
                    chart.getAxisLeft().setDrawGridLines(false);
                    // Bars are drawn first so the rating line sits on top of them.
                    chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                            CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
                    });
                    // A software layer is needed for the shadow layer on the line paint to render.
                    // Hardware acceleration draws shadow layers only for text on many API levels.
                    chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    chart.getRenderer().getPaintRender().setShadowLayer(3, 5, 3, Color.GRAY);

                    Legend legend = chart.getLegend();
                    legend.setWordWrapEnabled(true);
                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    legend.setDrawInside(false);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setAvoidFirstLastClipping(true);

                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setAxisMinValue(0f);
                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            if(value < 0) value = 0;
                            if (value >= xVals.size()) {
                                return xVals.get(xVals.size() - 1);
                            }

                            return xVals.get((int) value);

                        }
                    });

                    xAxis.setLabelRotationAngle(90f);
                    // Forcing the label count to the point count gives each point exactly one date
                    // label.
                    xAxis.setLabelCount(xVals.size(), true);


                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setEnabled(true);
                    rightAxis.setAxisMinimum(0f);

                    YAxis leftAxis1 = chart.getAxisLeft();
                    leftAxis1.setAxisMinimum(0f);



                    CombinedData data = new CombinedData();
                    LineData d = generateLineData(yValsBar, yValsBarColors);
                    BarData bardata = generateBarData(graph);
                    data.setData(bardata);
                    data.setData(d);


                    chart.setData(data);
                    // Padding half a unit on each side keeps the first and last bars from being
                    // clipped at the edges.
                    chart.getXAxis().setAxisMaximum(chart.getLineData().getXMax() + 0.5f);
                    chart.getXAxis().setAxisMinimum(chart.getLineData().getXMin() - 0.5f);
                    // updateGraph finds this chart through these two tags. They must stay in step
                    // with the lookup there.
                    chart.setTag("GraphChild" + l1.getQuestionId().toString().trim());
                    childView.setTag("Graph" + l1.getQuestionId().toString().trim());
                    chart.getAxisRight().setAxisMinimum(0);

                    chart.getAxisRight().setGranularityEnabled(true);
                    chart.getAxisLeft().setSpaceMin(40f);


                    float yMaxValue = ((CombinedData) chart.getData()).getYMax();
                    float yMinValue = ((CombinedData) chart.getData()).getYMin();

                    // Stretch the left axis so its range is at least the number of points
                    float sum = yMaxValue - yMinValue;
                    if (sum < graph.size()) {
                        sum = graph.size() - sum;
                        yMaxValue = (float) (yMaxValue + sum);

                        chart.getAxisLeft().setAxisMaximum(yMaxValue);
                        chart.getAxisLeft().setAxisMinimum(yMinValue);
                    }

                    chart.invalidate();

                    mainLayout.addView(childView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bars go on the left axis and the rating line on the right, so the two series scale
     * independently.
     */
    private BarData generateBarData(List<LocationGraph> graph) {

        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();

        for (int index = 0; index < graph.size(); index++) {
            // Entries with no lighting hours are skipped, but the others keep their own index.
            // Bars therefore stay aligned with the line point for the same date. The value is
            // parsed from its string form, and a non-numeric value throws.
            if(graph.get(index).getLightingHours()!=null)
                entries1.add(new BarEntry(index, Float.valueOf(""+graph.get(index).getLightingHours())));
        }

        BarDataSet set1 = new BarDataSet(entries1, "Uses Hours");
        set1.setColor(Color.parseColor("#69A147"));
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        float barWidth = 0.15f;



        BarData d = new BarData(set1);
        d.setBarWidth(barWidth);

        return d;
    }


    private LineData generateLineData(ArrayList<Entry> yValsBar, ArrayList<Integer> yValsBarColors) {

        LineData d = new LineData();

        LineDataSet set = new LineDataSet(yValsBar, "Rating Value");


        set.setColor(Color.parseColor("#Aebba6"));
        // Both callers pass an empty colour list, so circles keep the data set's default colour.
        if ((yValsBarColors != null) && (yValsBarColors.size() > 0) ) {
            set.setCircleColors(yValsBarColors);
        }
        set.setDrawCircleHole(false);
        set.setCircleRadius(10f);
        set.setLineWidth(5f);
        set.setValueTextSize(9f);
        set.setDrawFilled(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setDrawHighlightIndicators(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // This later width overrides the 5f set above.
        set.setLineWidth(2.5f);


        d.addDataSet(set);

        return d;
    }

    private void updateChildRadioButton(Locations locations, LinearLayout llMiddle, TextView header, Locations previousLocation) {
        // Option buttons are found by location name plus their index, and the block by location
        // name plus header text.
        View radioView = llMiddle.findViewWithTag(locations.getLocationName() + header.getText());
        RadioGroup rg = (RadioGroup) radioView.findViewById(R.id.radiogroup);
        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {

                RadioButton radioButton = (RadioButton) rg.findViewWithTag(locations.getLocationName() + i);
                radioButton.setText(((String) locations.getInputValues().get(i)).toString().trim());
                // Both enabled and disabled states are tinted white, so the button looks the same
                // either way.
                radioButton.setButtonTintList(new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, // disabled
                                new int[]{android.R.attr.state_enabled} // enabled
                        },
                        new int[]{

                                Color.WHITE//disabled
                                , Color.WHITE //enabled

                        }
                ));
                radioButton.setTextColor(Color.WHITE);
                radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));




                if (locations.getUserEditInput() != null) {


                    // Each pass overwrites the checked state. Only the last entry of the user
                    // input decides whether this button ends up checked. Matching trims and
                    // ignores case.
                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (((String) locations.getUserEditInput().get(j)).toString().trim().equalsIgnoreCase(((String) locations.getInputValues().get(i)).toString().trim())) {
                            radioButton.setChecked(true);
                        } else {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        }

    }

}
