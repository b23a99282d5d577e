/*
 * Runs a student through answering a teacher's paper under Robolectric: a teacher signs up and
 * creates the paper through the REST client, then a student signs up and connects to that teacher.
 * Later client calls act as the user who signed up last, so the activities run as the student. The
 * first test covers validation, the stored answers, the list refresh after the result and the
 * read-only view. The second drops the connection while a paper is open and checks the failure
 * path.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.xf.erich.prep.activities.AnswerTestPaperActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.entities.webModels.AnswerWebModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.serviceClients.RestApiClient;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a student answers a paper of their teacher, then sees it done and read-only. */
public class AnswerTestPaperTest extends TestPaperTestBase {

    @Test
    public void studentAnswersPaperThenSeesItDoneAndReadOnly() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        // Three correct options make three questions, so the answer screen shows rows 0 to 2 with
        // the submit row at 3.
        long id = createPaper("Quiz", "A", "B", "C");
        signUp(newUserName("stud"), PrepRole.STUDENT);
        // Runs as the student, connecting to the teacher so the paper appears in the student's
        // list.
        RestApiClient.getInstance().apprentice(teacher);

        MainActivity main = launch(MainActivity.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_create_test_paper).isVisible());
        RecyclerView list = main.findViewById(R.id.rv_test_papers);
        // The adapter counts two items and the paper row is at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = rows(list).get(1);
        assertEquals(View.GONE, row.findViewById(R.id.iv_done).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.teacher_right_layout).getVisibility());
        row.performClick();
        // The intent is kept so it can be handed back to MainActivity with the result.
        Intent answerIntent = nextStarted();
        AnswerTestPaperActivity answer = launch(answerIntent);
        assertEquals("Quiz", answer.getSupportActionBar().getTitle());

        List<View> rows = rows(answer.findViewById(R.id.fm_questions));
        assertEquals(4, rows.size());
        pick(rows.get(0), "A");
        pick(rows.get(1), "C");
        // Question 3 is still unanswered, so submitting is refused and the screen stays open.
        rows.get(3).performClick();
        assertEquals("Please answer every question", waitForToast());
        pick(rows.get(2), "C");
        rows.get(3).performClick();
        waitFor(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        assertEquals("A C C", RestApiClient.getInstance().getTestPaper(id).getAnswers().stream()
                .map(AnswerWebModel::getContent).collect(Collectors.joining(" ")));

        // Robolectric does not deliver results by itself; handing this one over makes the main
        // list reload and show the done mark.
        shadowOf(main).receiveResult(answerIntent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && rows(list).get(1).findViewById(R.id.iv_done).getVisibility() == View.VISIBLE);
        rows(list).get(1).performClick();
        AnswerTestPaperActivity done = launch(nextStarted());
        rows = rows(done.findViewById(R.id.fm_questions));
        // The key is A, B, C, so the picks A, C, C give correct, wrong, correct.
        assertEquals("A readonly correct, C readonly, C readonly correct", checked(rows));
    }

    @Test
    public void refusedAnswerShowsToastAndKeepsPaperOpen() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        createPaper("Quiz", "A");
        signUp(newUserName("stud"), PrepRole.STUDENT);
        RestApiClient.getInstance().apprentice(teacher);
        RecyclerView list = launch(MainActivity.class).findViewById(R.id.rv_test_papers);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        rows(list).get(1).performClick();
        AnswerTestPaperActivity answer = launch(nextStarted());
        // Removing the connection after the paper opened makes the server refuse the answer.
        RestApiClient.getInstance().unapprentice(teacher);
        List<View> rows = rows(answer.findViewById(R.id.fm_questions));
        pick(rows.get(0), "A");
        rows.get(1).performClick();
        assertEquals("Cannot connect to the server", waitForToast());
        assertFalse(answer.isFinishing());
    }
}
