/*
 * Gives SDK page fragments shared helpers that send navigation, results and tips through the host
 * activity. back(), canGoBack(), exit() and openNewFragmentWithoutAnimation delegate to
 * BaseActivity when the host is one; otherwise they finish the host or do nothing. mBackLevel is
 * read from the arguments in onCreate and sets how many entries back() pops. The other helpers
 * build UI pieces: toasts placed near an anchor view, an input filter that strips Chinese
 * characters, and an agreements label split at '|' into plain and clickable segments. Every helper
 * except getResourceColor checks getActivity() first, so calls made while detached are ignored.
 */
package com.solrotra.sdk.oversea.na.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solrotra.sdk.oversea.na.R;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Base of the fragments hosted by a BaseActivity. Clicks reach the top fragment through
 * BaseActivity.handleOnClickByTopFragment, and the back key through onBackPressed().
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key of the number of stack entries back() pops.
     */
    public static final String PARAM_BACK_LEVEL = "param_back_level";

    /**
     * Separator of the segments of an agreements label text, e.g.
     * "I have read and agree to the |User Agreement| and |Privacy Policy|".
     */
    private static final String AGREEMENTS_SEGMENT_SEPARATOR = "|";

    /**
     * How many stack entries back() pops; pages opened deeper in a flow get a higher level so
     * they can return to the page where the flow started.
     */
    protected int mBackLevel = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default of 1 also applies when the key is absent, so a fragment opened without
            // PARAM_BACK_LEVEL pops one entry.
            mBackLevel = arguments.getInt(PARAM_BACK_LEVEL, 1);
        }
    }

    /**
     * Subclasses call super first and then handle their own views.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * @return true when the fragment consumed the back key, so nothing is popped
     */
    public boolean onBackPressed() {
        // Returning false lets the host pop the page; a subclass returns true to keep the page
        // open, for example to ask for confirmation first.
        return false;
    }

    public void back() {
        // Uses the level taken from the arguments; back(int) lets a caller pass a different depth
        // for a single call.
        back(mBackLevel);
    }

    public void back(int level) {
        Activity activity = getActivity();
        // Only a BaseActivity keeps a page stack, so on any other host the level is ignored and
        // the whole activity finishes; with no activity (detached) nothing happens.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popBack(level);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True when back() would pop pages rather than close the host activity.
     */
    public boolean canGoBack() {
        Activity activity = getActivity();
        // Uses the same mBackLevel that back() uses. The result is false for any host that is not
        // a BaseActivity, and also when the fragment is detached.
        return activity instanceof BaseActivity && ((BaseActivity) activity).canGoBack(mBackLevel);
    }

    public void exit() {
        Activity activity = getActivity();
        // BaseActivity.exit() closes the whole flow; any other host is simply finished.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).exit();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void setResult(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            // The host activity passes this result to its caller when it finishes; the call is
            // ignored while the fragment is detached.
            activity.setResult(resultCode);
        }
    }

    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    public void openNewFragmentWithoutAnimation(Fragment fragment) {
        Activity activity = getActivity();
        // Only a BaseActivity has a fragment stack; on any other host the new fragment is silently
        // dropped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addFragmentToStackWithoutAnimation(fragment);
        }
    }

    /**
     * A short tip in the middle of the screen, in the host activity's tip style.
     */
    public void showShortToastTips(String msg) {
        Activity activity = getActivity();
        // Skips detached or finishing hosts and null or empty messages, so callers can pass
        // strings without checking them first.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the host's centred tip style when it can, and falls back to a plain short system
        // toast.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showCenterToastTips(msg, Toast.LENGTH_SHORT);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSnackbarTips(View anchor, int msgRes) {
        // Checked before getString, which cannot resolve a resource once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        showSnackbarTips(anchor, getString(msgRes));
    }

    /**
     * Shows a short tip at the height of the anchor view, or in the middle of the screen when the
     * anchor is not laid out. Failures are swallowed, so the tip is simply not shown.
     */
    public void showSnackbarTips(View anchor, String msg) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            int[] location = new int[2];
            // location stays {0, 0} when the anchor is null or not shown, and that sends the toast
            // to the centre below.
            if (anchor != null && anchor.isShown()) {
                anchor.getLocationOnScreen(location);
            }
            // Example: an anchor whose top is at y=600 px on screen puts the toast's top edge at
            // 600 px, centred horizontally. A top at y=0 cannot be told apart from no anchor, so
            // it is centred as well.
            if (location[1] > 0) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            // A custom view replaces the default toast look: white 14sp text with 25 px padding on
            // the SDK's snackbar background drawable.
            TextView textView = new TextView(activity);
            textView.setPadding(25, 25, 25, 25);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.lorveren_sdk_snackbar_bg);
            textView.setText(msg);
            toast.setView(textView);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds an input filter that drops Chinese characters (ideographs, CJK and full-width
     * punctuation), keeping the filters the field already has.
     */
    public void forbidCNInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputFilter[] filters = editText.getFilters();
        // The array is one slot longer than before, so filters already set on the field (such as a
        // length limit) still run, and the new filter runs last.
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // kept stays null until the first Chinese char. It is then seeded with the chars
                // before that one and receives every later non-Chinese char. Example: "ab中c"
                // becomes "abc". Input that is all Chinese returns an empty builder, so all of it
                // is dropped.
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isChinese(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                // null keeps the input as it is
                return kept;
            }
        };
        editText.setFilters(newFilters);
    }

    private static boolean isChinese(char c) {
        // Tests the Unicode block, not the script, so full-width Latin letters and digits and CJK
        // punctuation are rejected too. Ideographs beyond extension A lie outside the BMP and
        // arrive as surrogate chars, which none of these blocks match.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.BOPOMOFO;
    }

    /**
     * Splits text at "|" into segments; the segments whose index is in spanPositions become
     * clickable in accentColor (the i-th listed position gets listeners[i]), the others are drawn
     * in normalColor.
     */
    public void setAgreementsLabelWithClickableSpan(TextView label, String text, int[] spanPositions,
                                                    View.OnClickListener[] listeners, int normalColor,
                                                    final int accentColor) {
        if (label == null || text == null) {
            return;
        }
        String[] segments = text.split(Pattern.quote(AGREEMENTS_SEGMENT_SEPARATOR), -1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            // An empty segment (from "||" or a '|' at either end) adds no text but still uses up
            // an index, so spanPositions must count it.
            if (segment.isEmpty()) {
                continue;
            }
            int start = builder.length();
            builder.append(segment);
            int end = builder.length();

            // Finds the first k with spanPositions[k] == i. The same k selects the listener, so
            // spanPositions and listeners are parallel arrays.
            int listenerIndex = -1;
            if (spanPositions != null) {
                for (int k = 0; k < spanPositions.length; k++) {
                    if (spanPositions[k] == i) {
                        listenerIndex = k;
                        break;
                    }
                }
            }
            if (listenerIndex >= 0) {
                // A missing or too-short listeners array still gives an accent-coloured span, but
                // tapping it does nothing.
                final View.OnClickListener listener = listeners != null && listenerIndex < listeners.length
                        ? listeners[listenerIndex] : null;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(accentColor);
                        // Drops the underline that ClickableSpan draws by default, so the link is
                        // marked only by its colour.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(normalColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        label.setText(builder);
        // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the spans are
        // only coloured. The transparent highlight then hides the box drawn on a pressed span.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        label.setHighlightColor(Color.TRANSPARENT);
    }

    public int getResourceColor(int colorRes) {
        // requireContext throws when the fragment is detached, unlike the other helpers, which
        // return quietly.
        return ContextCompat.getColor(requireContext(), colorRes);
    }
}
