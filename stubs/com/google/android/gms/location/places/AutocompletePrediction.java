// Stand-in for the Play services Places AutocompletePrediction (Places autocomplete needs the Play
// services app and Google's servers): one suggested place as full, primary and secondary text. The
// style given is laid over the whole text, which is all part of what was typed.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final String fullText;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String fullText, String primaryText, String secondaryText) {
        this.fullText = fullText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    private static CharSequence styled(String text, CharacterStyle style) {
        if (style == null || text.isEmpty()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
