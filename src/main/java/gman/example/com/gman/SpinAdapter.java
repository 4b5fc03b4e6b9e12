/*
 * Shows Coche objects in a spinner by their name. Both the closed view and the drop-down view take
 * the TextView the base ArrayAdapter built, which may be recycled from convertView, and replace
 * its text with the coche field.
 */
package gman.example.com.gman;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinAdapter extends ArrayAdapter<Coche> {

    public SpinAdapter(Context context, int textViewResourceId, ArrayList<Coche> values) {
        super(context, textViewResourceId, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout given as textViewResourceId to have a TextView as its root.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(getItem(position).coche);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(getItem(position).coche);
        return label;
    }
}
