package com.xf.erich.prep.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xf.erich.prep.R;
import com.xf.erich.prep.utilities.StringUtil;

public class TestPaperPropertiesFragment extends Fragment {
    private EditText nameEditText;
    private EditText countEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_paper_properties, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameEditText = (EditText) view.findViewById(R.id.et_name);
        countEditText = (EditText) view.findViewById(R.id.et_count);
    }

    /**
     * Checks every field instead of stopping at the first error, so both fields can show errors at
     * once. Returns true only for a non-empty name and a count above zero that fits an int.
     */
    public boolean validate() {
        boolean validated = true;
        String name = nameEditText.getText().toString();
        String countString = countEditText.getText().toString();

        if (StringUtil.isNullOrEmpty(name)) {
            nameEditText.setError(getString(R.string.cannot_be_empty));
            validated = false;
        }

        if (StringUtil.isNullOrEmpty(countString)) {
            countEditText.setError(getString(R.string.cannot_be_empty));
            validated = false;
        }
        else {
            // Only reached for non-empty text. Zero, negative and unparsable counts are rejected.
            int count;
            try {
                count = Integer.parseInt(countString);
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count <= 0) {
                countEditText.setError(getString(R.string.invalid_question_count));
                validated = false;
            }
        }

        return validated;
    }

    public String getName() {return nameEditText.getText().toString();}

    /**
     * Parses the current text again on each call, so run validate first.
     */
    public int getQuestionCount() {return Integer.parseInt(countEditText.getText().toString());}
}
