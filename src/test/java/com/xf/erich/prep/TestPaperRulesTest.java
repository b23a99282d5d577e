/*
 * Checks the rules the test paper screens depend on, one small piece at a time. It covers the pie
 * chart helper, the questions fragment, header and footer positions in the adapter, date bucketing
 * and Parceler round trips through an Intent. The last test pages through the list of papers under
 * a different default time zone. roundTrip and bindAll are the helpers that the parcel and adapter
 * tests go through.
 */
package com.xf.erich.prep;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.xf.erich.prep.entities.criteria.TestPaperCriteria;
import com.xf.erich.prep.entities.webModels.AnswerWebModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.QuestionWebModel;
import com.xf.erich.prep.entities.webModels.QuestionWebModel$$Parcelable;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.fragments.TestPaperQuestionsFragment;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.ChartHelper;
import com.xf.erich.prep.utilities.DateFormatter;
import com.xf.erich.prep.utilities.GsonHelper;
import com.xf.erich.prep.widgets.HeaderFooterRecyclerViewAdapter;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the test paper jobs rest on. */
public class TestPaperRulesTest extends TestPaperTestBase {

    @Test
    public void chartDropsSlicesThatAreNotPositive() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        // The entries hold the values 0, 2, -1 and 3 at x indexes 0 to 3. Only b (2) and d (3) are
        // positive, so they are the only slices left, and the second kept slice still carries the
        // value 3.
        ChartHelper.setupChart(chart, "d", new ArrayList<>(Arrays.asList("a", "b", "c", "d")),
                new ArrayList<>(Arrays.asList(new Entry(0, 0), new Entry(2, 1), new Entry(-1, 2), new Entry(3, 3))));
        assertEquals(Arrays.asList("b", "d"), chart.getData().getXVals());
        assertEquals(3f, chart.getData().getDataSet().getYVals().get(1).getVal(), 0);
    }

    @Test
    public void questionsFragmentKeepsAnswersAndChecksEveryQuestionAndLength() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestPaperQuestionsFragment fragment = new TestPaperQuestionsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        // Three question rows are made, numbered from "Question 1".
        fragment.setQuestionCount(3);
        List<View> rows = rows(list);
        assertEquals("Question 3", text(rows.get(2), R.id.tv_number));
        for (String letter : new String[]{"A", "B", "C", "D"}) {
            // Picking every letter in turn on the first row leaves the last one picked, D, as its
            // answer.
            pick(rows.get(0), letter);
            assertEquals(letter, fragment.getQuestions().get(0).getAnswer());
        }
        pick(rows.get(2), "B");
        // Growing the list to five keeps D and B and adds empty answers. The fifth question's
        // index is 4, so indexes start at 0.
        fragment.setQuestionCount(5);
        assertEquals("D, , B, , ", checked(rows(list)));
        assertEquals(4, fragment.getQuestions().get(4).getIndex());
        // Shrinking to two drops the third question. Question 2 is empty, so validate fails and
        // shows a toast until A is picked.
        fragment.setQuestionCount(2);
        assertFalse(fragment.validate());
        assertEquals("Please answer every question", ShadowToast.getTextOfLatestToast());
        pick(rows(list).get(1), "A");
        assertTrue(fragment.validate());
        try {
            // Three correct options and one completed answer do not match the two questions, so
            // each setter throws IllegalStateException. The answers stay unchanged, as the final
            // check shows.
            fragment.setCorrectOptions(Collections.nCopies(3, new QuestionWebModel()));
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            fragment.setCompletedAnswers(Collections.singletonList(new AnswerWebModel()));
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("D, A", checked(rows(list)));
    }

    @Test
    public void headerAndFooterShiftContentPositions() {
        // A header or footer id of 0 means that part is absent. Content positions start at 0
        // either way: with a header, adapter position 1 binds c0.
        assertEquals("h c0 c1 c2 f", bindAll(1, 1));
        assertEquals("c0 c1 c2 f", bindAll(0, 1));
        assertEquals("h c0 c1 c2", bindAll(1, 0));
    }

    @Test
    public void datesFallIntoDayBuckets() {
        // m is midnight at the start of today in local time. Adding or subtracting a whole day
        // plus an hour places each instant firmly inside its bucket.
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        long m = c.getTimeInMillis(), h = 3600000, d = DateFormatter.ONE_DAY;
        DateFormat date = DateFormat.getDateInstance(DateFormat.SHORT);
        // The seven instants run newest first and are matched in order against the expected
        // strings. Beyond two days either way the short date is shown, and today shows the short
        // time.
        assertEquals(Arrays.asList(date.format(new Date(m + 3 * d + h)), "The day after tomorrow", "Tomorrow",
                DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(m + h)), "Yesterday",
                "The day before yesterday", date.format(new Date(m - 2 * d - h))),
                LongStream.of(m + 3 * d + h, m + 2 * d + h, m + d + h, m + h, m, m - d - h, m - 2 * d - h)
                        .mapToObj(t -> DateFormatter.toShortFriendlyString(new Date(t))).collect(Collectors.toList()));
    }

    @Test
    public void papersAndQuestionsSurviveParcelsThroughAnIntent() {
        // 5000000000 is above the int range, so the id must survive as a long. The null entry in
        // StudentPapers must also survive the round trip.
        String json = "{\"Id\":5000000000,\"Name\":\"Quiz\",\"Creator\":{\"UserName\":\"t\",\"Name\":\"T\",\"AvatarId\":3},"
                + "\"CreatedAt\":\"2020-01-02T03:04:05+0000\",\"QuestionTotal\":2,"
                + "\"StudentPapers\":[{\"Student\":{\"UserName\":\"s\"},\"Answers\":[\"A\",\"D\"]},null],"
                + "\"Questions\":[{\"Number\":1,\"CorrectOption\":\"A\"},{\"Number\":2,\"CorrectOption\":\"B\"}],"
                + "\"IsCompleted\":true,\"Answers\":[{\"Content\":\"A\",\"IsCorrect\":true},{\"Content\":\"C\"}]}";
        TestPaperWebModel paper = GsonHelper.getGson().fromJson(json, TestPaperWebModel.class);
        // Each model is compared through its Gson JSON before and after the parcel trip, so every
        // serialised field counts.
        assertEquals(GsonHelper.getGson().toJson(paper), GsonHelper.getGson().toJson(roundTrip(paper)));
        // A null IsCompleted together with a set Completed count must also survive the trip.
        paper.setIsCompleted(null);
        paper.setCompleted(7);
        assertEquals(GsonHelper.getGson().toJson(paper), GsonHelper.getGson().toJson(roundTrip(paper)));

        QuestionWebModel question = paper.getQuestions().get(1);
        // Parceler wraps a question in its generated QuestionWebModel$$Parcelable.
        assertTrue(Parcels.wrap(question) instanceof QuestionWebModel$$Parcelable);
        assertEquals(GsonHelper.getGson().toJson(question), GsonHelper.getGson().toJson(roundTrip(question)));
    }

    @Test
    public void listPagesStrictlyBeforeFromInTheUsersTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is changed so that createdAt values go through a zone that is not
        // UTC. The finally block puts the old zone back for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            signUp(newUserName("teach"), PrepRole.TEACHER);
            createPaper("Old", "A");
            createPaper("New", "B");
            List<TestPaperWebModel> all = listPapers();
            assertEquals("New", all.get(0).getName());
            TestPaperCriteria criteria = new TestPaperCriteria();
            // From is strict: starting at the newest paper's time returns only Old, and starting
            // at Old's time returns nothing.
            criteria.setFrom(all.get(0).getCreatedAt());
            assertEquals("Old", RestApiClient.getInstance().listTestPapers(criteria).getTestPapers().get(0).getName());
            criteria.setFrom(all.get(1).getCreatedAt());
            assertTrue(RestApiClient.getInstance().listTestPapers(criteria).getTestPapers().isEmpty());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static <T> T roundTrip(T model) {
        // The model is written into a real Parcel and read back through Intent.CREATOR, as happens
        // between activities.
        Intent intent = new Intent().putExtra("model", Parcels.wrap(model));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that reading starts where writing began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // This class loader lets the extras find the Parceler classes when they are unparcelled.
        copy.setExtrasClassLoader(TestPaperRulesTest.class.getClassLoader());
        return Parcels.unwrap(copy.getParcelableExtra("model"));
    }

    private static String bindAll(int header, int footer) {
        StringBuilder bound = new StringBuilder();
        // The content holders are never created or used, so null holders are enough. Each bind
        // only records what it bound.
        HeaderFooterRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> adapter =
                new HeaderFooterRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
                    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) { return null; }
                    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) { bound.append(" c").append(position); }
                    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) { return null; }
                    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) { bound.append(" h"); }
                    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) { return null; }
                    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) { bound.append(" f"); }
                    protected int getHeaderId() { return header; }
                    protected int getFooterId() { return footer; }
                    protected int getContentCount() { return 3; }
                };
        // Binds every adapter position in order. trim drops the leading space, so (1, 1) gives "h
        // c0 c1 c2 f".
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(null, i);
        }
        return bound.toString().trim();
    }
}
