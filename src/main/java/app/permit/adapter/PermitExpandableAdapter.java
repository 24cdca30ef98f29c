/*
 * Feeds an ExpandableListView with permission sections as groups and their modules as children.
 * Each group header shows the section title and a select-all checkbox that is checked when the
 * group's on flag is "1". Each child row shows a module name and a permit name. Taps on a header
 * box or a child row go out as positions through the two optional listeners, and the adapter keeps
 * no selection state of its own. Views are recycled through holders kept in each view's tag.
 * setGroups swaps the data and redraws.
 */
package app.permit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.AppPermitResult;

import java.util.List;

import screen.ScreenUtils2;

public class PermitExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * May be null. The count methods then report 0, so the list shows nothing.
     */
    private List<AppPermitResult> groups;
    private final LayoutInflater inflater;
    private OnChildClickListener childListener;
    private OnGroupClickListener groupListener;

    public PermitExpandableAdapter(Context context, List<AppPermitResult> groups) {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose modules list is null counts as having no children, so it expands to
        // nothing.
        if (groups == null || groups.size() == 0) {
            return 0;
        }
        List<AppPermitResult.ModulesBean> modules = groups.get(groupPosition).getModules();
        if (modules == null) {
            return 0;
        }
        return modules.size();
    }

    @Override
    public AppPermitResult getGroup(int groupPosition) {
        // Returns null only for an empty or null list. An out-of-range position with data present
        // still throws from List.get.
        return getGroupCount() == 0 ? null : groups.get(groupPosition);
    }

    @Override
    public AppPermitResult.ModulesBean getChild(int groupPosition, int childPosition) {
        return getChildrenCount(groupPosition) == 0 ? null : groups.get(groupPosition).getModules().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        AppPermitResult group = getGroup(groupPosition);
        // The id is the section's hash plus the modules list's hash, summed as ints. For example,
        // a section whose hash is 65 with null modules gives 65. Two groups can collide, which
        // hasStableIds allows for.
        return group == null ? 0 : group.getSection().hashCode()
                + (group.getModules() == null ? 0 : group.getModules().hashCode());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        AppPermitResult.ModulesBean child = getChild(groupPosition, childPosition);
        // Hashes the module id and name joined together, so two modules with equal id and name get
        // the same id.
        return child == null ? 0 : (child.getModuleId() + child.getModuleName()).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from content hashes that can collide or change when data changes, so they are
        // not declared stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new view is inflated and scaled once, and its holder is stored in the tag. Recycled
        // views reuse the tag's holder and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rv_item_app_limit_header, parent, false);
            ScreenUtils2.scaleView(convertView);
            holder = new GroupViewHolder(convertView);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, so a recycled header reports the group it now shows.
        holder.selectAllBox.setOnClickListener(v -> onGroupClicked(groupPosition, v));
        AppPermitResult group = getGroup(groupPosition);
        holder.titleView.setText(group.getSection());
        // Only the exact string "1" checks the box. Any other value, including null, leaves it
        // unchecked.
        holder.selectAllBox.setChecked("1".equals(group.getOn()));
        return convertView;
    }

    private void onGroupClicked(int groupPosition, View v) {
        if (groupListener != null) {
            groupListener.onGroupClick(groupPosition);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rv_item_app_permit_content, parent, false);
            ScreenUtils2.scaleView(convertView);
            holder = new ChildViewHolder(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        AppPermitResult.ModulesBean child = getChild(groupPosition, childPosition);
        holder.moduleNameView.setText(child.getModuleName());
        holder.permitNameView.setText(child.getPermitName());
        // The whole child row is the click target, because isChildSelectable returns false.
        convertView.setOnClickListener(v -> onChildClicked(groupPosition, childPosition, v));
        return convertView;
    }

    private void onChildClicked(int groupPosition, int childPosition, View v) {
        if (childListener != null) {
            childListener.onChildClick(groupPosition, childPosition);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Accepts null, which shows an empty list.
     */
    public void setGroups(List<AppPermitResult> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setChildListener(OnChildClickListener childListener) {
        this.childListener = childListener;
    }

    public void setGroupListener(OnGroupClickListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Attaches itself to the view's tag in the constructor, and getChildView reads it back from
     * there.
     */
    private static class ChildViewHolder {
        TextView moduleNameView;
        TextView permitNameView;

        ChildViewHolder(View view) {
            moduleNameView = view.findViewById(R.id.tv_module_name);
            permitNameView = view.findViewById(R.id.tv_permit_name);
            view.setTag(this);
        }
    }

    private static class GroupViewHolder {
        TextView titleView;
        CheckBox selectAllBox;

        GroupViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            selectAllBox = view.findViewById(R.id.cb_choose_all);
            view.setTag(this);
        }
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public interface OnGroupClickListener {
        void onGroupClick(int groupPosition);
    }
}
