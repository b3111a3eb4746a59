/*
 * Base fragment that gives editor screens a runtime permission request, full-screen window setup,
 * a blocking progress dialog and short messages. requestPermission asks with code 52 when needed,
 * and the answer arrives in onRequestPermissionsResult. That method passes the first result to
 * isPermissionGranted, an empty hook for subclasses to override. Every helper calls getActivity,
 * so the fragment must be attached.
 */
package com.torlelio.emoji.photoeditor;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

public class BaseEditorFragment extends Fragment {
    public static final int READ_WRITE_STORAGE = 52;

    private ProgressDialog mProgressDialog;

    /**
     * Returns the current state at once: true means no request was made, and false means the final
     * answer comes later through isPermissionGranted.
     */
    public boolean requestPermission(String permission) {
        boolean isGranted = ContextCompat.checkSelfPermission(getActivity(), permission) ==
                PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            requestPermissions(new String[]{permission}, READ_WRITE_STORAGE);
        }
        return isGranted;
    }

    public void makeFullScreen() {
        // Android accepts window features only if they are requested before the activity sets its
        // content view.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An interrupted permission request delivers empty arrays
        if (requestCode == READ_WRITE_STORAGE && grantResults.length > 0 && permissions.length > 0) {
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    protected void showLoading(String message) {
        // Each call makes a new dialog and drops the old reference, so hideLoading dismisses only
        // the latest; the user can't cancel it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    protected void showSnackbar(@NonNull String message) {
        // Falls back to a Toast when the activity's content root isn't found.
        View view = getActivity().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void isPermissionGranted(boolean isGranted, String permission) {

    }
}
