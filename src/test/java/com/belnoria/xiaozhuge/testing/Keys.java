package com.belnoria.xiaozhuge.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

/**
 * Types into a field as the keyboard does, through the field's own input connection, then presses
 * the key the keyboard shows in Enter's place: a new line where the field's EditorInfo carries
 * IME_FLAG_NO_ENTER_ACTION, else the field's action.
 */
public final class Keys {

    private Keys() {
    }

    /** Types word into field, as the keyboard does; no key is pressed after it. */
    public static void type(TextView field, String word) {
        connect(field, new EditorInfo()).commitText(word, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types word into field, then presses the keyboard's Enter key. */
    public static void typeAndEnter(TextView field, String word) {
        EditorInfo info = new EditorInfo();
        InputConnection connection = connect(field, info);
        connection.commitText(word, 1);
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            connection.commitText("\n", 1);
        } else {
            connection.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field's input connection, as its keyboard gets it; info is filled with the field's EditorInfo. */
    private static InputConnection connect(TextView field, EditorInfo info) {
        InputConnection connection = field.onCreateInputConnection(info);
        assertNotNull("the keyboard can't type into the field", connection);
        return connection;
    }
}
