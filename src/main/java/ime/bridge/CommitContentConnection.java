/*
 * Forwards rich content committed by the keyboard to a listener before the wrapped connection sees
 * it. commitContent wraps the platform InputContentInfo in its compat form, or passes null below
 * API 25 or when none was given. It calls the wrapped connection's commitContent only when the
 * listener returns false.
 */
package ime.bridge;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener target;

    public CommitContentConnection(InputConnection ic, InputConnectionCompat.OnCommitContentListener target) {
        // Passing false makes the wrapper non-mutable, so the connection given here stays the
        // delegate.
        super(ic, false);
        this.target = target;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return this.target.onCommitContent(inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? InputContentInfoCompat.wrap(inputContentInfo) : null, flags, opts) || super.commitContent(inputContentInfo, flags, opts);
    }
}
