/*
 * Shows statistics for one test paper: its creation date, how many students completed it, and a
 * per-question list. onCreate unwraps a paper from the intent for its id and title, then
 * GetTestPaper reloads the full paper, replaces the model field and builds the question adapter
 * from it. The update-answers menu action sends the model to AnswerTestPaperActivity under request
 * code 600, and the returned answers are written into the model's questions before the adapter
 * refreshes. hasChanges records that edit, so onFinish reports RESULT_OK to the caller.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.adapters.QuestionsStatisticAdapter;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.DateFormatter;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.widgets.MenuColorizer;
import com.xf.erich.prep.widgets.TextBlock;

import java.util.List;

import org.parceler.Parcels;

public class TestPaperStatisticActivity extends GoBackActivityBase {
    private TextBlock createdAtTextBlock, completedTextBlock;
    private RecyclerView questionsRecyclerView;

    private QuestionsStatisticAdapter adapter;

    private TestPaperWebModel model;
    /**
     * Set only after returned answers are applied; read in onFinish.
     */
    private boolean hasChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_statistic);

        model = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_TEST_PAPER));

        ActionBar actionBar = setToolbarUp();
        // The title comes from the intent copy, before the reload finishes.
        actionBar.setTitle(model.getName());

        createdAtTextBlock = (TextBlock) findViewById(R.id.tb_created_at);
        completedTextBlock = (TextBlock) findViewById(R.id.tb_completed_count);
        questionsRecyclerView = (RecyclerView) findViewById(R.id.rv_questions);
        questionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created only when this task succeeds.
        new GetTestPaper().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_test_paper_statistic_appbar, menu);
        MenuColorizer.colorMenu(this, menu, ContextCompat.getColor(this, R.color.primary_text_dark));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            case R.id.action_update_answers:
                Intent i = new Intent(this, AnswerTestPaperActivity.class);
                i.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(model));
                // 600 must match the case handled in onActivityResult.
                startActivityForResult(i, 600);
                slideIn();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit leaves model and hasChanges untouched.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 600:
                    // answers is indexed like the questions, so it must hold at least
                    // getQuestionTotal entries.
                    List<String> answers = Parcels.unwrap(data.getParcelableExtra(Constant.BUNDLE_NAME_ANSWERS));
                    for (int i = 0; i < model.getQuestionTotal(); i++){
                        model.getQuestions().get(i).setCorrectOption(answers.get(i));
                    }
                    // The adapter was built from the same object now held in model, so the edited
                    // options show after this refresh.
                    adapter.notifyDataSetChanged();
                    hasChanges = true;
                    break;
            }
        }
    }

    @Override
    protected void onFinish() {
        // The caller receives RESULT_OK only when answers were edited on this screen.
        if (hasChanges)
            setResult(RESULT_OK);

        super.onFinish();
    }

    class GetTestPaper extends NetworkAsyncTask<Void, Void, TestPaperWebModel> {
        public GetTestPaper() {
            super(getString(R.string.getting_test_paper), TestPaperStatisticActivity.this);
        }

        @Override
        protected TestPaperWebModel doInBackground(Void... params) {
            try {
                // The id comes from the intent copy; the response replaces it in onPostExecute.
                return RestApiClient.getInstance().getTestPaper(model.getId());
            } catch (RestApiHttpException e){
                e.handle(TestPaperStatisticActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(TestPaperWebModel result) {
            super.onPostExecute(result);

            if (result != null){
                // Later menu actions and answer edits work on this reloaded paper, not the intent
                // copy.
                model = result;
                createdAtTextBlock.setText(DateFormatter.toLongFriendlyString(result.getCreatedAt()));
                // Without student papers only the server's completed count is shown, and no
                // drill-down is attached.
                if (result.getStudentPapers() == null)
                    completedTextBlock.setText("" + result.getCompleted());
                else{
                    completedTextBlock.setText("" + result.getStudentPapers().size());
                    // The drill-down is attached only when at least one paper exists, and it
                    // passes this result because TestPaperCompletionActivity reads its student
                    // papers and questions.
                    if (result.getStudentPapers().size() > 0){
                        completedTextBlock.setMoreListener((View v) -> {
                            Intent i = new Intent(TestPaperStatisticActivity.this, TestPaperCompletionActivity.class);
                            i.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(result));
                            startActivity(i);
                            slideIn();
                        });
                    }
                }

                adapter = new QuestionsStatisticAdapter(TestPaperStatisticActivity.this, result);
                questionsRecyclerView.setAdapter(adapter);
            }
        }
    }
}
