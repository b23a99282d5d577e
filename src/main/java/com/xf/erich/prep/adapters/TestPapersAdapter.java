/*
 * Shows test papers under a fixed header layout with no footer, and shapes each row by whether the
 * saved user profile is a teacher's. Teachers see question totals and completion counts. Other
 * users see a student panel with a done mark for completed papers. One shared click listener is
 * attached to every row when it is created, and each bind stores the row's TestPaperWebModel in
 * the view's tag so that listener can tell which paper was clicked.
 */
package com.xf.erich.prep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.erich.prep.App;
import com.xf.erich.prep.R;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.utilities.DateFormatter;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.widgets.HeaderFooterRecyclerViewAdapter;

import java.util.List;

public class TestPapersAdapter
        extends HeaderFooterRecyclerViewAdapter<TestPapersAdapter.TestPaperViewHolder,
                                                TestPapersAdapter.HeaderViewHolder,
                                                RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<TestPaperWebModel> list;
    private View.OnClickListener clickListener;
    /**
     * Read once in the constructor from the stored profile; a later role change shows only once a
     * new adapter is built.
     */
    private boolean isTeacher;

    public TestPapersAdapter(
            Context context, List<TestPaperWebModel> list, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.clickListener = clickListener;
        // Requires a saved user profile to exist when the adapter is constructed.
        this.isTeacher = SharedPreferencesUtil.loadUserProfile().isTeacher();
    }

    @Override
    protected int getHeaderId() {
        // The same layout id is used to inflate the header in onCreateHeaderViewHolder.
        return R.layout.fragment_test_papers_header;
    }

    @Override
    protected int getFooterId() {
        // 0 here pairs with the footer factory returning null, so no footer row is created.
        return 0;
    }

    @Override
    protected int getContentCount() {
        return list.size();
    }

    @Override
    protected HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getHeaderId(), parent, false));
    }

    @Override
    protected TestPaperViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        View view = inflater.inflate(R.layout.adapter_test_papers, parent, false);
        // Set once per created view rather than on each bind, since the listener finds its paper
        // through the tag set in onBindContentViewHolder.
        view.setOnClickListener(clickListener);
        return new TestPaperViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(HeaderViewHolder headerViewType) {
    }

    @Override
    protected void onBindContentViewHolder(TestPaperViewHolder holder, int position) {
        TestPaperWebModel item = list.get(position);
        // Rebound on every bind so a recycled view always points at the paper it now shows.
        holder.itemView.setTag(item);
        holder.name.setText(item.getName());
        // Assumes every paper has a creator; the display name is wrapped as "(by ...)".
        holder.creator.setText(String.format("(by %s)", item.getCreator().getDisplayName()));
        holder.createdAt.setText(DateFormatter.toShortFriendlyString(item.getCreatedAt()));
        // Both panels are set in each branch because recycled views keep the visibility from their
        // previous row.
        if (isTeacher) {
            holder.questionTotal.setText(String.format(
                    App.getContext().getString(R.string.question_total_format),
                    item.getQuestionTotal()));
            holder.completedCount.setText(String.format(
                    App.getContext().getString(R.string.completed_count_format),
                    item.getCompleted()));
            holder.teacherLayout.setVisibility(View.VISIBLE);
            holder.studentLayout.setVisibility(View.GONE);
        } else {
            holder.teacherLayout.setVisibility(View.GONE);
            holder.studentLayout.setVisibility(View.VISIBLE);
        }
        // Shown only for non-teachers whose paper is completed; teachers never see it.
        holder.done.setVisibility(!isTeacher && item.getIsCompleted() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TestPaperViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView creator;
        TextView createdAt;
        TextView questionTotal;
        TextView completedCount;
        ImageView done;
        LinearLayout teacherLayout;
        LinearLayout studentLayout;

        public TestPaperViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            creator = view.findViewById(R.id.tv_creator);
            createdAt = view.findViewById(R.id.tv_created_at);
            questionTotal = view.findViewById(R.id.tv_question_total);
            completedCount = view.findViewById(R.id.tv_completed_count);
            done = view.findViewById(R.id.iv_done);
            teacherLayout = view.findViewById(R.id.teacher_right_layout);
            studentLayout = view.findViewById(R.id.student_right_layout);
        }
    }
}
