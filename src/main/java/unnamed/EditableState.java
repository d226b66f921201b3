package unnamed;

import android.text.SpannableStringBuilder;

/**
 * The text an input method edits through EditableInputConnection.
 */
public final class EditableState extends SpannableStringBuilder {
}
