package com.torlelio.emoji.photoeditor;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseEditorFragmentTest {
    public static class Editor extends BaseEditorFragment {
        Boolean granted;

        @Override
        public void isPermissionGranted(boolean isGranted, String permission) {
            granted = isGranted;
        }
    }

    private Editor startEditor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Editor editor = new Editor();
        activity.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        return editor;
    }

    @Test
    public void permissionIsRequestedWhenMissingAndItsAnswerReported() {
        Editor editor = startEditor();
        assertFalse(editor.requestPermission(WRITE_EXTERNAL_STORAGE));
        editor.onRequestPermissionsResult(BaseEditorFragment.READ_WRITE_STORAGE, new String[0], new int[0]);
        assertNull(editor.granted);
        // The system answers the activity, which hands the answer on to the fragment that asked.
        AppCompatActivity activity = (AppCompatActivity) editor.getActivity();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertFalse(editor.granted);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(editor.requestPermission(WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void loadingDialogShowsUntilHidden() {
        Editor editor = startEditor();
        editor.showLoading("Saving");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        editor.hideLoading();
        assertFalse(dialog.isShowing());
    }
}
