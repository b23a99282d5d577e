/*
 * Builds a new test paper across two pages of a ViewPager: properties (name and question count),
 * then the questions. Next validates the properties, hides the keyboard, sizes the questions page
 * to the chosen count and moves there; Back on the questions page returns to properties instead of
 * leaving. Create validates the questions, combines both fragments into one request and posts it
 * on a background task, returning RESULT_OK on success. The pager adapter keeps references to both
 * page fragments, refreshed whenever the pager creates or restores them, and the activity reaches
 * the fragments only through those references.
 */
package com.xf.erich.prep.activities;

import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.NewTestPaperRequestWebModel;
import com.xf.erich.prep.fragments.TestPaperPropertiesFragment;
import com.xf.erich.prep.fragments.TestPaperQuestionsFragment;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;

import java.util.List;

/**
 * The create test paper activity is responsible for interacting with the user to create a new test paper.
 */
public class CreateTestPaperActivity extends GoBackActivityBase {
    /**
     * These indices are the page order in the adapter; getItem, instantiateItem, getCurrentItem
     * and onBackPressed all switch on them.
     */
    private final int PROPERTIES_PAGE_INDEX = 0;
    private final int QUESTIONS_PAGE_INDEX = 1;

    private ViewPager viewPager;
    private TestPaperPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_test_paper);

        setToolbarUp();

        adapter = new TestPaperPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // An offscreen limit equal to the page count keeps every page instantiated, so the
        // adapter's references stay usable from either page.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Only two pages exist, so no default case is needed.
        switch (viewPager.getCurrentItem()) {
            case PROPERTIES_PAGE_INDEX:
                super.onBackPressed();
                break;
            case QUESTIONS_PAGE_INDEX:
                viewPager.setCurrentItem(PROPERTIES_PAGE_INDEX);
                break;
        }
    }

    /**
     * The click listener for next button.
     *
     * @param view the view.
     */
    public void onNextButtonClick(View view) {
        // getCurrentItem returns the fragment held for the given position, not necessarily the
        // visible page.
        TestPaperPropertiesFragment propertiesFragment = (TestPaperPropertiesFragment)
                adapter.getCurrentItem(PROPERTIES_PAGE_INDEX);
        if (propertiesFragment.validate()) {
            View currentFocus = getCurrentFocus();
            // The keyboard is hidden only when some view holds focus, because its window token is
            // needed.
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            TestPaperQuestionsFragment questionsFragment = (TestPaperQuestionsFragment)
                    adapter.getCurrentItem(QUESTIONS_PAGE_INDEX);

            // The count is applied before paging, e.g. a count of 20 gives the questions page 20
            // questions to fill.
            questionsFragment.setQuestionCount(propertiesFragment.getQuestionCount());
            viewPager.setCurrentItem(QUESTIONS_PAGE_INDEX);
        }
    }

    /**
     * The click listener for create button.
     *
     * @param view the view.
     */
    public void onCreateButtonClick(View view) {

        TestPaperQuestionsFragment questionsFragment = (TestPaperQuestionsFragment)
                adapter.getCurrentItem(QUESTIONS_PAGE_INDEX);
        if (questionsFragment.validate()) {
            // Answers follow question order and become the paper's correct options.
            List<String> answers = Stream.of(questionsFragment.getQuestions())
                    .map(q -> q.getAnswer())
                    .collect(Collectors.toList());

            TestPaperPropertiesFragment propertiesFragment = (TestPaperPropertiesFragment)
                    adapter.getCurrentItem(PROPERTIES_PAGE_INDEX);
            NewTestPaperRequestWebModel model = new NewTestPaperRequestWebModel();
            model.setName(propertiesFragment.getName());
            // The question total is read again from the properties fragment at submit time.
            model.setQuestionTotal(propertiesFragment.getQuestionCount());
            model.setCorrectOptions(answers);

            new CreateAsyncTask().execute(model);
        }
    }

    class CreateAsyncTask extends NetworkAsyncTask<NewTestPaperRequestWebModel, Void, Boolean> {
        CreateAsyncTask() {
            super(getString(R.string.submitting), CreateTestPaperActivity.this);
        }

        @Override
        protected Boolean doInBackground(NewTestPaperRequestWebModel... models) {
            NewTestPaperRequestWebModel model = models[0];
            try {
                RestApiClient.getInstance().createTestPaper(model);
                // Any call that returns without throwing counts as success; on an HTTP error the
                // exception is handled and false keeps the screen open.
                return true;
            } catch (RestApiHttpException e) {
                e.handle(CreateTestPaperActivity.this);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // RESULT_OK carries no data; the caller only learns that a paper was created.
                setResult(RESULT_OK);
                onFinish();
            }
        }
    }

    class TestPaperPagerAdapter extends FragmentStatePagerAdapter {
        private TestPaperPropertiesFragment propertiesFragment;
        private TestPaperQuestionsFragment questionsFragment;

        public TestPaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PROPERTIES_PAGE_INDEX:
                    propertiesFragment = new TestPaperPropertiesFragment();
                    break;
                case QUESTIONS_PAGE_INDEX:
                    questionsFragment = new TestPaperQuestionsFragment();
                    questionsFragment.setFooterId(R.layout.activity_create_test_paper_footer);
                    break;
            }
            return getCurrentItem(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored after a recreation come back without getItem, so the fields are set
            // from the fragment that the pager hands back.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case PROPERTIES_PAGE_INDEX:
                    propertiesFragment = (TestPaperPropertiesFragment) fragment;
                    break;
                case QUESTIONS_PAGE_INDEX:
                    questionsFragment = (TestPaperQuestionsFragment) fragment;
                    // The footer is applied here too, so restored question fragments get it as
                    // well as newly created ones.
                    questionsFragment.setFooterId(R.layout.activity_create_test_paper_footer);
                    break;
            }
            return fragment;
        }

        public Fragment getCurrentItem(int position) {
            switch (position) {
                case PROPERTIES_PAGE_INDEX:
                    return propertiesFragment;
                case QUESTIONS_PAGE_INDEX:
                    return questionsFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the number of index constants handled by the switch statements.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page has an empty title.
            return "";
        }
    }
}
