/*
 * Shows one test paper received as a Parcels-wrapped extra and submits answers for it, with
 * behaviour split by the user's role. A paper that already carries answers is shown with them
 * filled in; otherwise teachers see its correct options preloaded and every user gets the submit
 * footer. On submit, the role decides whether the answers become the paper's correct options or a
 * student's answer set. On success the answer list goes back to the caller as a RESULT_OK extra.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.AnswerRequestWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.UpdateTestPaperRequestWebModel;
import com.xf.erich.prep.fragments.TestPaperQuestionsFragment;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import java.util.List;

import org.parceler.Parcels;

/**
 * The answer test paper activity is responsible for displaying details of a test paper and acquiring entries of test
 * taker's answers.
 */
public class AnswerTestPaperActivity extends GoBackActivityBase {
    private final boolean isTeacher;

    private TestPaperQuestionsFragment questionsFragment;
    private TestPaperWebModel model;
    private List<String> answers;
    private AnswerRequestWebModel answerRequestWebModel;
    private UpdateTestPaperRequestWebModel updateTestPaperRequestWebModel;

    /**
     * Instantiates a new answer test paper activity.
     */
    public AnswerTestPaperActivity() {
        // Read during construction, before onCreate, so a user profile must already be stored;
        // because the field is final, the role stays fixed for this activity's life.
        isTeacher = SharedPreferencesUtil.loadUserProfile().isTeacher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_test_paper);

        // The caller must put a TestPaperWebModel wrapped by Parcels under BUNDLE_NAME_TEST_PAPER.
        model = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_TEST_PAPER));

        ActionBar actionBar = setToolbarUp();
        actionBar.setTitle(model.getName());

        questionsFragment = (TestPaperQuestionsFragment) getSupportFragmentManager().findFragmentById(R.id.fm_questions);
        questionsFragment.setQuestionCount(model.getQuestionTotal());
        // Only the unanswered branch sets the footer layout and, for teachers, the current correct
        // options.
        if (model.getAnswers() != null)
            questionsFragment.setCompletedAnswers(model.getAnswers());
        else {
            if (isTeacher) {
                questionsFragment.setCorrectOptions(model.getQuestions());
            }
            questionsFragment.setFooterId(R.layout.activity_answer_test_paper_footer);
        }
    }

    /**
     * The click listener for answer button.
     *
     * @param view the view.
     */
    public void onAnswerButtonClick(View view) {
        if (questionsFragment.validate()) {
            // One string per question, in question order; kept in a field so onPostExecute can
            // return it.
            answers = Stream.of(questionsFragment.getQuestions())
                    .map(q -> q.getAnswer())
                    .collect(Collectors.toList());

            // Exactly one request model is built per click; doInBackground branches on the same
            // isTeacher flag, so it reads the one that was filled.
            if (isTeacher) {
                updateTestPaperRequestWebModel = new UpdateTestPaperRequestWebModel();
                updateTestPaperRequestWebModel.setId(model.getId());
                updateTestPaperRequestWebModel.setCorrectOptions(answers);
            } else {
                answerRequestWebModel = new AnswerRequestWebModel();
                answerRequestWebModel.setTestPaperId(model.getId());
                answerRequestWebModel.setAnswers(answers);
            }

            new AnswerAsyncTask().execute();
        }
    }

    class AnswerAsyncTask extends NetworkAsyncTask<Void, Void, Boolean> {

        AnswerAsyncTask() {
            super(getString(R.string.submitting), AnswerTestPaperActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... models) {
            try {
                // Any call that returns without throwing counts as success.
                if (isTeacher)
                    RestApiClient.getInstance().updateTestPaper(updateTestPaperRequestWebModel);
                else
                    RestApiClient.getInstance().answerTestPaper(answerRequestWebModel);
                return true;
            } catch (RestApiHttpException e) {
                e.handle(AnswerTestPaperActivity.this);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On false nothing happens and the activity stays open.
            if (result) {
                Intent intent = new Intent();
                // Answers travel under BUNDLE_NAME_ANSWERS wrapped by Parcels, so the receiver
                // must unwrap them with Parcels.
                intent.putExtra(Constant.BUNDLE_NAME_ANSWERS, Parcels.wrap(answers));
                setResult(RESULT_OK, intent);
                onFinish();
            }
        }
    }
}
