/*
 * Lists the users passed in the Intent, sorted by display name, under a title chosen by the
 * caller. When BUNDLE_NAME_CAN_EDIT is true, each row's context menu offers removal: the row
 * view's tag supplies the selected UserWebModel, and UnapprenticeAsyncTask calls unapprentice with
 * its user name. On success the user is removed from the list and hasChanges is set, which
 * onFinish turns into RESULT_OK so the caller can reload.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.adapters.UsersAdapterBase;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.widgets.FixedLinearLayoutManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

public class UsersActivity extends GoBackActivityBase {

    private UsersAdapterBase adapter;
    private List<UserWebModel> users;
    private RecyclerView usersRecyclerView;
    /**
     * Read from the intent with default false; while false no context menu is inflated, so removal
     * cannot be started.
     */
    private boolean canEdit;
    /**
     * Set when the context menu is built and read by UnapprenticeAsyncTask; it is cleared only
     * after a successful removal.
     */
    private UserWebModel selectedModel;
    /**
     * Becomes true after any successful removal and never resets; onFinish uses it to choose the
     * result.
     */
    private boolean hasChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        // The list is sorted and later shrunk in place, so the unwrapped list itself is modified
        // here.
        users = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_USERS));
        String title = getIntent().getStringExtra(Constant.BUNDLE_NAME_TITLE);
        canEdit = getIntent().getBooleanExtra(Constant.BUNDLE_NAME_CAN_EDIT, false);

        ActionBar actionBar = setToolbarUp();
        actionBar.setTitle(title);

        usersRecyclerView = (RecyclerView) findViewById(R.id.rv_users);
        LinearLayoutManager linearLayoutManager = new FixedLinearLayoutManager(this);
        usersRecyclerView.setLayoutManager(linearLayoutManager);
        usersRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.divider)
                                                                                             .showLastDivider()
                                                                                             .build());

        // Primary strength compares only base letters and ignores case and accent differences, so
        // Alice and alice sort as equal; the Chinese locale's collation rules decide the order of
        // Chinese names.
        Collator collator = Collator.getInstance(Locale.CHINA);
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(users, (lhs, rhs) -> collator.compare(lhs.getDisplayName(), rhs.getDisplayName()));

        // The adapter gets the sorted list and null for its third argument; the overrides hide the
        // per-row more action and make its click do nothing.
        adapter = new UsersAdapterBase(this, users, null) {
            @Override
            protected boolean showMore(
                    UserWebModel user) {
                return false;
            }

            @Override
            protected void onMoreClick(
                    UserWebModel user) {
            }
        };
        usersRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (canEdit) {
            // The tapped view's tag must hold the row's UserWebModel; it is stored so the async
            // task knows which user to remove.
            selectedModel = (UserWebModel) v.getTag();
            getMenuInflater().inflate(R.menu.user_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_unapprentice:
                new UnapprenticeAsyncTask().execute();
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onFinish() {
        // Without changes no result is set, so the caller sees no RESULT_OK and does nothing; with
        // changes an empty RESULT_OK intent tells it to reload.
        if (hasChanges) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.onFinish();
    }

    class UnapprenticeAsyncTask extends NetworkAsyncTask<Void, Void, Boolean> {
        public UnapprenticeAsyncTask() {
            super(getString(R.string.unapprenticing_account), UsersActivity.this);
        }

        @Override
        protected Boolean doInBackground(
                Void... values) {
            Boolean result;
            try {
                RestApiClient.getInstance()
                             .unapprentice(selectedModel.getUserName());
                result = true;
            }
            catch (RestApiHttpException ex) {
                // HTTP 304 is treated like success, so the row is still removed locally; any other
                // status goes to the exception's own handler and the list stays as is.
                if (ex.getStatusCode() == 304) {
                    result = true;
                }
                else {
                    ex.handle(UsersActivity.this);
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Removes by equality from the list given to the adapter and redraws every row;
                // selectedModel is reset so the next context menu sets a fresh selection.
                users.remove(selectedModel);
                adapter.notifyDataSetChanged();
                selectedModel = null;
                hasChanges = true;
            }
        }
    }
}
