/*
 * Shows a menu of employee service screens. Each public handler takes the clicked View and starts
 * one service activity with a plain Intent that carries no extras. No handler finishes this
 * activity, so it stays beneath each service screen on the back stack.
 */
package com.my.ded.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;

public class MyServicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_services);
    }


    /**
     * The View argument is not used; any click routed here opens the attendance fingerprint
     * request screen.
     */
    public void attendanceButtonAction(View view) {
        Intent intent = new Intent(this , ServicesAttendanceFingerPrintRequestActivity.class);
        startActivity(intent);
    }

    public void empBusinessCardButtonAction(View view) {
        Intent intent = new Intent(this , ServiceEmployeeBusinessCardActivity.class);
        startActivity(intent);
    }

    /**
     * Every handler below follows the same pattern; only the target activity class differs.
     */
    public void insuranceButtonnAction(View view) {
        Intent intent = new Intent(this , ServicesHealthInsuranceCardRequestActivity.class);
        startActivity(intent);
    }

    public void transportationRequest(View view) {
        Intent intent = new Intent(this , ServicesTransportationRequestActivity.class);
        startActivity(intent);
    }

    public void businessCardButtonAction(View view) {
        Intent intent = new Intent(this , ServiceBusinessCardRequestActivity.class);
        startActivity(intent);
    }

    public void accessPermitButtonAction(View view) {
        Intent intent = new Intent(this , ServicesAccessPermitToBuildingActivity.class);
        startActivity(intent);
    }

    public void itIncidentRequest(View view) {
                Intent intent = new Intent(this , ServicesItIncidentRequestActivity.class);
                startActivity(intent);
    }

    public void clubReservationRequest(View view) {
        Intent intent = new Intent(this , ServicesClubReservationRequestActivity.class);
        startActivity(intent);
    }
}
