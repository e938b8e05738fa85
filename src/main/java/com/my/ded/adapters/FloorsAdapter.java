/*
 * Shows floor choices as check-box rows and records each tick in the access permit screen's shared
 * floor list. Every getView call inflates a fresh row, ignoring any recycled view. A change in any
 * box marks the matching entry and redraws the whole list.
 */
package com.my.ded.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.my.ded.R;
import com.my.ded.activites.ServicesAccessPermitToBuildingActivity;
import com.my.ded.models.CardTypesObject;

import java.util.ArrayList;

public class FloorsAdapter extends BaseAdapter {
    private ArrayList<CardTypesObject> floors;
    private Activity activity;

    public FloorsAdapter(Activity activity, ArrayList<CardTypesObject> floors) {
        this.floors = floors;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {

        // The passed-in view is overwritten, so rows are never reused and each bind starts from a
        // clean layout.
        vi = activity.getLayoutInflater().inflate(
                R.layout.item_audit_checklist_multiple, parent, false);

        CardTypesObject item = floors.get(position);
        if (item != null) {
            CheckBox cbAnswer = (CheckBox) vi.findViewById(R.id.cb_choice);

            // The first row has no check mark
            if (position==0)
            {
                // Only the box graphic is replaced; the row still toggles and reports changes like
                // the others.
                cbAnswer.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

            cbAnswer.setText(item.getText());
            cbAnswer.setTag(position);
            // The state is set before the listener is attached, so binding a row is not taken as a
            // user change.
            cbAnswer.setChecked(item.isSelected());
            cbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // The write goes to the activity's static list at this row's index rather than
                    // to this adapter's list, so the two must line up index for index.
                    ServicesAccessPermitToBuildingActivity.floorNumberArrayList.get(position).setSelected(isChecked);

                    notifyDataSetChanged();
                }

            });


        }
        return vi;
    }
}
