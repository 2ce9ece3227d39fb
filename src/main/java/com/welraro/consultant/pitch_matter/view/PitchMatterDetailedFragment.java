/*
 * Shows one pitch matter in full. Values passed in the fragment's arguments are copied into
 * fields, then written into views bound by ButterKnife. The image is loaded with Picasso and opens
 * in ImagePreviewActivity when tapped. The arguments must be read before setDataOnView runs,
 * because that method only reads the fields. Both the on-screen back button and the hardware back
 * key replace the container with a new PitchMatterListFragment built from the same venue id, venue
 * name and back string, so the list loads again for that venue.
 */
package com.welraro.consultant.pitch_matter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welraro.consultant.R;
import com.welraro.consultant.extra_work.ImagePreviewActivity;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PitchMatterDetailedFragment extends Fragment {

    private View rootView;
    private Activity context;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it so the fragment stops
     * holding views of a destroyed layout.
     */
    Unbinder unbinder;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.venue_text)
    TextViewRobotoMedium venueText;
    @BindView(R.id.detailed_date)
    TextViewRobotoRegular detailedDate;
    @BindView(R.id.title_date)
    RelativeLayout titleDate;
    @BindView(R.id.detailed_image)
    ImageView detailedImage;
    @BindView(R.id.detailed_text)
    TextViewRobotoRegular detailedText;
    @BindView(R.id.pm_detailed_layout)
    LinearLayout pmDetailedLayout;
    @BindView(R.id.detailed_title)
    TextView detailedTitle;
    @BindView(R.id.pmSolutionsHeader)
    TextView solutionsHeader;
    @BindView(R.id.pmSolutions)
    TextView solutionsValue;

    /**
     * The empty defaults hold only when there are no arguments; Bundle.getString returns null for
     * a missing key, so any of these can be null after onCreateView.
     */
    private String venueId = "";
    private String venueName = "";
    private String backManageString = "";
    private String imagePath = "";
    private String createdDate = "";
    private String text = "";
    private String title = "";
    private String solution = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pitch_matter_detailed, container, false);
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);

        // Keys key1 to key3 match those written by PitchMatterListFragment.newInstance, so back
        // navigation can rebuild the list for the same venue; the remaining keys carry this item's
        // image, date, text, title and solution.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            venueId = bundle.getString("key1");
            venueName = bundle.getString("key2");
            backManageString = bundle.getString("key3");
            imagePath = bundle.getString("key4");
            createdDate = bundle.getString("key5");
            text = bundle.getString("key6");
            title = bundle.getString("key7");
            solution = bundle.getString("key8");
        }

        backBtn.setVisibility(View.VISIBLE);

        // Any exception while filling the views is printed and swallowed, so the fragment still
        // appears and the image listener below is still attached; any view set after the failing
        // step keeps its layout default.
        try {
            setDataOnView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        detailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The preview receives the image path under imageurl as it stands, even when
                    // it is empty or null.
                    context.startActivity(new Intent(context, ImagePreviewActivity.class)
                            .putExtra("imageurl", imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    private void setDataOnView() {
        // Picasso is called only for a non-empty path, so the layout's own image stays when there
        // is none.
        if (imagePath != null && imagePath.length() > 0) {
            Picasso.get().load(imagePath).into(detailedImage);
        }

        if (title != null && !title.equalsIgnoreCase("")) {
            detailedTitle.setText(title);
        }

        detailedText.setText(text);

        // Only the text before the first T is parsed, so a timestamp of the form date T time keeps
        // its date and drops the time, and a value without T is parsed whole. The display pattern
        // turns a yyyy-MM-dd date into a short month name, two-digit day and four-digit year,
        // using the default locale. A ParseException is printed, leaves the date view unchanged,
        // and lets the remaining steps run.
        String[] date = createdDate.split("T");

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date parsedDate = sdf.parse(date[0]);
            long millisecond = parsedDate.getTime();
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");
            String dateString = displayFormat.format(new Date(millisecond));
            detailedDate.setText(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        venueText.setText(venueName);

        // Header and value are shown or hidden together, so an empty or null solution leaves no
        // header without content.
        if (solution != null && !solution.equalsIgnoreCase("")) {
            solutionsHeader.setVisibility(View.VISIBLE);
            solutionsValue.setVisibility(View.VISIBLE);
            solutionsValue.setText(solution);
        } else {
            solutionsHeader.setVisibility(View.GONE);
            solutionsValue.setVisibility(View.GONE);
        }

    }

    /**
     * The list is replaced in rather than popped back to, so PitchMatterListFragment is built anew
     * from the three venue values and fetches its data again.
     */
    @OnClick(R.id.backBtn)
    public void onViewClicked() {
        FragmentTransaction fragmentTransaction;
        Fragment fragment = PitchMatterListFragment.newInstance(venueId, venueName, backManageString);
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The key listener gets events only while the root view has focus, so focus is requested
     * first. Acting on ACTION_UP runs the navigation once per press. Returning true consumes the
     * back key; every other key returns false and passes on.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FragmentTransaction fragmentTransaction;
                        Fragment fragment = PitchMatterListFragment.newInstance(venueId, venueName, backManageString);
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Unbinding nulls the bound view fields; it must run once per bind, because a second unbind
     * throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
