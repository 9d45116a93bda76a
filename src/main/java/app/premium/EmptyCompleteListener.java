/*
 * Completion listener that ignores the result; registerReferral attaches it to its database write.
 */
package app.premium;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class EmptyCompleteListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        // No operation
    }
}
