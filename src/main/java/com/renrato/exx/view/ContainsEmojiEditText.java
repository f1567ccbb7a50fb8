/*
 * Installs one input filter in the constructor, so every insertion into the text, typed or pasted,
 * passes through filter() first; the filter copies only the characters it keeps and reports
 * whether it dropped any.
 */
package com.renrato.exx.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that drops emoji (characters outside the Basic Multilingual Plane and symbol blocks). */
public class ContainsEmojiEditText extends EditText {
    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Drops each UTF-16 surrogate, so both halves of any character above U+FFFF
                    // go, and each single char from 0x2600 to 0x27BF.
                    if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF)) {
                        kept.append(c);
                    }
                }
                // Returning null tells the framework to accept the source as is, spans included;
                // inserting "a", U+2600, "b" keeps 2 of 3 chars, so the builder "ab" is returned
                // instead.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
