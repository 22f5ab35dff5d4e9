/*
 * Plain dialog, stretched to the full window width, whose message is the playlist-uploaded string
 * from the stored word models. Both buttons dismiss it and then report to the ConfirmListener
 * passed to the constructor: OK through onConfirm, cancel through onCancel.
 */
package app.ui.browse2;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import settings.AppSettings;

/**
 * Success dialog with OK/Cancel confirmation buttons
 */
public final class SuccessDialog extends Dialog{

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public Button okButton;
    public Button cancelButton;
    public WordModels strings= new WordModels();
    public SuccessDialog(Context context, ConfirmListener callback) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_success);
        // The current attributes are copied and only the width is changed, so the other window
        // settings stay as they were.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own background and shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Replaces the default word models before any text is set from them.
        strings= AppSettings.getWordModels(context);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);

        TextView titleView = findViewById(R.id.txt_name);
        TextView descView = findViewById(R.id.txt_description);

        // The OK button gets the restart word and the cancel button the "no" word.
        descView.setText(strings.getStr_playlist_uploaded_successfully());
        okButton.setText(strings.getStr_restart());
        cancelButton.setText(strings.getNo());

        okButton.setOnClickListener(new ConfirmClickListener(SuccessDialog.this, callback));
        cancelButton.setOnClickListener(new CancelClickListener(SuccessDialog.this, callback));
    }
}
