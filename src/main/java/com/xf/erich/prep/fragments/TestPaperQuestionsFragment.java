/*
 * Shows a RecyclerView of Question rows whose list this fragment owns, and reshapes or fills that
 * list when its host calls in. onViewCreated must run first, because it creates the list and the
 * adapter that every other method uses. setQuestionCount grows or trims the list by position,
 * setCorrectOptions and setCompletedAnswers copy answers in by index from web models of matching
 * length, and validate checks that each question has an answer. Each method that changes the list
 * ends with notifyDataSetChanged.
 */
package com.xf.erich.prep.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xf.erich.prep.R;
import com.xf.erich.prep.adapters.QuestionsOptionsAdapter;
import com.xf.erich.prep.entities.Question;
import com.xf.erich.prep.entities.webModels.AnswerWebModel;
import com.xf.erich.prep.entities.webModels.QuestionWebModel;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.widgets.FixedLinearLayoutManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TestPaperQuestionsFragment extends Fragment {
    //UI bindings
    private RecyclerView questionsRecyclerView;

    //Variables
    private QuestionsOptionsAdapter adapter;
    /**
     * Null until onViewCreated, and handed to the adapter there.
     */
    private List<Question> questions;
    /**
     * Reached by the adapter through getFooterId, and stays 0 until setFooterId is called.
     */
    private int footerId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_paper_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        questionsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_questions);
        LinearLayoutManager layoutManager = new FixedLinearLayoutManager(getActivity());
        questionsRecyclerView.setLayoutManager(layoutManager);
        questions = new ArrayList<>();
        // The override reads footerId on every call, so a setFooterId made after the adapter
        // exists is still seen on later calls.
        adapter = new QuestionsOptionsAdapter(getActivity(), questions) {
            @Override
            protected int getFooterId() {
                return TestPaperQuestionsFragment.this.footerId;
            }
        };
        questionsRecyclerView.setAdapter(adapter);
        // The adapter also acts as the visibility provider that decides which dividers are drawn.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.divider)
                .visibilityProvider(adapter)
                .build();
        questionsRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Only the tail changes, so existing questions keep their answers. Going from 5 to 3 removes
     * indices 4 then 3, going from 3 to 5 adds Question(3) and Question(4), and equal sizes just
     * refresh.
     */
    public void setQuestionCount(int count) {
        if (questions.size() > count) {
            // Removing from the end means the remaining indices never shift while the loop runs.
            for (int i = questions.size() - 1; i >= count; i--)
                questions.remove(i);
        }
        else if (questions.size() < count) {
            for (int i = questions.size(); i < count; i++)
                questions.add(new Question(i));
        }
        adapter.notifyDataSetChanged();
    }

    public void setCorrectOptions(List<QuestionWebModel> questionWebModels) {
        // Web models are paired with questions by position, so the lengths must match; a mismatch
        // throws before any question is changed.
        if (questions.size() != questionWebModels.size())
            throw new IllegalStateException();

        for (int i = 0; i < questionWebModels.size(); i++)
            questions.get(i).setAnswer(questionWebModels.get(i).getCorrectOption());
        adapter.notifyDataSetChanged();
    }

    public void setCompletedAnswers(List<AnswerWebModel> answerWebModels) {
        if (questions.size() != answerWebModels.size())
            throw new IllegalStateException();

        // The adapter is switched to read-only before the answers and correctness flags are filled
        // in.
        adapter.setIsReadonly(true);
        for (int i = 0; i < answerWebModels.size(); i++) {
            questions.get(i).setAnswer(answerWebModels.get(i).getContent());
            questions.get(i).setIsCorrect(answerWebModels.get(i).getIsCorrect());
        }
        adapter.notifyDataSetChanged();
    }

    public boolean validate() {
        boolean validated = true;
        // Stops at the first null or empty answer, so only one toast is shown however many are
        // blank; an empty list passes.
        for (Question q : questions) {
            if (StringUtil.isNullOrEmpty(q.getAnswer())) {
                validated = false;
                Toast.makeText(getActivity(), getActivity().getString(R.string.question_answer_empty), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return validated;
    }

    public List<Question> getQuestions() {
        // Returns the field itself rather than a copy, so a caller that changes it changes the
        // list this fragment edits.
        return questions;
    }

    public void setFooterId(int footerId) {
        // Takes effect the next time the adapter calls getFooterId, with no refresh triggered
        // here.
        this.footerId = footerId;
    }
}
