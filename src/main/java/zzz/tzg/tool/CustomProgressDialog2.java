package zzz.tzg.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevio.xiwangou.R;

public class CustomProgressDialog2 extends Dialog {
    private Context context = null;

    public CustomProgressDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Unlike the one-argument constructor, this one leaves the context field null.
     */
    public CustomProgressDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds a new loading dialog from its layout and style, centred on the screen.
     */
    public static CustomProgressDialog2 createDialog(Context context) {
        CustomProgressDialog2 customProgressDialog = new CustomProgressDialog2(context,
                R.style.CustomProgressDialog2);
        customProgressDialog.setContentView(R.layout.customprogressdialog2);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    /**
     * Starts the frame animation set as the background of this dialog's loadingImageView.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }

    /**
     * Does not change anything; returns this dialog.
     */
    public CustomProgressDialog2 setTitile(String strTitle) {
        return this;
    }

    /**
     * Sets the loading message of this dialog.
     */
    public CustomProgressDialog2 setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        tvMsg.setTextSize(16);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }
}
