/*
 * Backs an ExpandableListView from three caller-held collections: a list of header titles, a map
 * from each title to its child titles, and an optional map from title to image URL. The list
 * widget asks for counts, items and views by position. The adapter turns a group position into a
 * title through listDataHeader, then looks that title up in the other two maps. Row views are
 * inflated once and refilled whenever the widget hands back a recycled view.
 */
package com.seldetra.qezyplay.ENTVBangla.Player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetra.qezyplay.ENTVBangla.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The headers and their children; a header with an image url in headerImages shows that image. */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> listDataHeader;
    /**
     * Keyed by the header titles. Every title in listDataHeader needs an entry here, because
     * getChildrenCount and getChild call size or get on the looked-up list with no null check.
     */
    private final HashMap<String, List<String>> listDataChild;
    /**
     * May be null, in which case no header shows an image.
     */
    private final Map<String, String> headerImages;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listDataChild, Map<String, String> headerImages) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.headerImages = headerImages;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they change whenever items move; reporting them as unstable
     * keeps the widget from tying row state to them.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(headerTitle);
        ImageView image = convertView.findViewById(R.id.lblListHeaderImage);
        // A null map and a title missing from the map both give null, which hides the image.
        String imageUrl = headerImages == null ? null : headerImages.get(headerTitle);
        // Visibility is set on every bind, not only when a URL exists, because a recycled row may
        // still show the previous header's image.
        image.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        if (imageUrl != null) {
            Picasso.with(context).load(imageUrl).into(image);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
