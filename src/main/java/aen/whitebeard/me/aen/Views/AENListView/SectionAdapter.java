package aen.whitebeard.me.aen.Views.AENListView;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The side menu's sections, one row each, 7% of the screen height tall.
 */
public class SectionAdapter extends ArrayAdapter<Globals.Section> {

    int rowLayout;
    int rowHeight;

    public SectionAdapter(Context context, int rowLayout, Globals.Section[] sections, int screenWidth, int screenHeight) {
        super(context, rowLayout, sections);
        this.rowLayout = rowLayout;
        this.rowHeight = screenHeight * 7 / 100;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
            convertView.getLayoutParams().height = rowHeight;
            // MainActivity toggles this between 0 (collapsed) and 1 (expanded).
            convertView.setTag(0);
        }
        // MainActivity tells the tapped row from the others by this id.
        convertView.setId(position);
        ((TextView) convertView.findViewById(R.id.sectionNameTextView)).setText(Globals.GetDisplayedName(getItem(position)));
        return convertView;
    }
}
