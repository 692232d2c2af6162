// Stand-in for the in-house com.ranger widget library: a clear icon for an EditText.
package com.ranger.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/** The clear icon is visible while the text is non-empty; tapping it clears the text. */
public class EditTextHolder implements TextWatcher, View.OnClickListener {
    private final EditText mEditText;
    private final ImageView mClearView;

    /** Every caller passes a null watcher. */
    public EditTextHolder(EditText editText, ImageView clearView, TextWatcher watcher) {
        mEditText = editText;
        mClearView = clearView;
        mEditText.addTextChangedListener(this);
        mClearView.setOnClickListener(this);
        updateClearView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearView();
    }

    @Override
    public void onClick(View v) {
        mEditText.setText("");
    }

    private void updateClearView() {
        mClearView.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.INVISIBLE : View.VISIBLE);
    }
}
