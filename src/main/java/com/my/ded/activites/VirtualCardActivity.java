/*
 * Shows the signed-in user's card. Name, job title and department are in Arabic when the
 * application language is "ar" and in English otherwise. The employee number and email are shown
 * as stored. onCreate must set the layout before init, because init looks up every view in it.
 */
package com.my.ded.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.models.UserObject;

/**
 * The signed-in employee's virtual card, shown to partners to get an offer.
 */
public class VirtualCardActivity extends AppCompatActivity {

    private void init() {
        UserObject user = AppController.getLoginUser();
        // Any language code other than "ar", for example "en", selects the English fields.
        boolean arabic = AppController.getApplicationLang(this).equals("ar");

        ((TextView) findViewById(R.id.tv_name)).setText(arabic ? user.getArabicName() : user.getEnglishName());
        ((TextView) findViewById(R.id.tv_job_title)).setText(arabic ? user.getArabicJobTitle() : user.getEnglishJobTitle());
        ((TextView) findViewById(R.id.tv_department)).setText(arabic ? user.getArabicDepartment() : user.getEnglishDepartment());
        ((TextView) findViewById(R.id.tv_employee_number)).setText(user.getEmployeeNumber());
        ((TextView) findViewById(R.id.tv_email)).setText(user.getEmail());

        // The back image behaves like the device Back key.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_card);
        init();
    }
}
