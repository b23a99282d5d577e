/*
 * Shows how a test paper's students did, as a pie chart of completed versus incomplete and a list
 * of users ranked by correct answers. onCreate unwraps the paper from the intent, prepares the
 * views and starts GetOpposites, which loads the user list in the background. Its onPostExecute
 * scores each user against the paper's student papers, sorts the shared students list and builds
 * the shared map of display strings. Only then does it call setupChart and setupAdapter, since
 * both read students and map. Tapping the more action for a completed student opens
 * StudentAnswersActivity with the paper and that user.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.adapters.UsersAdapterBase;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.StudentPaperWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.entities.webModels.UsersWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.ChartHelper;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.widgets.FixedLinearLayoutManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class TestPaperCompletionActivity extends GoBackActivityBase {

    private RecyclerView usersRecyclerView;
    private UsersAdapterBase adapter;
    private PieChart chart;

    /**
     * Users returned by the server, sorted in place by score before the adapter receives them;
     * null until the task finishes.
     */
    private List<UserWebModel> students;
    /**
     * Display text per user, either the incompleted string or a score such as 7/10 (70%); its size
     * is also the total user count used by the chart.
     */
    private Map<UserWebModel, String> map;
    private TestPaperWebModel paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_completion);

        // The paper must carry its student papers and questions, because onPostExecute scores
        // users from both.
        paper = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_TEST_PAPER));

        setToolbarUp();

        chart = (PieChart)findViewById(R.id.chart);
        usersRecyclerView = (RecyclerView) findViewById(R.id.rv_users);
        LinearLayoutManager layout = new FixedLinearLayoutManager(this);
        usersRecyclerView.setLayoutManager(layout);
        usersRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.divider)
                .showLastDivider()
                .build());

        // students and map stay null until this task's onPostExecute runs, which is why the chart
        // and adapter are built there rather than here.
        new GetOpposites().execute();
    }

    private void setupChart(){
        List<String> xVals = new ArrayList<>();
        xVals.add(getString(R.string.completed));
        xVals.add(getString(R.string.incompleted));

        List<Entry> yVals = new ArrayList<>();
        // The completed slice is the number of submitted student papers; x-index 0 and 1 follow
        // the order of xVals.
        yVals.add(new Entry(paper.getStudentPapers().size(), 0));
        // The incomplete slice is all loaded users minus the completed ones, e.g. 12 users and 5
        // papers give 7.
        yVals.add(new Entry(map.size() - paper.getStudentPapers().size(), 1));

        ChartHelper.setupChart(chart, getString(R.string.completion_status), xVals, yVals);
    }

    private void setupAdapter(){
        adapter = new UsersAdapterBase(this, students, map) {
            @Override
            protected boolean showMore(UserWebModel user) {
                // The more action appears only for users whose map text is a score, which is how
                // completed students are told apart here.
                return !map.get(user).equals(context.getString(R.string.incompleted));
            }

            @Override
            protected void onMoreClick(UserWebModel user) {
                Intent i = new Intent(context, StudentAnswersActivity.class);
                i.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(paper));
                i.putExtra(Constant.BUNDLE_NAME_USER, Parcels.wrap(user));
                context.startActivity(i);
                context.slideIn();
            }
        };
        usersRecyclerView.setAdapter(adapter);
    }

    class GetOpposites extends NetworkAsyncTask<Void, Void, UsersWebModel> {
        GetOpposites() {
            super(getString(R.string.getting_students), TestPaperCompletionActivity.this);
        }

        @Override
        protected UsersWebModel doInBackground(Void... params) {
            try{
                // On an HTTP error the exception handles itself against this activity and null is
                // returned, which onPostExecute treats as nothing to show.
                return RestApiClient.getInstance().getApprentice();
            }catch (RestApiHttpException e){
                e.handle(TestPaperCompletionActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(UsersWebModel result) {
            super.onPostExecute(result);

            if (result != null){
                students = result.getUsers();

                // Users who submitted a paper; the contains check below relies on UserWebModel
                // equality.
                List<UserWebModel> completed = Stream.of(paper.getStudentPapers())
                        .map(sp -> sp.getStudent())
                        .collect(Collectors.toList());

                // Number of correct answers per student, -1 if the student has not completed the paper
                Map<UserWebModel, Integer> studentCorrect = Stream.of(students)
                        .collect(Collectors.toMap(u -> u, u -> {
                            // -1 keeps incomplete users below a completed user with zero correct
                            // answers after the descending sort.
                            if (!completed.contains(u))
                                return -1;

                            // get() is reached only for users found in completed, so a matching
                            // student paper exists.
                            StudentPaperWebModel spModel = Stream.of(paper.getStudentPapers())
                                    .filter(sp -> sp.getStudent().equals(u))
                                    .findFirst().get();

                            // Compares question i's correct option with the student's answer at
                            // the same index, e.g. 10 questions with 7 matches yields 7; answers
                            // must hold at least getQuestionTotal entries.
                            int correct = (int) Stream.ofRange(0, paper.getQuestionTotal())
                                    .filter( i -> paper.getQuestions().get(i).getCorrectOption().equals(spModel.getAnswers().get(i)))
                                    .count();
                            return correct;
                        }));

                // Descending by score, so users with 9, 7 and 0 correct come first and -1 users
                // come last.
                Collections.sort(students, Collections.reverseOrder((lhs, rhs) -> studentCorrect.get(lhs).compareTo(studentCorrect.get(rhs))));

                // Turns each score into display text: 7 correct of 10 becomes 7/10 (70%), with the
                // percent formatted by the default locale.
                map = Stream.of(studentCorrect).collect(Collectors.toMap(p -> p.getKey(), p -> {
                    int correct = p.getValue();
                    String value = "";
                    if (correct == -1)
                        value = getString(R.string.incompleted);
                    else {
                        int total = paper.getQuestionTotal();
                        value = String.format("%s/%s (%s)", correct, total,
                                NumberFormat.getPercentInstance().format((double)correct/total));
                    }

                    return value;
                }));

                // Both calls read map, and the adapter also reads the sorted students, so they
                // must follow the steps above.
                setupChart();
                setupAdapter();
            }
        }
    }

}
