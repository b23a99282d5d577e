package com.xf.erich.prep;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf.erich.prep.entities.criteria.TestPaperCriteria;
import com.xf.erich.prep.entities.webModels.AnswerRequestWebModel;
import com.xf.erich.prep.entities.webModels.NewTestPaperRequestWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Helpers for the test paper jobs: papers and answers set up through RestApiClient, and list rows. */
public abstract class TestPaperTestBase extends AppTestBase {

    /** The signed-in teacher creates a paper with these correct options and gets its id back. */
    protected static long createPaper(String name, String... correct) throws Exception {
        NewTestPaperRequestWebModel model = new NewTestPaperRequestWebModel();
        model.setName(name);
        model.setQuestionTotal(correct.length);
        model.setCorrectOptions(Arrays.asList(correct));
        RestApiClient.getInstance().createTestPaper(model);
        return listPapers().get(0).getId();
    }

    /** The signed-in user's newest page of papers, as the app asks for it. */
    protected static List<TestPaperWebModel> listPapers() throws Exception {
        TestPaperCriteria criteria = new TestPaperCriteria();
        criteria.setFrom(new Date(System.currentTimeMillis() + 2000));
        return RestApiClient.getInstance().listTestPapers(criteria).getTestPapers();
    }

    /** The correct options the server holds for a paper, e.g. "ABC". */
    protected static String correctOptions(long id) throws Exception {
        StringBuilder options = new StringBuilder();
        RestApiClient.getInstance().getTestPaper(id).getQuestions().forEach(q -> options.append(q.getCorrectOption()));
        return options.toString();
    }

    /** The signed-in student answers a paper. */
    protected static void answer(long id, String... answers) throws Exception {
        AnswerRequestWebModel model = new AnswerRequestWebModel();
        model.setTestPaperId(id);
        model.setAnswers(Arrays.asList(answers));
        RestApiClient.getInstance().answerTestPaper(model);
    }

    /** Lays the list out tall enough for every row, and returns the rows in adapter order. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of a TextBlock that shows its value. */
    protected static TextView valueView(View block) {
        return (TextView) ((ViewGroup) ((ViewGroup) block).getChildAt(0)).getChildAt(1);
    }

    protected static String valueOf(View block) {
        return valueView(block).getText().toString();
    }

    /** Taps the option with this letter in a question row. */
    protected static void pick(View row, String letter) {
        RadioGroup options = row.findViewById(R.id.rg_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().equals(letter)) {
                option.performClick();
            }
        }
    }

    /** Per question row: the checked letter, then " readonly" if it cannot be changed, " correct" if marked. */
    protected static String checked(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            RadioGroup options = row.findViewById(R.id.rg_options);
            RadioButton option = row.findViewById(options.getCheckedRadioButtonId());
            texts.add((option == null ? "" : option.getText().toString())
                    + (options.getChildAt(0).isEnabled() ? "" : " readonly")
                    + (row.findViewById(R.id.iv_correct).getVisibility() == View.VISIBLE ? " correct" : ""));
        }
        return String.join(", ", texts);
    }

    /** Per row: the texts of these views, then " more" if its more arrow shows. */
    protected static String texts(List<View> rows, int... ids) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() == 0 ? "" : " ").append(text(row, id));
            }
            texts.add(text + (row.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE ? " more" : ""));
        }
        return String.join(", ", texts);
    }
}
