// Stand-in for the device that hosts the app, under Robolectric: it starts the manifest's
// Application and MainActivity, grants the manifest's permissions as an install would, runs the
// activity stack (starts, results, back), delivers pushes, opened notifications and
// orientation-sensor readings, holds pictures in its gallery, and reads the front screen. Not part
// of the app; the launcher and the tests drive the app through it.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenrilor.mhsg.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class Host {
    /** One started activity; the last of the list is in front. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    /** Intents for other apps (e.g. the package installer), which this host does not start. */
    public final List<Intent> external = new ArrayList<>();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private int toastsSeen;
    private SensorEvent tilt;
    private final Set<SensorEventListener> told = Collections.newSetFromMap(new IdentityHashMap<>());

    public static Host start() throws PackageManager.NameNotFoundException {
        Host host = new Host();
        String[] permissions = host.app.getPackageManager()
                .getPackageInfo(host.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(host.app).grantPermissions(permissions);
        shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE)).addSensor(host.accelerometer);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(host.app, MainActivity.class);
        host.launch(main, -1);
        host.idle();
        return host;
    }

    public Activity front() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** True once the app's last activity has finished. */
    public boolean closed() {
        return stack.isEmpty();
    }

    /** The top dialog or popup, else the front activity's window. */
    public View frontView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView();
        return front().getWindow().getDecorView();
    }

    public View view(String idName) {
        return view(idName, 1);
    }

    /** The n-th (from 1) view with the id that is on screen; for n 1 without one, the first in the tree. */
    public View view(String idName, int n) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) shown(frontView(), id, found);
        View view = found.size() >= n ? found.get(n - 1) : id != 0 && n == 1 ? frontView().findViewById(id) : null;
        if (view == null) throw new IllegalArgumentException("no view " + idName + " " + n + " in front");
        return view;
    }

    /** The views with the id that are on screen (hidden tabs keep their views in the tree). */
    private static void shown(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public void tap(String idName) {
        tap(idName, 1);
    }

    /** Taps the n-th (from 1) visible view with the id. */
    public void tap(String idName, int n) {
        view(idName, n).performClick();
        idle();
    }

    /** The keyboard's send key, pressed in a text field. */
    public void send(String idName) {
        ((EditText) view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        idle();
    }

    /**
     * A tap on a row of a list (or of a plain column of rows): the row itself where it handles
     * taps, else the list's item click.
     */
    public void item(String idName, int position) {
        ViewGroup list = (ViewGroup) view(idName);
        View row = row(list, position);
        if (row != null && row.hasOnClickListeners()) {
            row.performClick();
        } else {
            shadowOf((AdapterView<?>) list).performItemClick(position);
        }
        idle();
    }

    private static View row(ViewGroup list, int position) {
        int first = list instanceof AdapterView ? ((AdapterView<?>) list).getFirstVisiblePosition() : 0;
        return list.getChildAt(position - first);
    }

    /**
     * A long press on row from, then a move to row to and a release, as a finger would: through the
     * window, at the rows' places on screen, so that what holds the list sees the touches too.
     */
    public void drag(String idName, int from, int to) {
        AdapterView<?> list = (AdapterView<?>) view(idName);
        View window = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + rowCenter(list, from);
        float end = at[1] + rowCenter(list, to);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + (end - y) * step / 10, 0));
            idle();
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }

    private static float rowCenter(AdapterView<?> list, int position) {
        View row = row(list, position);
        if (row != null) return (row.getTop() + row.getBottom()) / 2f;
        // A row off the screen: the list's edge on its side, as far as a finger gets.
        return position < list.getFirstVisiblePosition() ? 0 : list.getHeight() - 1;
    }

    /** Copies a picture file of this machine into the device's Pictures folder, as a gallery holds it. */
    public void photo(String file) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.copy(Paths.get(file), new File(dir, Paths.get(file).getFileName().toString()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            front().onBackPressed();
        }
        idle();
    }

    /**
     * The device turned to the given degrees, as the orientation sensor reports it (0 upright). As
     * on a device, the reading goes on being reported: listeners registered later get it too.
     */
    public void turn(int degrees) {
        double angle = Math.toRadians(90 - degrees);
        float[] values = {(float) (-Math.cos(angle) * SensorManager.GRAVITY_EARTH),
                (float) (Math.sin(angle) * SensorManager.GRAVITY_EARTH), 0f};
        tilt = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        told.clear();
        idle();
    }

    /** Gives the current reading to the registered listeners that have not had it yet. */
    private boolean report() {
        if (tilt == null) return false;
        List<SensorEventListener> listeners = new ArrayList<>(
                shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners());
        told.retainAll(listeners);
        boolean any = false;
        for (SensorEventListener listener : listeners) {
            if (told.add(listener)) {
                listener.onSensorChanged(tilt);
                any = true;
            }
        }
        return any;
    }

    /** A custom message, as the push service delivers it. */
    public void push(String json) {
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, json);
    }

    /** A push notification with the given extras, opened by the user. */
    public void open(String json) {
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, json);
    }

    private void broadcast(String action, String json) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        app.sendBroadcast(intent);
        idle();
    }

    public void shot(String file) throws IOException {
        View root = frontView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible texts of the front screen, in order. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        texts(frontView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The toast shown since the last call, or null. */
    public String newToast() {
        int count = ShadowToast.shownToastCount();
        if (count == toastsSeen) return null;
        toastsSeen = count;
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is due on the main looper and does the host's part for starts and finishes. */
    public void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (step());
    }

    /** Lets replies arrive until the condition holds (at most 10 s). */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in time: " + screen());
            sleep(20);
        }
    }

    /** Lets replies arrive and time pass, as it would on a device, until the app has been quiet for 0.6 s. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < 600 && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (step() || busy) quietSince = System.currentTimeMillis();
            sleep(50);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes finished activities (delivering their results) and starts requested ones. */
    private boolean step() {
        if (report()) return true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                close(i);
                return true;
            }
        }
        // Started-activity records are kept for the whole app; any activity's shadow reads them.
        if (closed()) return false;
        ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
        if (next == null) return false;
        shadowOf(app).getNextStartedActivity();
        launch(next.intent, next.requestCode);
        return true;
    }

    private void close(int index) {
        Screen screen = stack.remove(index);
        boolean wasFront = index == stack.size();
        if (wasFront) {
            screen.controller.pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(below.get()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                below.restart().resume();
            }
        }
        screen.controller.stop().destroy();
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            external.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (type.isInstance(stack.get(i).controller.get())) {
                    while (stack.size() > i) close(stack.size() - 1);
                    break;
                }
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.controller.pause();
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        if (below != null) below.controller.stop();
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName(), true, Host.class.getClassLoader())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
