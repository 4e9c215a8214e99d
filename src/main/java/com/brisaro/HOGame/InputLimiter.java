package com.brisaro.HOGame;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input box's text free of the invalid characters and within the maximum length.
 */
public class InputLimiter implements TextWatcher {

    private final EditText editText;
    private final String invalidChars;
    private final int maxChars;

    public InputLimiter(EditText editText, String invalidChars, int maxChars) {
        this.editText = editText;
        this.invalidChars = invalidChars == null ? "" : invalidChars;
        this.maxChars = maxChars;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder allowed = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (invalidChars.indexOf(c) < 0 && (maxChars <= 0 || allowed.length() < maxChars)) {
                allowed.append(c);
            }
        }
        if (allowed.length() != s.length()) {
            // replacing the text calls this again, with nothing left to change
            s.replace(0, s.length(), allowed);
            editText.setSelection(allowed.length());
        }
    }
}
