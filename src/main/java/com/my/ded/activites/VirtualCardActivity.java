package com.my.ded.activites;

import androidx.appcompat.app.AppCompatActivity;

public class VirtualCardActivity extends AppCompatActivity {
}
