/*
 * Builds a settings screen for the reminder interval, reminder sound, language and audio speed. On
 * Android 13 and later it also shows a row that opens the app's system settings when notification
 * permission is missing. onCreateView connects the rows to onClick and fills the summaries through
 * refreshSummaries, which also reloads the option arrays that the two choice dialogs index.
 * Choices are saved through LanguagePrefs or AudioSpeedPrefs, and the matching text updates at
 * once. Picking a language applies it and recreates the activity.
 */
package app.ui;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalnotia.japaneselistening.R;

import app.lang.AppHelper;
import app.lang.LocaleUtils;
import settings.AudioSpeedPrefs;
import prefs.LanguagePrefs;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    TextView languageText;
    TextView soundRemindText;
    TextView intervalRemindText;
    TextView audioText;
    String[] soundRemindOptions;
    String[] intervalOptions;
    View rootView;
    LinearLayout languageRow;
    Toolbar toolbar;

    private void showIntervalDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.reminder_interval);
        // The stored interval is 1-based and dialog positions start at 0. So 1 is subtracted here
        // and added back in onIntervalSelected: a stored 3 checks the third option.
        builder.setSingleChoiceItems(intervalOptions, LanguagePrefs.getRemindInterval(getActivity()) - 1,
                (dialogInterface, i) -> onIntervalSelected(dialogInterface, i)
        );
        Dialog d = builder.create();
        d.show();
        d.setCanceledOnTouchOutside(true);
    }

    private void showSoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.sound_remind);
        // Unlike the interval, the sound index is stored 0-based and is used as the checked
        // position unchanged.
        builder.setSingleChoiceItems(soundRemindOptions, LanguagePrefs.getRemindSound(getActivity()),
                (dialogInterface, i) -> onSoundSelected(dialogInterface, i)
        );
        Dialog d = builder.create();
        d.show();
        d.setCanceledOnTouchOutside(true);
    }

    private void onIntervalSelected(DialogInterface dialogInterface, int optionIndex) {
        LanguagePrefs.setRemindInterval(getActivity(), optionIndex + 1);
        intervalRemindText.setText(intervalOptions[optionIndex]);
        // Closes the dialog as soon as an item is tapped, so no confirm button is needed.
        dialogInterface.cancel();
    }

    private void onSoundSelected(DialogInterface dialogInterface, int optionIndex) {
        LanguagePrefs.setRemindSound(getActivity(), optionIndex);
        soundRemindText.setText(soundRemindOptions[optionIndex]);
        dialogInterface.cancel();
    }

    private void onLanguageSelected(View v) {
        LocaleUtils.applyLanguage(getActivity());
        refreshSummaries();

        // Recreating the activity rebuilds its views, so resources load again in the newly applied
        // language.
        requireActivity().recreate();
    }

    private void openAppSettings(View v) {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app makes the system open this app's own details page.
        myAppSettings.setData(Uri.fromParts("package",requireActivity().getPackageName(),null));
        startActivity(myAppSettings);
    }

    private void updateAudioSpeedText() {
        if (AudioSpeedPrefs.isFast(getActivity())) {
            // These labels are fixed strings rather than resources, so they do not follow the
            // chosen language.
            audioText.setText("FAST");
        } else {
            audioText.setText("SLOW");
        }
    }

    private void refreshSummaries() {
        languageText.setText(LocaleUtils.getLanguageName(getActivity()));

        // The arrays are reloaded because resources change with the language. The dialogs read
        // these fields, so this must run before either dialog can open.
        soundRemindOptions = getResources().getStringArray(R.array.sound_remind);
        soundRemindText.setText(soundRemindOptions[LanguagePrefs.getRemindSound(getActivity())]);

        intervalOptions = getResources().getStringArray(R.array.interval_remind);
        // Relies on the stored interval being between 1 and the array length; 0 would give index
        // -1.
        intervalRemindText.setText(intervalOptions[LanguagePrefs.getRemindInterval(requireActivity()) - 1]);

        updateAudioSpeedText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before Android 13, the row keeps the visibility its layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Checked on every resume, so the row hides once the user grants the permission in
            // system settings and returns.
            if (ContextCompat.checkSelfPermission(requireActivity(),
                    POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                rootView.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> openAppSettings(v));
            } else {
                rootView.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ln_interval_remind:
                showIntervalDialog();
                break;

            case R.id.ln_sound_remind:
                showSoundDialog();
                break;

            case R.id.ln_choose_language:
                LocaleUtils.showLanguageDialog(getActivity(), view -> onLanguageSelected(view), true);
                break;

            case R.id.ln_audio:
                // Flips the stored flag, then reads it back for both the label and the toast, so
                // both show the saved value.
                AudioSpeedPrefs.setFast(getActivity(), !AudioSpeedPrefs.isFast(getActivity()));
                updateAudioSpeedText();
                Toast.makeText(getActivity(), AudioSpeedPrefs.isFast(getActivity()) ? "FAST" : "SLOW", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        toolbar = requireActivity().findViewById(R.id.toolbar);

        try {
            // Flags of 0 are enough to read versionName. If the app's own package is not found,
            // the title falls back to the plain settings label.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            toolbar.setTitle(getString(R.string.menu_setting) + " - " + getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {

            toolbar.setTitle(getString(R.string.menu_setting));
        }

        languageRow = rootView.findViewById(R.id.ln_choose_language);
        languageText = rootView.findViewById(R.id.tv_language);
        soundRemindText = rootView.findViewById(R.id.tv_sound_remind);
        intervalRemindText = rootView.findViewById(R.id.tv_interval_remind);
        audioText = rootView.findViewById(R.id.tv_audio);

        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        languageRow.setOnClickListener(this);
        rootView.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
        rootView.findViewById(R.id.ln_interval_remind).setOnClickListener(this);
        rootView.findViewById(R.id.ln_audio).setOnClickListener(this);

        // Must run after the text views above are found, because it writes into all four.
        refreshSummaries();
        AppHelper.fadeIn(rootView, 400);

        return rootView;
    }
}
