/*
 * Input connection in full-editor mode whose editable text is the supplied EditableState. Edits
 * from the input method therefore land directly in that shared state object.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class EditableInputConnection extends BaseInputConnection {
    public final EditableState editable;

    public EditableInputConnection(View targetView, EditableState state) {
        super(targetView, true);

        this.editable = state;
    }

    @Override
    public final Editable getEditable() {
        return this.editable;
    }
}
