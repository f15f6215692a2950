package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the self-update library's stand-in (see UpdateAppUtils): the screen that
 * UpdateAppUtils.update() opens. It shows the update dialog (the app's custom layout for the
 * "CUSTOM" UI type, else a plain alert); confirming has UpdateAppUtils download the APK. A forced
 * update has no cancel and cannot be closed.
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpdateAppUtils updater = UpdateAppUtils.getInstance();
        final boolean force = updater.updateConfig.isForce();
        final Dialog dialog;
        if ("CUSTOM".equals(updater.uiConfig.getUiType()) && updater.uiConfig.getCustomLayoutId() != 0) {
            View view = LayoutInflater.from(this).inflate(updater.uiConfig.getCustomLayoutId(), null);
            setText(view, "tv_update_title", updater.title);
            setText(view, "tv_update_content", updater.content);
            dialog = new Dialog(this);
            dialog.setContentView(view);
            View sure = find(view, "btn_update_sure");
            View cancel = find(view, "btn_update_cancel");
            if (sure != null) {
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!force) {
                            dialog.dismiss();
                        }
                        updater.download();
                    }
                });
            }
            if (cancel != null) {
                cancel.setVisibility(force ? View.GONE : View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(updater.title)
                    .setMessage(updater.content)
                    .setPositiveButton(android.R.string.ok, (d, which) -> updater.download());
            if (!force) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            dialog = builder.create();
        }
        dialog.setCancelable(!force);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setText(View root, String name, String text) {
        View view = find(root, name);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
