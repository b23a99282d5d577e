/*
 * Shows a titled dialog that lists users. newInstance stores the list, wrapped with Parceler, and
 * the title in the fragment's arguments. onCreateView reads them back and sets the dialog title,
 * then onViewCreated builds the list view over the unpacked users, so onCreateView has to run
 * first.
 */
package com.xf.erich.prep.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xf.erich.prep.R;
import com.xf.erich.prep.adapters.UsersAdapter;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.widgets.FixedLinearLayoutManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.parceler.Parcels;

public class UsersDialogFragment extends DialogFragment {
    private RecyclerView usersRecyclerView;
    private UsersAdapter adapter;
    private List<UserWebModel> users;
    private String title;

    /**
     * Values go into the arguments bundle rather than fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static UsersDialogFragment newInstance(List<UserWebModel> users, String title) {
        UsersDialogFragment usersFragment = new UsersDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("users", Parcels.wrap(users));
        args.putString("title", title);
        usersFragment.setArguments(args);
        return usersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; a fragment built another way has no bundle
        // to read here.
        users = Parcels.unwrap(getArguments().getParcelable("users"));
        title = getArguments().getString("title");

        getDialog().setTitle(title);

        View view = inflater.inflate(R.layout.fragment_users, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        usersRecyclerView = (RecyclerView) view.findViewById(R.id.rv_users);

        LinearLayoutManager linearLayoutManager = new FixedLinearLayoutManager(getActivity());
        usersRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter takes the users field that onCreateView filled.
        adapter = new UsersAdapter(getActivity(), users);
        usersRecyclerView.setAdapter(adapter);

        // Draws the divider drawable between rows.
        usersRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.divider).build());
    }
}
