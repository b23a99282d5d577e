/*
 * Checks the teacher's statistics, completion, question and student-answer screens against the
 * server. Setup goes through RestApiClient: three students become apprentices of the teacher, two
 * of them answer the quiz, and the teacher is left signed in. Each test opens the statistics from
 * the main list through openStatistic and reads rows, text blocks and pie slices through the base
 * helpers. The expected percentages follow from the two answer sets recorded in setup.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.xf.erich.prep.activities.AnswerTestPaperActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.QuestionActivity;
import com.xf.erich.prep.activities.StudentAnswersActivity;
import com.xf.erich.prep.activities.TestPaperCompletionActivity;
import com.xf.erich.prep.activities.TestPaperStatisticActivity;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.DateFormatter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 to 11: a teacher's statistics of a paper (correct A B C) that Ann answered A C D, Cid
 * answered A B D, and their third student Bob did not answer.
 */
public class TestPaperStatisticTest extends TestPaperTestBase {
    private String ann, bob, cid;
    private long id;

    @Before
    public void setUpAnsweredPaper() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        // A one-question paper is created first, so the quiz becomes the newest paper and
        // createPaper's first-of-list id is the quiz's.
        createPaper("Other", "D");
        id = createPaper("Quiz", "A", "B", "C");
        ann = newUserName("ann");
        bob = newUserName("bob");
        cid = newUserName("cid");
        // Each student, just signed up, becomes an apprentice of the teacher, so the completion
        // list holds all three students, Bob included.
        for (String student : new String[]{ann, bob, cid}) {
            signUp(student, PrepRole.STUDENT);
            RestApiClient.getInstance().apprentice(teacher);
        }
        signIn(ann, "secret1");
        answer(id, "A", "C", "D");
        signIn(cid, "secret1");
        answer(id, "A", "B", "D");
        // The teacher signs in last, so every screen the tests open is the teacher's view.
        signIn(teacher, "secret1");
    }

    @Test
    public void statisticsShowRatesAndUpdatedCorrectOptions() throws Exception {
        TestPaperStatisticActivity statistic = openStatistic();
        assertEquals(DateFormatter.toLongFriendlyString(listPapers().get(0).getCreatedAt()),
                valueOf(statistic.findViewById(R.id.tb_created_at)));
        assertEquals("2", valueOf(statistic.findViewById(R.id.tb_completed_count)));
        RecyclerView questions = statistic.findViewById(R.id.rv_questions);
        // Rates are taken over the 2 who completed: both answered A (100%), only Cid B (50%),
        // nobody C (0%). A zero row shows no more arrow.
        assertEquals("Question 1 A 2 (100%) more, Question 2 B 1 (50%) more, Question 3 C 0 (0%)", statistic(questions));

        shadowOf(statistic).clickMenuItem(R.id.action_update_answers);
        Intent updateIntent = nextStarted();
        AnswerTestPaperActivity update = launch(updateIntent);
        List<View> rows = rows(update.findViewById(R.id.fm_questions));
        // Rows 0 to 2 are the questions, showing the current correct options, and row 3 is the
        // submit row clicked below.
        assertEquals("A, B, C", checked(rows.subList(0, 3)));
        pick(rows.get(2), "D");
        rows.get(3).performClick();
        waitFor(update::isFinishing);
        // Hands the finished update's result code and intent back to the statistics, whose
        // refreshed rows are checked next.
        shadowOf(statistic).receiveResult(updateIntent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // With D now correct, both students' D counts for question 3, giving 2 of 2 (100%).
        assertEquals("Question 1 A 2 (100%) more, Question 2 B 1 (50%) more, Question 3 D 2 (100%) more", statistic(questions));
        assertEquals("ABD", correctOptions(id));

        shadowOf(statistic).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(statistic).getResultCode());
    }

    /** Real text measuring wraps the long created date; frames run only as the clock moves, so a wait can end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statisticsSettleWhenCreatedDateWraps() throws Exception {
        ShadowChoreographer.setPaused(true);
        View created = openStatistic().findViewById(R.id.tb_created_at);
        // Two or more lines proves the long date really wrapped under native text measuring.
        assertTrue(valueView(created).getLineCount() >= 2);
        waitFor(() -> !created.getRootView().isLayoutRequested());
    }

    @Test
    public void completionRanksStudentsAndOpensAnswersOfCompletedOne() throws Exception {
        openStatistic().findViewById(R.id.tb_completed_count).performClick();
        TestPaperCompletionActivity completion = launch(nextStarted());
        RecyclerView users = completion.findViewById(R.id.rv_users);
        waitFor(() -> users.getAdapter() != null);
        // Ann and Cid answered and Bob did not, giving 2 completed slices against 1.
        assertEquals("Completed=2 Not completed=1", slices(completion));
        List<View> rows = rows(users);
        // Ranked by score: Cid got A and B right (2/3, 67%), and Ann got only A right (1/3, 33%).
        // Bob is last and has no more arrow.
        assertEquals(name(cid) + " 2/3 (67%) more, " + name(ann) + " 1/3 (33%) more, " + name(bob) + " Not completed",
                texts(rows, R.id.tv_name, R.id.tv_value));
        rows.get(2).performClick();
        // Bob has no answers, so tapping his row must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        rows.get(0).performClick();
        StudentAnswersActivity answers = launch(nextStarted());
        assertEquals("Answers of Name of " + cid, answers.getSupportActionBar().getTitle());
        assertEquals("Correct=2 Wrong=1", slices(answers));
        // Cid's D differs from the correct C, so only the first two rows are marked correct, and
        // every row is read-only.
        assertEquals("A readonly correct, B readonly correct, D readonly", checked(rows(answers.findViewById(R.id.fm_questions))));
    }

    @Test
    public void questionListsStudentsByAnswerAndOpensTheirAnswers() throws Exception {
        List<View> questions = rows(openStatistic().findViewById(R.id.rv_questions));
        questions.get(2).performClick();
        // Question 3 has no answering students, so its row opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        questions.get(1).performClick();
        QuestionActivity question = launch(nextStarted());
        // For question 2, Cid chose B and Ann chose C.
        assertEquals("B=1 C=1", slices(question));
        List<View> rows = rows(question.findViewById(R.id.rv_users));
        assertEquals(name(cid) + " B more, " + name(ann) + " C more", texts(rows, R.id.tv_name, R.id.tv_value));

        rows.get(1).performClick();
        StudentAnswersActivity answers = launch(nextStarted());
        // Ann's A C D against A B C gives 1 correct and 2 wrong.
        assertEquals("Correct=1 Wrong=2", slices(answers));
        assertEquals("A readonly correct, C readonly, D readonly", checked(rows(answers.findViewById(R.id.fm_questions))));
    }

    /** Opens the paper as the teacher does: from the main list. */
    private static TestPaperStatisticActivity openStatistic() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The list view may not exist right after launch, so its presence is awaited before it is
        // read.
        waitFor(() -> main.findViewById(R.id.rv_test_papers) != null);
        RecyclerView list = main.findViewById(R.id.rv_test_papers);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        rows(list).get(1).performClick();
        TestPaperStatisticActivity statistic = launch(nextStarted());
        RecyclerView questions = statistic.findViewById(R.id.rv_questions);
        // The adapter is set only once the statistics have loaded, and rows() needs it.
        waitFor(() -> questions.getAdapter() != null);
        return statistic;
    }

    private static String name(String userName) {
        // The expected text of a user row, e.g. "Name of x (x)" for user name x.
        return "Name of " + userName + " (" + userName + ")";
    }

    private static String statistic(RecyclerView questions) {
        return texts(rows(questions), R.id.tv_number, R.id.tv_answer, R.id.tv_correct);
    }

    private static String slices(Activity activity) {
        PieData data = ((PieChart) activity.findViewById(R.id.chart)).getData();
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < data.getXVals().size(); i++) {
            // Each slice is written as its label and whole value, e.g. "Correct=2".
            slices.add(data.getXVals().get(i) + "=" + (int) data.getDataSet().getYVals().get(i).getVal());
        }
        return String.join(" ", slices);
    }
}
