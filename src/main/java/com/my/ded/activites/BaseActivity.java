/*
 * An AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.my.ded.activites;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
