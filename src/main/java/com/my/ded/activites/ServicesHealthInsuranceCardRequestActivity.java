package com.my.ded.activites;

import androidx.appcompat.app.AppCompatActivity;

public class ServicesHealthInsuranceCardRequestActivity extends AppCompatActivity {
}
