package com.dorsator.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsator.sdk.R;

/**
 * Firmware upload progress (0 to 100) with a cancel button and an "upgrade in background" button.
 * The buttons only call the listener; the host decides whether the dialog closes.
 */
public class FileUploadProgressDialog extends BaseDialog {

    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private CancelUploadFileListener cancelUploadFileListener;

    public FileUploadProgressDialog(Activity activity) {
        super(activity, R.style.dialog_style);
        setContentView(R.layout.dialog_file_upload_progress);
        tvTitle = findViewById(R.id.upload_progress_title);
        progressBar = findViewById(R.id.upload_progress_bar);
        tvProgress = findViewById(R.id.upload_progress_text);

        findViewById(R.id.upload_progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelUploadFileListener != null) {
                    cancelUploadFileListener.onCancel();
                }
            }
        });
        findViewById(R.id.upload_progress_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelUploadFileListener != null) {
                    cancelUploadFileListener.onBackstageUpgrade();
                }
            }
        });
    }

    public void setStrTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * progress is a percentage; values outside 0..100 are clamped.
     */
    public FileUploadProgressDialog setCurrentProgress(double progress) {
        int value = (int) Math.max(0, Math.min(100, progress));
        progressBar.setProgress(value);
        tvProgress.setText(value + "%");
        return this;
    }

    public FileUploadProgressDialog setCancelUploadFileListener(CancelUploadFileListener listener) {
        this.cancelUploadFileListener = listener;
        return this;
    }

    public interface CancelUploadFileListener {
        void onCancel();

        void onBackstageUpgrade();
    }
}
