/*
 * Shows the splash layout and, two seconds after each resume, tells the hosting activity that the
 * splash is over through RestStateCallback.onSplashClosed, if the activity implements that
 * interface. onPause cancels the pending callback, so leaving and coming back starts the full
 * two-second wait again. While the splash is shown, back presses are consumed. Two static helpers
 * stand apart from the lifecycle: one turns a string into a lowercase hex MD5 digest, and the
 * other downloads a URL into a temporary file in the app's cache directory.
 */
package cn.zenrorel.dryad.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.app.OnBackPressListener;
import cn.zenrorel.common.app.RestStateCallback;
import cn.zenrorel.common.app.YesNoDialogFragment;
import cn.zenrorel.dryad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashFragment extends FragmentX implements OnBackPressListener{
    /**
     * Runs on the view's message queue. If the fragment is detached, getActivity() gives null and
     * the instanceof check fails. A host without the callback also fails that check. In either
     * case the runnable does nothing.
     */
    Runnable closeRunnable  = new Runnable() {
        @Override
        public void run() {
            Activity activity =  getActivity();
            if (activity instanceof RestStateCallback) {
                ((RestStateCallback) activity).onSplashClosed();
            }
        }
    };
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inVisiableActionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 返回true 完全禁用返回键功能
     */
    @Override
    public boolean onBackPressed(Activity activity) {

        return true;
    }

    /**
     * Returns 32 lowercase hex characters for the 16 MD5 bytes of target, using the platform
     * default charset. If MD5 is unavailable it returns the empty string.
     */
    static String digest(String target){
        String result = "" ;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] data = messageDigest.digest(target.getBytes());

            StringBuilder out = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Masking with 0xFF reads the byte as unsigned, 0 to 255. Values below 0x10 get a
                // leading zero so every byte gives two characters: byte 0x0A gives "0a" rather
                // than "a", and byte -1 gives "ff".
                if(( b & 0xFF) < 0x10)
                    out.append("0");
                out.append(Integer.toHexString(b & 0xFF));
            }
            result = out.toString();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns null when the response is not 200 or any exception occurs. Otherwise it returns a
     * new uniquely named cache file holding the whole response body, which the caller then owns.
     */
    static File downloadFile(Context context, String fileUrl){
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        File destFile = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // No file exists yet at this point, so returning here leaves nothing to delete, and
            // finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int fileLength = conn.getContentLength();
            input = conn.getInputStream();
            destFile = File.createTempFile("splash", "jpg_", context.getCacheDir());
            output = new FileOutputStream(destFile);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // read gives -1 at end of stream. Only the count bytes actually read are written,
            // since the last read can fill the buffer only partly.
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }
            // Closing inside try means a failure on close reaches the catch and deletes the file.
            // Setting output to null keeps finally from closing it a second time.
            output.close();
            output = null;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted, as nothing refers to it afterwards.
            if (destFile != null)
                destFile.delete();
            destFile = null;
        } finally {
            // Close errors are ignored here so that they cannot replace the result already decided
            // above.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (conn != null)
                conn.disconnect();
        }
        return destFile;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two-second (2000 ms) delay starts on every resume; it is paired with removeCallbacks
        // in onPause.
        getView().postDelayed(closeRunnable, 2 * 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        getView().removeCallbacks(closeRunnable);
    }

    @Override
    public void onDismiss(YesNoDialogFragment fragment, boolean isYes) {

    }
}
