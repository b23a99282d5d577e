/*
 * Shows how the students who sat one test paper answered a single question, as a pie chart of
 * answer counts and a list of students. The paper and the question arrive as Parceler-wrapped
 * intent extras. onCreate builds a map from each student to their answer for this question, and
 * both setupChart and setupAdapter read it, so the map must be filled before either is called.
 * Tapping a row's "more" action opens StudentAnswersActivity for that student.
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
import com.xf.erich.prep.entities.webModels.QuestionWebModel;
import com.xf.erich.prep.entities.webModels.StudentPaperWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.utilities.ChartHelper;
import com.xf.erich.prep.widgets.FixedLinearLayoutManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class QuestionActivity extends GoBackActivityBase {

    private TestPaperWebModel paper;
    private QuestionWebModel question;
    /**
     * Student-to-answer lookup shared by the chart and the list; it relies on UserWebModel's
     * equality to find each student.
     */
    private Map<UserWebModel, String> map;
    private PieChart chart;
    private RecyclerView usersRecyclerView;
    private UsersAdapterBase adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        paper = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_TEST_PAPER));
        question = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_QUESTION));

        setToolbarUp();

        chart = (PieChart) findViewById(R.id.chart);
        usersRecyclerView = (RecyclerView) findViewById(R.id.rv_users);
        LinearLayoutManager linearLayoutManager = new FixedLinearLayoutManager(this);
        usersRecyclerView.setLayoutManager(linearLayoutManager);
        usersRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.divider)
                .showLastDivider()
                .build());

        // Each student's answer to this question (question numbers are 1-based)
        map = Stream.of(paper.getStudentPapers())
                .collect(Collectors.toMap(sp -> sp.getStudent(), sp -> sp.getAnswers().get(question.getNumber()-1)));

        setupChart();
        setupAdapter();
    }

    private void setupChart() {
        // Groups the papers by their answer and counts each group; for example, answers A, B, A
        // give {A: 2, B: 1}.
        Map<String, Integer> answerCount = Stream.of(paper.getStudentPapers())
                .groupBy(sp -> map.get(sp.getStudent()))
                .collect(Collectors.toMap(g -> g.getKey(), g -> g.getValue().size()));

        List<String> xVals = new ArrayList<>(answerCount.keySet());
        // Sorting the labels gives the slices a fixed order, here ["A", "B"].
        Collections.sort(xVals);

        // The index i ties each count to the label at the same position in xVals, so the example
        // gives Entry(2, 0) for A and Entry(1, 1) for B.
        List<Entry> yVals = Stream.ofRange(0, xVals.size())
                .map(i -> new Entry(answerCount.get(xVals.get(i)), i))
                .collect(Collectors.toList());

        ChartHelper.setupChart(chart, getString(R.string.question_summary), xVals, yVals);
    }

    private void setupAdapter() {
        List<UserWebModel> students = Stream.of(paper.getStudentPapers())
                .map(sp -> sp.getStudent())
                .collect(Collectors.toList());

        // Ordering by answer string places students who gave the same answer next to each other,
        // in the same order as the chart labels.
        Collections.sort(students, (lhs, rhs) -> map.get(lhs).compareTo(map.get(rhs)));

        // The adapter receives the answer map alongside the sorted students, and showMore returns
        // true so that every row offers the "more" action.
        adapter = new UsersAdapterBase(this, students, map) {

            @Override
            protected boolean showMore(UserWebModel user) {
                return true;
            }

            @Override
            protected void onMoreClick(UserWebModel user) {
                // Passes the whole paper together with the chosen user, then calls slideIn on the
                // context after starting the activity.
                Intent intent = new Intent(context, StudentAnswersActivity.class);
                intent.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(paper));
                intent.putExtra(Constant.BUNDLE_NAME_USER, Parcels.wrap(user));
                context.startActivity(intent);
                context.slideIn();
            }
        };

        usersRecyclerView.setAdapter(adapter);
    }
}
