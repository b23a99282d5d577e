/*
 * Shows a list of questions as numbered rows of four radio options A to D, and records the chosen
 * letter back into each Question. Binding stores the Question in the radio group's tag and
 * restores its saved answer. The group's change listener then reads that tag and writes the
 * checked button's text as the answer, so the Question list itself holds the answers. A footer is
 * built only when getFooterId() gives a positive layout id, and the divider library asks
 * shouldHideDivider which rows get a divider.
 */
package com.xf.erich.prep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf.erich.prep.App;
import com.xf.erich.prep.R;
import com.xf.erich.prep.entities.Question;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.widgets.HeaderFooterRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

public abstract class QuestionsOptionsAdapter
        extends HeaderFooterRecyclerViewAdapter<QuestionsOptionsAdapter.QuestionViewHolder,
        RecyclerView.ViewHolder, QuestionsOptionsAdapter.FooterViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    /**
     * When false, the divider under the last question row is hidden too; see shouldHideDivider.
     */
    private final boolean SHOW_LAST_CONTENT_DIVIDER = false;
    private List<Question> list;
    private LayoutInflater inflater;
    private boolean isReadonly;

    public QuestionsOptionsAdapter(Context context, List<Question> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    protected int getHeaderId() {
        // Returns 0 and the header factory below returns null, so this adapter supplies no header
        // view.
        return 0;
    }

    @Override
    protected int getContentCount() {
        return list.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected QuestionViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        return new QuestionViewHolder(
                inflater.inflate(R.layout.adapter_question_options, parent, false));
    }

    @Override
    protected FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // A footer view is inflated only for a positive layout id; 0 or less yields null.
        return getFooterId() > 0
                ? new FooterViewHolder(inflater.inflate(getFooterId(), parent, false))
                : null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder) {
    }

    @Override
    protected void onBindContentViewHolder(QuestionViewHolder holder, int position) {
        Question item = list.get(position);
        // getIndex is zero-based, so index 0 is shown as question 1.
        holder.number.setText(String.format(
                App.getContext().getString(R.string.question_no_format), item.getIndex() + 1));
        // A null or false correctness flag hides the mark; only TRUE shows it.
        holder.correct.setVisibility(item.getIsCorrect() == Boolean.TRUE ? View.VISIBLE : View.GONE);
        // The tag must be set before check() below, because check fires the change listener, which
        // reads this tag to find the Question to update; set later, a recycled holder's previous
        // Question would receive the answer.
        holder.options.setTag(item);
        if (StringUtil.isNullOrEmpty(item.getAnswer())) {
            // clearCheck reports NO_ID to the listener, which ignores it, so clearing the view
            // never erases a stored answer.
            holder.options.clearCheck();
        } else {
            holder.options.check(optionToRadioId(item.getAnswer()));
        }
    }

    @Override
    protected void onBindFooterViewHolder(FooterViewHolder holder) {
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // With the flag false and 5 questions, the cutoff is 4, so position 4 and beyond (the last
        // row and anything after it) get no divider.
        int lastContentDividerIndex = SHOW_LAST_CONTENT_DIVIDER
                ? getContentCount() : getContentCount() - 1;
        return position >= lastContentDividerIndex;
    }

    /**
     * Maps an answer letter to its radio button id; anything other than exactly "A" to "D" throws,
     * so stored answers must use these letters.
     */
    private int optionToRadioId(String option) {
        int radioId;
        switch (option) {
        case "A":
            radioId = R.id.rb_option_a;
            break;
        case "B":
            radioId = R.id.rb_option_b;
            break;
        case "C":
            radioId = R.id.rb_option_c;
            break;
        case "D":
            radioId = R.id.rb_option_d;
            break;
        default:
            throw new IllegalStateException("Option radio button is not found.");
        }
        return radioId;
    }

    public boolean getIsReadonly() {
        return isReadonly;
    }

    /**
     * Read only when a holder is constructed, so it must be set before rows are created to affect
     * their buttons.
     */
    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        ImageView correct;
        RadioGroup options;
        /**
         * Holds the button the listener last found checked.
         */
        RadioButton option;

        public QuestionViewHolder(final View view) {
            super(view);
            number = view.findViewById(R.id.tv_number);
            correct = view.findViewById(R.id.iv_correct);
            options = view.findViewById(R.id.rg_options);

            // The checked button's text is the option letter stored as the answer
            options.setOnCheckedChangeListener((group, checkedId) -> {
                // Skips the NO_ID event that clearCheck sends.
                if (checkedId != RadioGroup.NO_ID) {
                    Question question = (Question)options.getTag();
                    option = view.findViewById(checkedId);
                    question.setAnswer(option.getText().toString());
                }
            });

            for (int id : new int[] {R.id.rb_option_a, R.id.rb_option_b, R.id.rb_option_c, R.id.rb_option_d}) {
                RadioButton option = view.findViewById(id);
                // Each button's enabled state is fixed here from isReadonly at creation time;
                // binding does not refresh it.
                option.setEnabled(!isReadonly);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
