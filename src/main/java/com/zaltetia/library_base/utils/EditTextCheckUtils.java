/*
 * Keeps a button enabled only while every watched EditText holds non-blank text, re-checking all
 * fields after each edit.
 */
package com.zaltetia.library_base.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框检查：所有输入框都有内容时按钮才可用
 */
public class EditTextCheckUtils {

    /**
     * 用法：new EditTextCheckUtils.textChangeListener(button).watch(edit1, edit2)
     */
    public static class textChangeListener implements TextWatcher {

        private final View button;
        /**
         * Starts empty so update never iterates over null.
         */
        private EditText[] editTexts = new EditText[0];

        public textChangeListener(View button) {
            this.button = button;
        }

        /**
         * 监听这些输入框，并立即按当前内容设置按钮状态
         */
        public textChangeListener watch(EditText... editTexts) {
            // Keeps the caller's array itself; later changes to it change which fields are
            // checked.
            this.editTexts = editTexts;
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(this);
            }
            // Sets the initial state at once, so pre-filled fields enable the button without
            // waiting for an edit.
            update();
            return this;
        }

        private void update() {
            boolean allFilled = true;
            for (EditText editText : editTexts) {
                // Trimmed first, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    allFilled = false;
                    break;
                }
            }
            // With no fields watched the loop never runs and the button is enabled.
            button.setEnabled(allFilled);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-checks every field, not just the one that changed.
            update();
        }
    }
}
