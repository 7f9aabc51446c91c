/*
 * Shows a list of Vehicle items as rows with labelled model and variant text. Recycled rows are
 * reused through a holder kept in each view's tag. The list is held by reference, so the rows
 * reflect its contents whenever the list view redraws.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ListAdapter_Vehicle extends BaseAdapter {
    List<Vehicle> valueList;
    Context context;
    public ListAdapter_Vehicle(List<Vehicle> listValue, Context context) {

        this.context=context;
        this.valueList=listValue;

    }
    @Override
    public int getCount() {
        return this.valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem_Vehicle viewItem;
        View view;
        // A new row is inflated and its two text views are looked up once. A recycled row gets its
        // holder back from the tag and skips the lookups.
        if (convertView == null) {
            viewItem = new ViewItem_Vehicle();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.raw_vehicle, null);
            viewItem.model = (TextView) view.findViewById(R.id.model);
            viewItem.variant = (TextView) view.findViewById(R.id.variant);
            view.setTag(viewItem);
        }
        else
        {
            viewItem = (ViewItem_Vehicle) convertView.getTag();
            view = convertView;
        }

        // Values are concatenated as they are, so a null model shows as "MODEL: null".
        viewItem.model.setText("MODEL: "+valueList.get(position).getModel());
        viewItem.variant.setText("VARIANT: "+valueList.get(position).getVariant());




        return view;
    }
}
