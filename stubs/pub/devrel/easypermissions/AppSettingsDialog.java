// Stand-in for EasyPermissions 1.x/2.x on the support library (pub.devrel.easypermissions): the served 3.0.0 is AndroidX; only the members the app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/** Asks the user to grant permanently denied permissions on the app's system settings page. */
public class AppSettingsDialog {

    private static final int SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final Fragment mFragment;
    private final String mTitle;
    private final String mRationale;
    private final String mPositiveButton;
    private final String mNegativeButton;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mFragment = builder.mFragment;
        mTitle = builder.mTitle;
        mRationale = builder.mRationale;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
    }

    public void show() {
        final Context context = mActivity != null ? mActivity : mFragment.getActivity();
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (mActivity != null) {
                            mActivity.startActivityForResult(intent, SETTINGS_REQ_CODE);
                        } else {
                            mFragment.startActivityForResult(intent, SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton(mNegativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity mActivity;
        private final Fragment mFragment;
        private String mTitle;
        private String mRationale;
        private String mPositiveButton;
        private String mNegativeButton;

        public Builder(Activity activity) {
            mActivity = activity;
            mFragment = null;
        }

        public Builder(Fragment fragment) {
            mActivity = null;
            mFragment = fragment;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            // Unset title, rationale and button texts stay null here; EasyPermissions' own build()
            // fills each empty one with its default strings, including OK and Cancel for the
            // buttons.
            return new AppSettingsDialog(this);
        }
    }
}
