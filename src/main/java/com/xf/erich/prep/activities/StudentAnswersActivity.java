/*
 * Shows one student's results on a test paper. The paper and the student arrive as Parcels-wrapped
 * intent extras, and the student's paper is found by equals. One AnswerWebModel is built per
 * question by comparing the student's answer with that question's correct option. The derived
 * answers list feeds both a correct/wrong pie chart and the questions fragment, so it must be
 * built before setupChart and setupQuestionsFragment run.
 */
package com.xf.erich.prep.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.AnswerWebModel;
import com.xf.erich.prep.entities.webModels.StudentPaperWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.fragments.TestPaperQuestionsFragment;
import com.xf.erich.prep.utilities.ChartHelper;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class StudentAnswersActivity extends GoBackActivityBase {

    private PieChart chart;
    private TestPaperWebModel model;
    private UserWebModel user;
    private TestPaperQuestionsFragment questionsFragment;
    private List<AnswerWebModel> answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_answers);

        model = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_TEST_PAPER));
        // Both extras are required: user is dereferenced on the next lines for the title.
        user = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_USER));
        ActionBar actionBar = setToolbarUp();
        actionBar.setTitle(String.format(getString(R.string.student_answers_format), user.getDisplayName()));

        chart = (PieChart) findViewById(R.id.chart);
        questionsFragment = (TestPaperQuestionsFragment) getSupportFragmentManager().findFragmentById(R.id.fm_questions);

        // Requires a student paper whose student equals user; get() on the empty result of
        // findFirst throws.
        StudentPaperWebModel spModel = Stream.of(model.getStudentPapers()).filter(sp -> sp.getStudent().equals(user)).findFirst().get();
        // Answers are index-aligned with the questions, so the student's answer list needs at
        // least as many entries as the paper's questions list.
        answers = Stream.ofRange(0, model.getQuestions().size())
                .map(i -> {
                    AnswerWebModel m = new AnswerWebModel();
                    m.setContent(spModel.getAnswers().get(i));
                    // An answer counts as correct only when the correct option equals the
                    // student's content.
                    m.setIsCorrect(model.getQuestions().get(i).getCorrectOption().equals(m.getContent()));
                    return m;
                })
                .collect(Collectors.toList());

        setupChart();

        setupQuestionsFragment();
    }

    private void setupChart() {

        // For example, 10 answers with 7 correct give an entry of 7 at x-index 0 and 3 at x-index
        // 1, matching the label order correct, wrong.
        long correct = Stream.of(answers).filter(a -> a.getIsCorrect()).count();
        List<String> xVals = new ArrayList<>();
        xVals.add(getString(R.string.correct));
        xVals.add(getString(R.string.wrong));

        List<Entry> yVals = new ArrayList<>();

        yVals.add(new Entry(correct, 0));
        yVals.add(new Entry(answers.size() - correct, 1));

        ChartHelper.setupChart(chart, getString(R.string.correct_rate), xVals, yVals);
    }

    private void setupQuestionsFragment() {
        // The count comes from getQuestionTotal, while the answers list was sized from the
        // questions list.
        questionsFragment.setQuestionCount(model.getQuestionTotal());
        questionsFragment.setCompletedAnswers(answers);
    }
}
