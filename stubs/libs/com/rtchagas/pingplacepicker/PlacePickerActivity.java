/* Stand-in for PingPlacePicker's picker screen (com.rtchagas:pingplacepicker, not served here):
 * the user types the place's name, address, latitude and longitude; "Select" returns it with
 * RESULT_OK once both coordinates are numbers, Back cancels. */
package com.rtchagas.pingplacepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {

    EditText name, address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = field(layout, "Place name", InputType.TYPE_CLASS_TEXT);
        address = field(layout, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "Latitude", number);
        longitude = field(layout, "Longitude", number);
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(v -> select());
        layout.addView(select);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        layout.addView(editText);
        return editText;
    }

    void select() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude.setError("Enter latitude and longitude");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            latitude.setError("Enter latitude and longitude");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(PingPlacePicker.EXTRA_NAME, name.getText().toString().trim())
                .putExtra(PingPlacePicker.EXTRA_ADDRESS, address.getText().toString().trim())
                .putExtra(PingPlacePicker.EXTRA_LATITUDE, lat)
                .putExtra(PingPlacePicker.EXTRA_LONGITUDE, lng));
        finish();
    }
}
