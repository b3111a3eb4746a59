package com.torlelio.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * Keyboard loaded from XML whose Enter key (code KEYCODE_DONE) is labelled by the editor's IME
 * action.
 */
public class CustomKeyboard extends Keyboard {

    public CustomKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Labels the Enter key Go, Next, Search or Send by the action in imeOptions. Any other action,
     * or IME_FLAG_NO_ENTER_ACTION, gives the plain return label.
     */
    public void setImeOptions(Resources res, int options) {
        for (Key key : getKeys()) {
            if (key.codes[0] != KEYCODE_DONE) {
                continue;
            }
            switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    key.label = "Go";
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    key.label = "Next";
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    key.label = "Search";
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    key.label = "Send";
                    break;
                default:
                    key.label = "Return";
                    break;
            }
            key.icon = null;
        }
    }
}
