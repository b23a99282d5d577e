/*
 * Runs the test paper screens end to end. The first test covers the teacher's paged, newest-first
 * list, the question and completion counts, and a showcase that appears only once. The second
 * covers creating a paper, with count checks, a screen rotation and the list refreshing after the
 * result. The third covers a student whose list becomes empty on refresh. In every assertion the
 * adapter's item count is one more than the number of papers, and the first paper sits at position
 * 1.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.xf.erich.prep.activities.CreateTestPaperActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.serviceClients.RestApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the main list of test papers, and creating a paper. */
public class TestPaperListTest extends TestPaperTestBase {

    @Test
    public void teacherSeesNewestPapersInPagesWithCountsAndShowcaseOnce() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        // Eleven papers are made. P11 has three questions, and a student apprenticed to the
        // teacher answers it, so it shows "1 completed".
        for (int i = 1; i <= 10; i++) {
            createPaper("P" + i, "A");
        }
        long last = createPaper("P11", "A", "B", "C");
        signUp(newUserName("stud"), PrepRole.STUDENT);
        RestApiClient.getInstance().apprentice(teacher);
        answer(last, "A", "B", "D");
        // The teacher signs in again because answering the paper required the student to be signed
        // in.
        signIn(teacher, "secret1");

        MainActivity main = launch(MainActivity.class);
        assertEquals("Name of " + teacher + " (" + teacher + ")", text(main.findViewById(R.id.navigation_view), R.id.tv_full_name));
        ShowcaseView showcase = showcaseOf(main);
        assertTrue(showcase.isShowing());
        showcase.findViewById(R.id.showcase_button).performClick();
        waitFor(() -> !showcase.isShowing());

        RecyclerView list = main.findViewById(R.id.rv_test_papers);
        // Eleven items means ten papers plus the one extra row, so the first page holds ten
        // papers.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("P11", text(first, R.id.tv_name));
        assertEquals("3 questions", text(first, R.id.tv_question_total));
        assertEquals("1 completed", text(first, R.id.tv_completed_count));
        // The done mark stays hidden on this row in the teacher's list.
        assertEquals(View.GONE, first.findViewById(R.id.iv_done).getVisibility());

        // Scrolling far down loads the next page. That page holds only P1, which brings the count
        // to 12.
        list.scrollBy(0, 3000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        List<View> rows = rows(list);
        for (int i = 1; i <= 11; i++) {
            // The rows run newest first: i = 1 gives P11 and i = 11 gives P1.
            assertEquals("P" + (12 - i), text(rows.get(i), R.id.tv_name));
        }

        createPaper("P12", "B");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read by reflection and called directly, just as a swipe would
        // call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Refresh reloads only the first page of ten papers, so the count falls back to 11 with
        // the new P12 at the top.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("P12", text(rows(list).get(1), R.id.tv_name));

        // A second launch does not show the showcase again.
        assertFalse(showcaseOf(launch(MainActivity.class)).isShowing());
    }

    @Test
    public void teacherCreatesPaperAndListRefreshes() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        // The controller is kept so that the main screen can be recreated later, before the result
        // is delivered to it.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_create_test_paper).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_create_test_paper);
        Intent createIntent = nextStarted();
        ActivityController<CreateTestPaperActivity> controller =
                Robolectric.buildActivity(CreateTestPaperActivity.class, createIntent).setup();
        CreateTestPaperActivity create = controller.get();

        EditText name = create.findViewById(R.id.et_name);
        EditText count = create.findViewById(R.id.et_count);
        // The "next" button is the third child of the name field's parent. It is found by
        // position, so changing that layout breaks this lookup.
        View next = ((ViewGroup) name.getParent()).getChildAt(2);
        next.performClick();
        assertEquals("Cannot be empty", name.getError().toString());
        assertEquals("Cannot be empty", count.getError().toString());
        name.setText("Quiz");
        count.setText("0");
        next.performClick();
        assertEquals("Not a valid number of questions", count.getError().toString());
        // A count far above the int range is rejected with the same message as 0.
        count.setText("99999999999");
        next.performClick();
        assertEquals("Not a valid number of questions", count.getError().toString());
        count.setText("3");
        next.performClick();
        assertEquals(1, ((ViewPager) create.findViewById(R.id.view_pager)).getCurrentItem());

        // the screen turns: the pages come back restored, and the user goes back and on again
        create = controller.recreate().get();
        ViewPager pager = create.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        create.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        ((ViewGroup) create.findViewById(R.id.et_name).getParent()).getChildAt(2).performClick();
        assertEquals(1, pager.getCurrentItem());

        RecyclerView questions = create.findViewById(R.id.rv_questions);
        List<View> rows = rows(questions);
        // The list has four rows: one for each of the three questions plus a last row. Clicking
        // that last row submits the paper.
        assertEquals(4, rows.size());
        pick(rows.get(0), "A");
        pick(rows.get(1), "B");
        rows.get(3).performClick();
        // The third question has no answer yet, so submitting only shows a toast.
        assertEquals("Please answer every question", waitForToast());
        pick(rows.get(2), "C");
        rows.get(3).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        main = mainController.recreate().get();
        RecyclerView list = main.findViewById(R.id.rv_test_papers);
        // The main screen is recreated first and then handed the result, the same order a rotation
        // would produce. The result makes it reload to two items: the extra row and Quiz.
        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = rows(list).get(1);
        assertEquals("Quiz", text(row, R.id.tv_name));
        assertEquals("3 questions", text(row, R.id.tv_question_total));
        assertEquals("0 completed", text(row, R.id.tv_completed_count));
        assertEquals("ABC", correctOptions(listPapers().get(0).getId()));
    }

    @Test
    public void studentWhoseListEmptiesOnRefreshSeesNoRowsAndScrolls() throws Exception {
        String teacher = newUserName("teach");
        signUp(teacher, PrepRole.TEACHER);
        // Eight papers plus the extra row give the student nine items.
        for (int i = 1; i <= 8; i++) {
            createPaper("P" + i, "A");
        }
        String student = newUserName("stud");
        signUp(student, PrepRole.STUDENT);
        RestApiClient.getInstance().apprentice(teacher);
        RecyclerView list = launch(MainActivity.class).findViewById(R.id.rv_test_papers);
        waitFor(() -> list.getAdapter().getItemCount() == 9);

        signIn(teacher, "secret1");
        // Only the teacher can remove the apprentice, so the test signs in as the teacher, removes
        // the student and signs in as the student again.
        RestApiClient.getInstance().unapprentice(student);
        signIn(student, "secret1");
        SwipeRefreshLayout swipe = list.getRootView().findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set to true first so that waiting for it to turn off shows the reload has
        // finished.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        list.scrollBy(0, 3000);
        // Only the single extra row is left. Scrolling an empty list must not add anything.
        assertEquals(1, list.getChildCount());
    }

    /**
     * The showcase is taken to be the last child of the content view. The cast fails if anything
     * is added after it.
     */
    private static ShowcaseView showcaseOf(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
    }
}
