/*
 * Shows a notes screen. onCreateView inflates the layout, binds the header, the add icon and the
 * list through ButterKnife, sets the header text, shows the add icon, gives the list a one-column
 * grid and then calls callNoteListApi. Tapping the add icon replaces this screen with
 * AddNoteFragment and records the change on the back stack. The fragment implements ApiCallbacks,
 * the same callback interface LoginActivity passes to WebServiceCaller.
 */
package com.welraro.consultant.list_add_notes.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.addnote.view.AddNoteFragment;
import com.welraro.consultant.webservice.ApiCallbacks;

public class AddNoteListFragment extends Fragment implements ApiCallbacks {
    Unbinder unbinder;
    private Activity context;
    private View rootView;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.add_notes)
    ImageView addNotes;
    @BindView(R.id.list_note_recycler_view)
    RecyclerView listNoteRecyclerView;

    public static AddNoteListFragment newInstance() {
        return new AddNoteListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_note_list, container, false);
        // Binding must come before the lines below, because the @BindView fields stay null until
        // it runs.
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();
        headerText.setText(R.string.addnote_notes);
        addNotes.setVisibility(View.VISIBLE);
        // setHasFixedSize tells RecyclerView that adapter changes will not alter its own size, so
        // it can skip re-measuring itself on updates.
        listNoteRecyclerView.setHasFixedSize(true);
        // A span count of 1 lays the items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        listNoteRecyclerView.setLayoutManager(layoutManager);
        callNoteListApi();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields and the add icon's listener so the fragment stops
        // referring to the destroyed view tree; calling unbind a second time throws.
        unbinder.unbind();
    }

    @OnClick(R.id.add_notes)
    public void onViewClicked() {
        AddNoteFragment fragment = new AddNoteFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever sits in fragment_container, this fragment included, and adds
        // AddNoteFragment under the tag HomeFragment. Because of the addToBackStack call that
        // follows, Back reverses the swap and restores this list.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "HomeFragment");
        fragmentTransaction.addToBackStack("HomeFragment");
        fragmentTransaction.commit();
    }

    private void callNoteListApi() {

    }

    @Override
    public void onSuccess(JsonObject result, String apiName) {

    }

    @Override
    public void onError(JsonObject error, String apiName) {

    }
}
