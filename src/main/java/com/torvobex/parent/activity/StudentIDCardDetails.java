/*
 * Shows one student's entries as an expandable list, using only data passed in the launching
 * intent's extras: a "header" list of group titles, a "child" map from each title to its entry
 * strings, and a "name" shown above the list. onCreate reads those extras and hands the header
 * list and map to the inner adapter. The adapter finds a group's children by looking up that
 * group's title in the map, and splits each child string into status, date and time. Each group
 * expands itself the first time its header row is drawn.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentIDCardDetails extends Activity {
    ExpandableListView lvExp;
    ImageView back;
    HashMap<String, ArrayList<String>> child;
    ArrayList<String> header = new ArrayList<>();
    TextView studName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_id_list);
        lvExp = findViewById(R.id.lvExp);
        back = findViewById(R.id.back);
        studName = findViewById(R.id.studName);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Bundle b = getIntent().getExtras();
        // The unchecked casts assume the launcher stored an ArrayList and a HashMap under these
        // exact keys; if there are no extras at all, b is null and the getSerializable calls
        // throw.
        header = (ArrayList<String>) b.getSerializable("header");
        child = (HashMap<String, ArrayList<String>>) b.getSerializable("child");
        String name = b.getString("name");
        studName.setText(name);
        CustomListAdapterDialog customListAdapter = new CustomListAdapterDialog(this, header, child);
        lvExp.setAdapter(customListAdapter);
    }


    /**
     * Group positions index into header, and a group's children are child.get(title of that
     * group); a title with no map entry makes getChild and getChildrenCount throw a
     * NullPointerException.
     */
    public class CustomListAdapterDialog extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header; // header titles
        // child data in format of header title, child title

        private HashMap<String, ArrayList<String>> child;
        private LayoutInflater layoutInflater;


        public CustomListAdapterDialog(Context context, ArrayList<String> listDataHeader,
                                       HashMap<String, ArrayList<String>> listChildData) {
            this.header = listDataHeader;
            this.child = listChildData;
            layoutInflater = LayoutInflater.from(context);
        }

        public Object getChild(int groupPosition, int childPosititon) {
            return this.child.get(this.header.get(groupPosition))
                    .get(childPosititon);
        }

        /**
         * The id is just the position, which matches hasStableIds returning false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final String childText = (String) getChild(groupPosition, childPosition);
            // Child strings are split on the first and last slash: for "A/B/C", indexOf gives 1
            // and lastIndexOf gives 3, so status is "A", date is "B" and time is "C"; for
            // "A/B/X/C" the date becomes "B/X", and a string with no slash makes substring throw.
            final String status = childText.substring(0, childText.indexOf("/"));
            final String date = childText.substring(childText.indexOf("/") + 1, childText.lastIndexOf("/"));
            final String time = childText.substring(childText.lastIndexOf("/") + 1, childText.length());
            // The row layout (normal or last-row) is chosen only when a view is first inflated, so
            // a recycled convertView keeps whichever layout it was created with.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (!isLastChild)
                    convertView = infalInflater.inflate(R.layout.student_id_child, null);
                else
                    convertView = infalInflater.inflate(R.layout.child_row_last, null);
            }
            // The list divider is hidden again each time a child row is bound, so rows sit
            // directly on top of each other.
            lvExp.setDividerHeight(0);
            TextView Tvdate = convertView.findViewById(R.id.date);
            TextView Tvtime = convertView.findViewById(R.id.time);
            TextView tvstatus = convertView.findViewById(R.id.status);
            tvstatus.setText(status);
            Tvdate.setText(date);
            Tvtime.setText(time);
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return this.child.get(this.header.get(groupPosition))
                    .size();
        }

        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        public int getGroupCount() {
            return this.header.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
            View view;
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.student_id_header, null);
            } else {
                view = convertView;
            }
            // Expanding the group every time its header is drawn keeps all groups open, so
            // isExpanded is normally true and the 25-pixel top padding shows only before that
            // first expansion.
            lvExp.expandGroup(groupPosition);
            if (isExpanded)
                view.setPadding(0, 0, 0, 0);
            else
                view.setPadding(0, 25, 0, 0);
            // The header row always shows the fixed column labels "Date", "Time" and "Status", not
            // the group title.
            TextView date = view.findViewById(R.id.date);
            TextView time = view.findViewById(R.id.time);
            TextView status = view.findViewById(R.id.ststus);
            date.setText("Date");
            time.setText("Time");
            status.setText("Status");
            return view;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
