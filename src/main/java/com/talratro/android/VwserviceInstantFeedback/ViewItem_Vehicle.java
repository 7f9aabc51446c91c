package com.talratro.android.VwserviceInstantFeedback;

import android.widget.TextView;

/**
 * Holds the views of one vehicle row of ListAdapter_Vehicle.
 */
public class ViewItem_Vehicle {
    TextView model;
    TextView variant;
}
