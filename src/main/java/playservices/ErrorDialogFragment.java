package playservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import app.util.Preconditions;

/**
 * {@link DialogFragment} used to wrap a {@link Dialog} created by the Google Play Service APIs.
 */
public class ErrorDialogFragment extends DialogFragment {
    /**
     * Dialog provided to {@link #newInstance} to be displayed later.
     */
    private Dialog dialog;

    private DialogInterface.OnCancelListener cancelListener;

    private Dialog fallbackDialog;

    /**
     * Creates an {@link ErrorDialogFragment}.
     *
     * @param dialog the {@link Dialog} to display when {@link ErrorDialogFragment} is created.
     * @param cancelListener the cancel listener to be passed to the created fragment.
     */
    public static ErrorDialogFragment newInstance(
            Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Dialog preparedDialog = Preconditions.requireNonNull(dialog, "Cannot display null dialog");
        // Existing listeners are cleared; cancellation reaches the caller only through this
        // fragment's onCancel.
        preparedDialog.setOnCancelListener(null);
        preparedDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = preparedDialog;
        // A null listener leaves the field unset, and onCancel then does nothing.
        if (cancelListener != null) {
            errorDialogFragment.cancelListener = cancelListener;
        }
        return errorDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // Without a wrapped dialog, an empty fallback AlertDialog is shown instead.
        if (dialog == null) {
            // The fallback is not shown as a dialog. It is built once and reused, and needs an
            // attached activity.
            setShowsDialog(false);
            if (fallbackDialog == null) {
                fallbackDialog =
                        new AlertDialog.Builder(Preconditions.requireNonNull(getActivity(), "activity")).create();
            }
            return fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Local copy, so the null check and the call use the same reference.
        DialogInterface.OnCancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }
}
