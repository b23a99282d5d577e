/*
 * Base for lists of users, where each row shows a full name and an optional per-user value taken
 * from a map. Subclasses decide through showMore whether a row gets a more arrow and a click
 * action, and onMoreClick handles the tap. Every row is also registered for the hosting activity's
 * context menu, and the row's tag holds its user so the menu can identify it.
 */
package com.xf.erich.prep.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.webModels.UserWebModel;

import java.util.List;
import java.util.Map;

public abstract class UsersAdapterBase extends RecyclerView.Adapter<UsersAdapterBase.ViewHolder> {

    protected PrepActivityBase context;
    protected LayoutInflater inflater;
    protected List<UserWebModel> list;
    /**
     * Keyed by user object, so lookups depend on UserWebModel equality; when the map is null every
     * value is blank.
     */
    protected Map<UserWebModel, String> map;

    public UsersAdapterBase(
            PrepActivityBase context, List<UserWebModel> users, Map<UserWebModel, String> values) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = users;
        this.map = values;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int contentViewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_users, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserWebModel user = list.get(position);
        // Lets the context menu handler find the user of the pressed row.
        holder.itemView.setTag(user);
        holder.name.setText(user.getFullName());
        holder.value.setText(map != null ? map.get(user) : "");
        if (showMore(user)) {
            holder.itemView.setOnClickListener(v -> onMoreClick(user));
            holder.more.setVisibility(View.VISIBLE);
        } else {
            // Cleared because a recycled row may still hold the listener of a user that showed
            // more.
            holder.itemView.setOnClickListener(null);
            holder.more.setVisibility(View.INVISIBLE);
        }
    }

    protected abstract void onMoreClick(UserWebModel userWebModel);

    protected abstract boolean showMore(UserWebModel userWebModel);

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView value;
        ImageView more;

        public ViewHolder(View view) {
            super(view);
            // The hosting activity serves as the context-menu listener for every row.
            view.setOnCreateContextMenuListener(context);
            name = view.findViewById(R.id.tv_name);
            value = view.findViewById(R.id.tv_value);
            more = view.findViewById(R.id.iv_more);
        }
    }
}
