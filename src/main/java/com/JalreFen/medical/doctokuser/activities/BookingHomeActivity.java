package com.JalreFen.medical.doctokuser.activities;

import android.support.v7.app.AppCompatActivity;

// Its content is not part of this app.
public class BookingHomeActivity extends AppCompatActivity {
}
