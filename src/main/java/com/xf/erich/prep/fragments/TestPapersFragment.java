/*
 * Shows a paged list of test papers with pull-to-refresh and load-more on scroll. refresh(true)
 * empties the list, resets the criteria cursor to the current time and attaches the load-more
 * listener, while refresh(false) from that listener asks for the page after the cursor.
 * GetTestPapers fetches through RestApiClient on a background thread, then on the main thread
 * appends the page and moves the cursor to the last item's createdAt. An empty or failed page
 * detaches the load-more listener. The isRefreshing flag lets only one fetch run at a time, and a
 * RESULT_OK for request 400 reloads from the start.
 */
package com.xf.erich.prep.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.activities.AnswerTestPaperActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.TestPaperStatisticActivity;
import com.xf.erich.prep.adapters.TestPapersAdapter;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.criteria.TestPaperCriteria;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.TestPapersWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.widgets.LoadMoreRecyclerOnScrollListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

public class TestPapersFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView testPapersRecyclerView;
    private TestPapersAdapter adapter;
    private LoadMoreRecyclerOnScrollListener loadMoreRecyclerOnScrollListener;

    private List<TestPaperWebModel> testPapers;
    private TestPaperCriteria criteria;
    /**
     * Set when refresh starts a fetch and cleared only in onPostExecute, so refresh calls made
     * meanwhile do nothing.
     */
    private boolean isRefreshing;
    /**
     * Tracks whether the load-more listener is attached, so refresh(true) adds it at most once and
     * can add it again after the end of the data removed it.
     */
    private boolean loadMoreAdded;

    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;

    public TestPapersFragment() {
        criteria = new TestPaperCriteria();
        loadMoreAdded = false;
        isRefreshing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_papers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hosting activity must be a MainActivity, or this cast throws.
        appBarLayout = ((MainActivity) getActivity()).getAppBarLayout();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        testPapersRecyclerView = (RecyclerView) view.findViewById(R.id.rv_test_papers);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        swipeRefreshLayout.setOnRefreshListener(() -> refresh(true));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        testPapersRecyclerView.setLayoutManager(linearLayoutManager);
        testPapersRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .drawable(R.drawable.divider)
                        .showLastDivider()
                        .build());

        // Pull-to-refresh is on only while the app bar's vertical offset is 0, meaning it is fully
        // expanded.
        onOffsetChangedListener = (appBarLayout, verticalOffset) -> swipeRefreshLayout.setEnabled(verticalOffset == 0);

        loadMoreRecyclerOnScrollListener = new LoadMoreRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                refresh(false);
            }
        };

        // The role is read once per view creation, so it decides what every item click opens until
        // the view is rebuilt.
        final boolean isTeacher = SharedPreferencesUtil.loadUserProfile().isTeacher();

        testPapers = new ArrayList<>();
        adapter = new TestPapersAdapter(getActivity(), testPapers,
                v -> {
                    // The adapter must tag each clicked view with its TestPaperWebModel.
                    final TestPaperWebModel testPaper = (TestPaperWebModel) v.getTag();
                    if (isTeacher) {
                        final Intent intent = new Intent(getActivity(), TestPaperStatisticActivity.class);
                        intent.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(testPaper));
                        // Teachers get the statistics screen and others the answering screen; 400
                        // is the request code that onActivityResult checks.
                        getActivity().startActivityForResult(intent, 400);
                        ((PrepActivityBase) getActivity()).slideIn();
                    } else {
                        final Intent intent = new Intent(getActivity(), AnswerTestPaperActivity.class);
                        intent.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(testPaper));
                        getActivity().startActivityForResult(intent, 400);
                        ((PrepActivityBase) getActivity()).slideIn();
                    }
                });

        testPapersRecyclerView.setAdapter(adapter);

        refresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is held by the activity's app bar, so it is added only while this fragment
        // is resumed and removed in onPause.
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or a cancelled one, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 400) {
            refresh(true);
        }
    }

    /**
     * With toRefresh true the list starts over from the current time, and with false the next page
     * is loaded after the current cursor; both are ignored while a fetch is running.
     */
    private void refresh(boolean toRefresh) {
        if (!isRefreshing) {
            isRefreshing = true;
            synchronized (this) {
                if (toRefresh) {
                    // Clearing before the fetch makes the new page replace the old items instead
                    // of being appended to them.
                    testPapers.clear();
                    adapter.notifyDataSetChanged();
                    if (!loadMoreAdded) {
                        testPapersRecyclerView.addOnScrollListener(loadMoreRecyclerOnScrollListener);
                        loadMoreAdded = true;
                    }
                    // The cursor starts at the current time; onPostExecute then moves it to each
                    // page's last item.
                    criteria.setFrom(new Date());
                }
                new GetTestPapers().execute();
            }
        }
    }

    class GetTestPapers extends AsyncTask<Void, Void, TestPapersWebModel> {

        @Override
        protected TestPapersWebModel doInBackground(Void... params) {
            TestPapersWebModel result = null;
            try {
                result = RestApiClient.getInstance().listTestPapers(criteria);
            } catch (RestApiHttpException ex) {
                // The exception handles itself with the activity; the result stays null, which
                // onPostExecute treats like an empty page.
                ex.handle(getActivity());
            }
            return result;
        }

        @Override
        protected void onPostExecute(TestPapersWebModel results) {
            super.onPostExecute(results);

            // A null response, a missing list and an empty list all count as the end of the data.
            if (results != null && results.getTestPapers() != null && results.getTestPapers().size() > 0) {
                testPapers.addAll(results.getTestPapers());
                adapter.notifyDataSetChanged();
                // For example, if the last item on the page was created at time T, the next
                // load-more call asks for papers from T.
                criteria.setFrom(results.getTestPapers().get(results.getTestPapers().size() - 1).getCreatedAt());
            } else {
                // Stops further scrolling from firing requests; the next refresh(true) adds the
                // listener back.
                testPapersRecyclerView.removeOnScrollListener(loadMoreRecyclerOnScrollListener);
                loadMoreAdded = false;
            }

            // The flag is cleared only after the list has been updated, so the next fetch always
            // sees the new cursor.
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
