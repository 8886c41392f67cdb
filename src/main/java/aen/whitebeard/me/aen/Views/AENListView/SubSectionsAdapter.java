/*
 * Fills the sub-section rows by building each row through ArrayAdapter, then overwriting its text
 * with the section's displayed name.
 */
package aen.whitebeard.me.aen.Views.AENListView;

import aen.whitebeard.me.aen.Config.Globals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The sub-sections of the expanded menu section, one row with its name each.
 */
public class SubSectionsAdapter extends ArrayAdapter<Globals.Section> {

    public SubSectionsAdapter(Context context, int rowLayout, Globals.Section[] subSections) {
        super(context, rowLayout, subSections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses rowLayout, whose root must be a TextView for this cast
        // to hold.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(Globals.GetDisplayedName(getItem(position)));
        return row;
    }
}
