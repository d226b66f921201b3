/*
 * Checks helper classes in isolation, each built directly with fakes. Lists stand in for executors
 * and result sinks, and an anonymous class records window-layout listeners, so the assertions see
 * exactly what each piece passed on and when. The cases cover result delivery and failure mapping
 * for sign-in, the arithmetic of IntProgression, listener sharing per context, text editing and
 * two argument checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.KeyEvent;
import android.view.View;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void signInHubFinishesWithHeldResult() {
        SignInHubActivity activity = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        // Set by hand because the stub keeps the result only in these fields.
        activity.z = Activity.RESULT_OK;
        activity.A = new Intent().putExtra("account", "bold@mimo.mn");
        // A null result is enough: the activity finishes with the code in z and the very Intent in
        // A, as assertSame checks.
        new KeyEventCallback(null, new SignInActivityHolder(activity)).onSuccess(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(activity.A, shadowOf(activity).getResultIntent());
    }

    @Test
    public void beginSignInFailureReachesCallerExecutorUnlessCancelled() {
        List<Runnable> queued = new ArrayList<>();
        List<CredentialRequestException> delivered = new ArrayList<>();
        // Results reach delivered only through queued, so nothing arrives until the queue is run
        // by hand.
        BeginSignInController controller = new BeginSignInController(queued::add, delivered::add);
        // One failure per mapping. Status 7 gives CredentialInterruptedException, with code and
        // text at the end of its message. Status 10 and an exception without a status both give
        // NoCredentialsException.
        new NativeMethodHandler(controller, 0, new CancellationSignal()).onFailure(new ApiStatusException(7, "network"));
        new NativeMethodHandler(controller, 0, null).onFailure(new ApiStatusException(10, "developer"));
        new NativeMethodHandler(controller, 0, null).onFailure(new IllegalStateException("closed"));
        // Nothing is delivered before the executor runs, so delivery is posted rather than direct.
        assertTrue(delivered.isEmpty());
        // Running the queue delivers in the order the failures came.
        queued.forEach(Runnable::run);
        assertTrue(delivered.get(0) instanceof CredentialInterruptedException);
        assertEquals("During begin sign in, failure response from one tap: 7: network", delivered.get(0).getMessage());
        assertTrue(delivered.get(1) instanceof NoCredentialsException);
        assertTrue(delivered.get(2) instanceof NoCredentialsException);
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        // With a signal already cancelled nothing is queued, so the count stays at 3.
        new NativeMethodHandler(controller, 0, cancelled).onFailure(new ApiStatusException(7, "network"));
        assertEquals(3, queued.size());
    }

    @Test
    public void signInIntentFailureReachesCallerExecutorUnlessCancelled() {
        List<Runnable> queued = new ArrayList<>();
        List<CredentialRequestException> delivered = new ArrayList<>();
        SignInIntentController controller = new SignInIntentController(queued::add, delivered::add);
        // Status 15 maps to an interruption and 16 to NoCredentialsException, here under the
        // sign-in-intent message prefix.
        new NativeMethodHandler(controller, 1, null).onFailure(new ApiStatusException(15, "timeout"));
        new NativeMethodHandler(controller, 1, null).onFailure(new ApiStatusException(16, "canceled"));
        queued.forEach(Runnable::run);
        assertTrue(delivered.get(0) instanceof CredentialInterruptedException);
        assertTrue(delivered.get(0).getMessage().startsWith("During get sign-in intent"));
        assertTrue(delivered.get(1) instanceof NoCredentialsException);
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        // Cancelled again, so nothing is queued and the count stays at 2.
        new NativeMethodHandler(controller, 1, cancelled).onFailure(new ApiStatusException(15, "timeout"));
        assertEquals(2, queued.size());
    }

    static List<Object> values(IntProgression progression) {
        List<Object> values = new ArrayList<>();
        progression.forEach(values::add);
        return values;
    }

    @Test
    public void intProgressionIteratesUpAndDown() {
        // From 1 by 3: 1, 4, 7; the next, 10, would pass the end 9.
        assertEquals(List.of(1, 4, 7), values(new IntProgression(1, 9, 3)));
        IntProgression down = new IntProgression(10, 1, -4);
        assertFalse(down.isEmpty());
        // Down by 4 from 10: 10, 6, 2; the next, -2, would pass below 1.
        assertEquals(List.of(10, 6, 2), values(down));
        // toString shows the last value reached, 2, not the given end 1.
        assertEquals("10..2", down.toString());
    }

    @Test
    public void emptyIntProgressionsAreEqualAndYieldNothing() {
        // A negative step with the end above the start yields nothing.
        IntProgression empty = new IntProgression(1, 10, -1);
        assertTrue(empty.isEmpty());
        // Any empty progression equals EMPTY and hashes the same, whatever its bounds.
        assertEquals(IntProgression.EMPTY, empty);
        assertEquals(IntProgression.EMPTY.hashCode(), empty.hashCode());
        Iterator iterator = empty.iterator();
        assertFalse(iterator.hasNext());
        // next past the end throws rather than returning a value.
        assertThrows(NoSuchElementException.class, iterator::next);
        // Step 0 is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 2, 0));
    }

    @Test
    public void windowLayoutAdapterFeedsConsumersPerContext() {
        List<Consumer<WindowLayoutInfo>> listeners = new ArrayList<>();
        // Records which consumers are registered, so the test can count component listeners and
        // fire them.
        WindowLayoutAdapter adapter = new WindowLayoutAdapter(new WindowLayoutComponent() {
            @Override
            public void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer) {
                listeners.add(consumer);
            }

            @Override
            public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
                listeners.remove(consumer);
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        List<WindowLayoutInfo> first = new ArrayList<>();
        List<WindowLayoutInfo> second = new ArrayList<>();
        LayoutInfoConsumer firstConsumer = first::add;
        LayoutInfoConsumer secondConsumer = second::add;
        // Two consumers share one context; the third wraps it in SettingsContext, which counts as
        // a different context.
        adapter.register(context, Runnable::run, firstConsumer);
        adapter.register(context, Runnable::run, secondConsumer);
        adapter.register(new SettingsContext(context), Runnable::run, info -> { });
        // One component listener per distinct context, not per consumer, so 2.
        assertEquals(2, listeners.size());
        WindowLayoutInfo info = new WindowLayoutInfo();
        // Firing the first context's listener reaches both of its consumers; Runnable::run
        // delivers at once.
        listeners.get(0).accept(info);
        assertEquals(List.of(info), first);
        assertEquals(List.of(info), second);
        adapter.unregister(firstConsumer);
        // Removing one consumer keeps the listener while another still uses it.
        assertEquals(2, listeners.size());
        adapter.unregister(secondConsumer);
        // Removing the context's last consumer removes its listener, leaving only
        // SettingsContext's.
        assertEquals(1, listeners.size());
    }

    @Test
    public void inputMethodEditsEditableState() {
        EditableState state = new EditableState();
        EditableInputConnection connection = new EditableInputConnection(new View(RuntimeEnvironment.getApplication()), state);
        // Cursor position 1 leaves the cursor after the inserted text.
        connection.commitText("Sain", 1);
        // Deleting one character before and none after the cursor turns Sain into Sai.
        connection.deleteSurroundingText(1, 0);
        assertEquals("Sai", state.toString());
    }

    @Test
    public void typedBundleExceptionRefusesEmptyType() {
        // An empty type is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new TypedBundleException("", new Bundle()));
    }

    @Test
    public void keyEventCallbackAnswersOnlyOnce() {
        // The first answer is accepted; a second throws IllegalStateException, so a pending key
        // event is answered at most once.
        KeyEventCallback callback = new KeyEventCallback(new PendingKeyEvent(null, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 1));
        callback.onKeyEventHandled(true);
        assertThrows(IllegalStateException.class, () -> callback.onKeyEventHandled(true));
    }
}
