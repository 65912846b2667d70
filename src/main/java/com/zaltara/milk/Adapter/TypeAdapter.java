/*
 * Supplies an ExpandableListView with group rows and their child rows from a list of GroupBean.
 * Views are inflated only when none is recycled, and their TextViews are cached in tag holders.
 * Group rows are colored by expansion. The child at the stored group and child positions gets the
 * highlight colors, and every other child is drawn plain, so a recycled row never keeps an old
 * highlight. The setters only store values; the list shows them after the caller notifies the
 * adapter.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.GroupBean.ChildBean;
import com.zaltara.milk.Bean.GroupBean.GroupBean;
import com.zaltara.milk.R;

import java.util.List;

/**
 * Category list of the classify tab: groups with their sub-categories. The child at
 * groupposition/childposition (first child of the first group until set) is highlighted.
 */
public class TypeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<GroupBean> groupdatas;
    private int groupposition;
    private int childposition;

    public TypeAdapter(Context context) {
        this.context = context;
    }

    public void setGroupdatas(List<GroupBean> groupdatas) {
        this.groupdatas = groupdatas;
    }

    public void setGroupposition(int groupposition) {
        this.groupposition = groupposition;
    }

    public void setChildposition(int childposition) {
        this.childposition = childposition;
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups, so the other lookups are not reached before data is set.
        return groupdatas == null ? 0 : groupdatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list counts as having no children.
        List<ChildBean> child = groupdatas.get(groupPosition).getChild();
        return child == null ? 0 : child.size();
    }

    @Override
    public GroupBean getGroup(int groupPosition) {
        return groupdatas.get(groupPosition);
    }

    @Override
    public ChildBean getChild(int groupPosition, int childPosition) {
        return groupdatas.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_type_group, parent, false);
            // The holder stores itself as the view's tag, so the new instance need not be kept
            // here.
            new GroupCache(v);
        }
        GroupCache h = (GroupCache) v.getTag();
        GroupBean b = getGroup(groupPosition);
        // Names failing HyUtil.isNoEmpty show -- instead of a blank row.
        h.txt_group_name.setText(HyUtil.isNoEmpty(b.getName()) ? b.getName() : "--");
        h.txt_group_name.setTextColor(context.getResources().getColor(isExpanded ? R.color.btncolor : R.color.black));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_type_child, parent, false);
            new ChildCache(v);
        }
        ChildCache h = (ChildCache) v.getTag();
        ChildBean b = getChild(groupPosition, childPosition);
        h.txt_child_name.setText(HyUtil.isNoEmpty(b.getName()) ? b.getName() : "--");
        // Both positions must match; with the defaults 0 and 0, only the first child of group 0 is
        // highlighted.
        boolean selected = groupPosition == groupposition && childPosition == childposition;
        h.txt_child_name.setTextColor(context.getResources().getColor(selected ? R.color.btncolor : R.color.view_text_light));
        // The background is reset for unselected rows too, because a recycled view may come from a
        // previously highlighted row.
        h.txt_child_name.setBackgroundResource(selected ? R.color.view_choose_bg : R.color.white);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupCache {
        private TextView txt_group_name;

        public GroupCache(View v) {
            v.setTag(this);
            txt_group_name = v.findViewById(R.id.txt_group_name);
        }
    }

    class ChildCache {
        private TextView txt_child_name;

        public ChildCache(View v) {
            v.setTag(this);
            txt_child_name = v.findViewById(R.id.txt_child_name);
        }
    }
}
