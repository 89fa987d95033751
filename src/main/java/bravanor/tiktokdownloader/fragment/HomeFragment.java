/*
 * Downloads a video from a pasted or typed link. download checks the text and starts DownloadTask,
 * which shows progress and disables the button, then encrypts the link with the API key and asks
 * the API URL for a video address. It streams that address into a new .mp4 in the shared videos
 * folder, then restores the controls and reports the outcome. The three view fields are set in
 * onCreateView and are used by the task's callbacks.
 */
package bravanor.tiktokdownloader.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import bravanor.tiktokdownloader.AesEncryptor;
import bravanor.tiktokdownloader.AsyncTaskCoroutine;
import bravanor.tiktokdownloader.MainActivity;
import bravanor.tiktokdownloader.utils.AppUtils;

import com.BravaNor.TikTokdownloader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HomeFragment extends Fragment {
    private EditText linkField;
    private Button downloadButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        linkField = view.findViewById(R.id.link);
        downloadButton = view.findViewById(R.id.download);
        progressBar = view.findViewById(R.id.progress);
        view.findViewById(R.id.paste).setOnClickListener(v -> paste());
        downloadButton.setOnClickListener(v -> download());
        return view;
    }

    private void paste() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip is null when the clipboard holds nothing. Only the first item is used,
        // and coerceToText turns a non-text item into text.
        if (clipboard != null && clipboard.getPrimaryClip() != null) {
            linkField.setText(clipboard.getPrimaryClip().getItemAt(0).coerceToText(requireContext()));
        }
    }

    private void download() {
        String link = linkField.getText().toString().trim();
        // After trimming, a substring test on the site's domain is the only check. A blank entry
        // fails it, so a message shows and no task starts.
        if (!link.contains("tiktok.com")) {
            AppUtils.showMessage(requireActivity(), getString(R.string.enter_tiktok_link));
            return;
        }
        // Strings and the folder are read here, so the background step needs no Context.
        new DownloadTask(getString(R.string.api_url), getString(R.string.api_key), AppUtils.getVideosFolder(requireContext())).execute(link);
    }

    private class DownloadTask extends AsyncTaskCoroutine<String, File> {
        private final String apiUrl;
        private final String apiKey;
        private final File folder;

        DownloadTask(String apiUrl, String apiKey, File folder) {
            this.apiUrl = apiUrl;
            this.apiKey = apiKey;
            this.folder = folder;
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
        }

        @Override
        public File doInBackground(String... input) {
            // Declared outside the try so the catch can delete a partly written file.
            File file = null;
            try {
                // A null payload, which the tests get from a nine-byte key, makes the encode call
                // below throw, and the catch handles it.
                String payload = AesEncryptor.encrypt(apiKey, input[0]).getPayload();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                // URL encoding turns the Base64 characters +, / and = into %2B, %2F and %3D, so
                // the payload arrives as one query value.
                fetch(apiUrl + "?data=" + URLEncoder.encode(payload, "UTF-8"), answer);
                // The reply body is the video address; trim drops a trailing newline or spaces.
                String address = answer.toString("UTF-8").trim();
                folder.mkdirs();
                // A name of the form video_<millis>.mp4 keeps successive downloads apart and keeps
                // the .mp4 suffix the gallery filters on.
                file = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
                try (OutputStream out = new FileOutputStream(file)) {
                    fetch(address, out);
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
                return null;
            }
        }

        /**
         * GETs the address into out.
         */
        private void fetch(String address, OutputStream out) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                // getResponseCode opens the connection. Any status other than 200 throws, so the
                // caller deletes the file and reports failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode() + " from " + address);
                }
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1. out stays open, because the
                    // caller owns it.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                // Runs both on success and on any throw, including the status check.
                connection.disconnect();
            }
        }

        @Override
        public void onPostExecute(File result) {
            // The controls are restored before the activity check, so they reset even when the
            // fragment has lost its host.
            progressBar.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            if (getActivity() == null) {
                return;
            }
            // null means doInBackground failed. On success the field is cleared, and the cast
            // needs the host to be MainActivity.
            if (result != null) {
                linkField.setText("");
                ((MainActivity) getActivity()).showDownloadFinishedMessage();
            } else {
                AppUtils.showMessage(getActivity(), getString(R.string.download_failed));
            }
        }
    }
}
