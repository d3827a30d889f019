/*
 * Renders the fragment's items as list rows: tip rows with a number, icon and two-colour
 * description, and one button row for contacting support. It reads the items and click listeners
 * from the fragment at bind time. It tags each description with its position so
 * LearnMoreClickListener can find the item.
 */
package com.welrotia.android.connectivity;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welrotia.android.R;

final class TroubleshootAdapter extends BaseAdapter {
    final ConnectivityTroubleshootFragment fragment;

    TroubleshootAdapter(ConnectivityTroubleshootFragment f) {
        fragment = f;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two row types mean ListView recycles a tip row only into another tip row and a button row
     * only into a button row, which getView's inflate-once logic depends on.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the contact-support row, the only item built without an icon.
        return (fragment.items.get(position).iconRes == 0) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TroubleshootItem item = fragment.items.get(position);
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) fragment.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (item.iconRes != 0) {
                v = vi.inflate(R.layout.list_item_connectivity_troubleshoot, parent, false);
            } else {
                v = vi.inflate(R.layout.list_item_button, parent, false);
            }
        }

        if (item.iconRes == 0) {
            // contact support
            Button button = (Button) v.findViewById(R.id.list_btn);
            button.setText(item.titleRes);
            button.setOnClickListener(fragment.contactClickListener);
        } else {
            // bad signal, congestion, or bandwidth

            // set number
            TextView tv = (TextView) v.findViewById(R.id.number);
            // Rows are numbered from 1, so the first tip at position 0 shows 1.
            tv.setText(Integer.toString(position + 1));

            tv = (TextView) v.findViewById(R.id.description);
            // set position as tag for the link click listener
            tv.setTag(new Integer(position));
            String description = fragment.getString(item.titleRes);
            String learnMore = fragment.getString(R.string.troubleshoot_learn_more);

            // description and blank line in gray, learn more text in blue
            int grayLength = description.length() + 2;
            int blueLength = learnMore.length();
            Spannable s = Spannable.Factory.getInstance()
                    .newSpannable(description + "\n\n" + learnMore);
            s.setSpan(new ForegroundColorSpan(
                            fragment.getResources().getColor(R.color.text_color_gray)), 0, grayLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(
                            fragment.getResources().getColor(R.color.welrotia_theme_blue)), grayLength, grayLength + blueLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(s);
            tv.setOnClickListener(fragment.linkClickListener);
            // Puts the tip's icon to the left of the description text at its intrinsic size.
            tv.setCompoundDrawablesWithIntrinsicBounds(
                fragment.getResources().getDrawable(item.iconRes), null, null, null);
        }
        return v;
    }
}
