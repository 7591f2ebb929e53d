/*
 * Static helpers that build and show Android AlertDialogs for confirmations, messages, OK prompts,
 * choices, lists and share options. Each one fills an AlertDialog.Builder with a message, title,
 * buttons or an inflated list layout, then creates and shows the dialog. Several then pass the
 * shown dialog to styleDialogButtons, which needs the dialog's views to exist and turns off
 * all-caps button text. The list variants differ in who closes the dialog: the caller, the wrapper
 * listener before forwarding the tap, or the share handler for every row except one.
 */
package app.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.StringAdapter;
import com.calvatix.cjkviewer.R;

import java.util.ArrayList;

public class DialogHelper {
    /**
     * Fixed prompt texts for storage access and character-type dialogs, exposed as mutable public
     * statics.
     */
    public static String storageMessage = "HelloCJK would like to use external storage. Enable access would give the ability save romanized (phonetics) Chinese, Japanese or Korean text to PNG or PDF.";
    public static String pdfStorageMessage = "HelloCJK would like to use external storage to save PDF";
    public static String pngStorageMessage = "HelloCJK would like to use external storage to save PNG";
    public static String ocrStorageMessage = "HelloCJK would like to use external storage for Optical Character Recognition";
    public static String ocrCharTypeMessage = "Select the character type for this Optical Character Recognition";

    /**
     * The same listener receives both buttons, so it must tell them apart by the which argument:
     * BUTTON_NEGATIVE for NO and BUTTON_POSITIVE for YES.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, message, "NO", "YES", onClickListener);
    }

    /**
     * Called with the tapped row's view and its zero-based index in the share list.
     */
    public interface ShareItemListener {
        void onItemAction(View v, int position);
    }

    /**
     * Tapping a row does not close this dialog, so the returned dialog lets the caller dismiss it
     * from its item listener; the message is set even when null or empty, unlike
     * showListDialogAndDismiss.
     */
    public static AlertDialog showListDialog(Activity activity, final ArrayList<String> itemsList, String title, String message,
                                      DialogInterface.OnDismissListener onDismissListener, final AdapterView.OnItemClickListener onItemClickListener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.list_msg_dialog_item, itemsList);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.list_msg_dialog, null);
        ListView lv = view.findViewById(R.id.lvItems);
        lv.setOnItemClickListener(onItemClickListener);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        builder.setView(view);
        builder.setOnDismissListener(onDismissListener);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Runs after show() because the dialog's button views are only built once it is shown.
        styleDialogButtons(activity, dialog);

        return dialog;

    }

    /**
     * A null label leaves that button out, and both buttons share one listener that is told which
     * one was pressed.
     */
    public static void showTwoButtonDialog(Context context, String message, String negativeLabel, String positiveLabel, DialogInterface.OnClickListener onClickListener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (negativeLabel != null) {
                builder.setNegativeButton(negativeLabel, onClickListener);
            }
            if (positiveLabel != null) {
                builder.setPositiveButton(positiveLabel, onClickListener);
            }
            builder.setMessage(message);
            AlertDialog dialog = builder.create();
            dialog.show();
    }

    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null listener means pressing OK only closes the dialog.
        builder.setNeutralButton("OK", null);

        builder.setMessage(message);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showTitledDialog(Context context, String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setNeutralButton("OK", null);
        // AlertDialog Body
        adb.setMessage(message);
        adb.create().show();
    }


    /**
     * Shows items through StringAdapter in the share layout and reports each tap to
     * shareItemListener when one is given.
     */
    public static void showShareDialog(final Context context, final ArrayList<String> items, String title, final ShareItemListener shareItemListener) {
        LayoutInflater li = LayoutInflater.from(context);

        View view = li.inflate(R.layout.share_listview, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        if (title != null) {
            builder.setTitle(title);
        }

        // Created before the click listener is attached so the listener can capture and dismiss
        // this instance.
        final AlertDialog dialog = builder.create();

        ListView listView = view.findViewById(R.id.listView);

        StringAdapter adapter = new StringAdapter(context, 0, items);

        adapter.setCallback(new StringAdapter.Callback() {
            @Override
            public void onEnter(int position) {
            }

            @Override
            public void onLongClick(int position) {
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                if (shareItemListener != null) {
                    shareItemListener.onItemAction(v, position);
                }
                // The row at index 2 keeps the dialog open after its action runs; every other row
                // closes it, e.g. tapping index 0 notifies the listener and then dismisses.
                if (position != 2) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void showChoiceDialog(final Context context, final ArrayList<String> items, String title, DialogInterface.OnClickListener listener) {

    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // AlertDialog passes the tapped row's index as which to the listener and closes the dialog
        // on each tap.
        builder.setAdapter(adapter,listener);
        builder.show();

    }

    /**
     * Same list dialog as showListDialog, but each row tap closes it first, and an empty message
     * or title is left unset.
     */
    public static void showListDialogAndDismiss(Activity activity, final ArrayList<String> itemsList, String title, String message,
                                             DialogInterface.OnDismissListener onDismissListener, final AdapterView.OnItemClickListener onItemClickListener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.list_msg_dialog_item, itemsList);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.list_msg_dialog, null);
        ListView lv = view.findViewById(R.id.lvItems);
        lv.setOnItemClickListener(onItemClickListener);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        builder.setView(view);
        builder.setOnDismissListener(onDismissListener);
        final AlertDialog dialog = builder.create();

        // Replaces the listener set a few lines above with a wrapper that dismisses first and then
        // forwards the tap, so the caller's listener is still called but after the close has been
        // requested.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                dialog.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterView, view, position, id);
                }
            }
        });

        dialog.show();

        styleDialogButtons(activity, dialog);
    }


    /**
     * Does nothing when there is no context or the activity is finishing or destroyed, since a
     * dialog cannot be shown on a window that is going away.
     */
    public static void showOkDialog(Context context, String title, String message, DialogInterface.OnClickListener btnOnClickListener) {

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Uses the neutral slot, so styleDialogButtons below finds the button under
        // BUTTON_NEUTRAL.
        builder.setNeutralButton("Ok", btnOnClickListener);
        // AlertDialog Body
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();

        styleDialogButtons(context, dialog);
        
    }

    /**
     * Returns the same dialog after styling, or null when the context is missing or its activity
     * is finishing or destroyed; the dialog must already be shown so its buttons can be looked up.
     */
    public static AlertDialog styleDialogButtons(Context context, AlertDialog dialog) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed()) {
                return null;
            }
        }
        if (dialog.findViewById(android.R.id.title) == null) {
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            if (titleId > 0) {
                TextView title = dialog.findViewById(titleId);
            }
        }

        TextView messageview = dialog.findViewById(android.R.id.message);
        Button btnPositive = dialog.findViewById(android.R.id.button1);
        Button btnNegative = dialog.findViewById(android.R.id.button2);

        // Keeps button labels in the case they were given, e.g. "Ok" instead of "OK", for all
        // three button slots.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);

        return dialog;
    }
}
