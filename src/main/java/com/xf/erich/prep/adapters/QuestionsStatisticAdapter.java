/*
 * Lists each question of a test paper with its correct option and how many student papers chose
 * it, as a count and a percentage. For each row it scans all student papers and compares the
 * answer at the row's position with the question's correct option. Rows with at least one correct
 * answer become clickable and open a question detail screen. The paper and the question are passed
 * as Parcels, and the hosting activity's slide-in transition follows.
 */
package com.xf.erich.prep.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.activities.QuestionActivity;
import com.xf.erich.prep.activities.TestPaperStatisticActivity;
import com.xf.erich.prep.entities.webModels.QuestionWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;

import java.text.NumberFormat;

import org.parceler.Parcels;

public class QuestionsStatisticAdapter extends RecyclerView.Adapter<QuestionsStatisticAdapter.QuestionViewHolder> {

    /**
     * Typed as the statistic activity so the click handler can call its slideIn after starting the
     * next screen.
     */
    private TestPaperStatisticActivity context;
    private LayoutInflater inflater;
    private TestPaperWebModel model;

    public QuestionsStatisticAdapter(TestPaperStatisticActivity context, TestPaperWebModel model) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.model = model;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int contentViewType) {
        return new QuestionViewHolder(
                inflater.inflate(R.layout.adapter_question_statistic, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        QuestionWebModel question = model.getQuestions().get(position);
        holder.number.setText(String.format(context.getString(R.string.question_no_format), question.getNumber()));
        holder.answer.setText(question.getCorrectOption());
        int total = model.getStudentPapers().size();
        // Assumes each student's answers list is ordered like the questions, so the row position
        // indexes both; a shorter answers list would throw.
        long correct = Stream.of(model.getStudentPapers())
                .filter(sp -> question.getCorrectOption().equals(sp.getAnswers().get(position)))
                .count();
        // Avoids dividing by zero when there are no student papers; 3 correct of 4 gives 0.75.
        double rate = total == 0 ? 0 : (double)correct / total;
        // The percent formatter renders 0.75 as 75% in the default locale, giving for example "3
        // (75%)".
        holder.correct.setText(String.format("%s (%s)", correct, NumberFormat.getPercentInstance().format(rate)));
        if (correct > 0) {
            holder.more.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra(Constant.BUNDLE_NAME_TEST_PAPER, Parcels.wrap(model));
                intent.putExtra(Constant.BUNDLE_NAME_QUESTION, Parcels.wrap(question));
                context.startActivity(intent);
                context.slideIn();
            });
        } else {
            // INVISIBLE keeps the arrow's space so rows stay aligned. The listener is cleared
            // because a recycled holder may still carry one from an earlier row.
            holder.more.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null question list counts as empty.
        return model.getQuestions() == null ? 0 : model.getQuestions().size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        TextView answer;
        TextView correct;
        ImageView more;

        public QuestionViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.tv_number);
            answer = view.findViewById(R.id.tv_answer);
            correct = view.findViewById(R.id.tv_correct);
            more = view.findViewById(R.id.iv_more);
        }
    }
}
