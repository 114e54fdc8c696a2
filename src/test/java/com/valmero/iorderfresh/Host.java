/*
 * Drives the app under Robolectric as one simulated device. launch resets process-wide state and
 * starts the splash activity. Each action (click, type, tap, item, menu, back) ends in settle,
 * which pumps the main looper, runs started services and follows activity starts and finishes
 * until things go quiet. stack, requests and targets hold one entry per open activity at matching
 * indexes, so they are added to and removed from together. What the screen shows is read back
 * through shown and describe, and printed after each change when print is set.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone: starts the app from its launcher under Robolectric, runs its looper, its started services
 * and activities (delivering results to the activity that asked for one), and reads what a screen shows.
 */
public class Host {

	/**
	 * Open activities from bottom to top, with the last one current; requests and targets keep, at
	 * the same index, its request code (-1 for none) and its result target.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requests = new ArrayList<>();
	/**
	 * Activities already paused, so pause is called at most once before a resume; finish takes the
	 * newly exposed top out of this set when it resumes it.
	 */
	private final java.util.Set<Activity> paused = new java.util.HashSet<>();
	private final List<String> targets = new ArrayList<>();
	private final boolean print;

	public Host(boolean print) {
		this.print = print;
	}

	/** Starts the app as a new process would: no open database and an empty in-memory cart. */
	public Activity launch() {
		try {
			// Sets DbManager's static field instance to null by reflection, so no database handle
			// from an earlier launch carries over.
			java.lang.reflect.Field instance = com.valmero.iorderfresh.db.DbManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		com.valmero.iorderfresh.util.AppUtils.automap.clear();
		com.valmero.iorderfresh.util.AppUtils.automapbasket.clear();
		// Reruns the Application's onCreate so its start-up work happens again before the first
		// activity.
		RuntimeEnvironment.getApplication().onCreate();
		// Keeps targets aligned with stack, because the launcher activity has no result target.
		targets.add(null);
		// Request code -1 marks the splash activity as not started for a result, so finish
		// delivers nothing from it.
		start(Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)), -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the looper, due timers, services and new activities until nothing more happens. */
	public void settle() {
		long quiet = 0;
		// Stops after at most 2000 rounds, or once 400 ms of idle rounds pass in a row (20 rounds
		// of 20 ms sleep). Each round advances the looper clock by 100 ms, so delayed posts and
		// timers come due.
		for (int round = 0; round < 2000 && quiet < 400; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The non-short-circuit | makes followActivities run even in a round where services
			// moved.
			boolean moved = runServices() | followActivities();
			if (moved) {
				quiet = 0;
			} else if (backgroundBusy()) {
				sleep(20);
				quiet = 0;
			} else {
				sleep(20);
				quiet += 20;
			}
		}
	}

	/** True while an AsyncTask of the app is queued or running. */
	private static boolean backgroundBusy() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// Queued tasks count as well as running ones, because a task waiting for a thread will
		// still post a result.
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	private boolean runServices() {
		boolean moved = false;
		Intent intent;
		// Drains every service start the app asked for. An IntentService runs handleIntent on this
		// thread; any other service gets onStartCommand with flags 0 and start id 1.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			moved = true;
			Class<?> cls = classOf(intent.getComponent());
			if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent();
			} else {
				Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
		}
		return moved;
	}

	private boolean followActivities() {
		boolean moved = false;
		Activity top = current();
		// Starts are taken from the top activity's queue. The application's queue is only polled
		// to drop one entry, so it does not build up.
		ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent with no component is not started here. A start is handled alone in its round,
		// before any finish is looked at.
		if (next != null && next.intent.getComponent() != null) {
			targets.add(targetOf(next.intent));
			start(Robolectric.buildActivity(classOf(next.intent.getComponent()).asSubclass(Activity.class), next.intent),
					next.requestCode);
			return true;
		}
		// Walks from the top down, so removing an index does not shift the entries still to be
		// checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				finish(i);
				moved = true;
			}
		}
		return moved;
	}

	private void start(ActivityController<? extends Activity> controller, int requestCode) {
		// paused.add returns false for an activity already in the set, so the current top is
		// paused only if it was not paused already.
		if (!stack.isEmpty() && paused.add(current())) {
			stack.get(stack.size() - 1).pause();
		}
		stack.add(controller);
		requests.add(requestCode);
		// setup takes the new activity through create, start and resume, so it becomes the resumed
		// top.
		controller.setup();
		if (print) {
			System.out.println(describe());
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requests.remove(index);
		String target = targets.remove(index);
		Activity done = controller.get();
		// Only an activity started for a result that has an activity below it delivers one. Its
		// result code and intent go to the activity that is now at index - 1. target routes the
		// result to the fragment that asked, or to the activity when it is null.
		if (requestCode >= 0 && index > 0) {
			ShadowActivity shadow = shadowOf(done);
			Activity caller = stack.get(index - 1).get();
			shadowOf(caller).internalCallDispatchActivityResult(target, requestCode, shadow.getResultCode(),
					shadow.getResultIntent());
		}
		if (paused.add(done)) {
			controller.pause();
		}
		controller.stop().destroy();
		// The activity now on top is resumed and unmarked only when the removed one was the top;
		// finishing a lower activity leaves the top as it is.
		if (!stack.isEmpty() && index == stack.size()) {
			paused.remove(current());
			stack.get(stack.size() - 1).resume();
			if (print) {
				System.out.println(describe());
			}
		}
	}

	/** The view with this id name in the shown dialog, else in the current activity. */
	public View view(String idName) {
		// getIdentifier returns 0 for an id name that does not exist in the app's package.
		int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
		Dialog dialog = dialog();
		View view = dialog == null ? null : dialog.findViewById(id);
		if (view == null) {
			view = current().findViewById(id);
		}
		if (view == null) {
			throw new IllegalStateException("no view " + idName + " on\n" + describe());
		}
		return view;
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing, so a dismissed dialog no longer hides
		// the activity's views.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public Host click(String idName) {
		view(idName).performClick();
		return step();
	}

	public Host type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		return step();
	}

	/** Clicks the shown view whose text, or a line of it, is this, in the dialog if one is shown, else in the activity. */
	public Host tap(String text) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
		View view = find(root, text);
		if (view == null) {
			throw new IllegalStateException("no text " + text + " on\n" + describe());
		}
		// The matched TextView is often not clickable itself, so the click goes to its nearest
		// clickable ancestor.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		return step();
	}

	public Host item(String listIdName, int position) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(listIdName);
		// Builds a fresh row view from the adapter for the position and passes the adapter's item
		// id, so the list's item-click listener runs even if the row is not on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return step();
	}

	public Host menu(String idName) {
		shadowOf(current()).clickMenuItem(current().getResources().getIdentifier(idName, "id", current().getPackageName()));
		return step();
	}

	public Host back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dismiss();
		} else if (!current().getFragmentManager().popBackStackImmediate()) {
			current().onBackPressed();
		}
		return step();
	}

	/** The texts the current screen shows, one a line. */
	public List<String> shown() {
		Dialog dialog = dialog();
		// Activity texts come first, then a showing dialog's texts, in the same order as describe.
		List<String> lines = texts(current().getWindow().getDecorView());
		if (dialog != null) {
			lines.addAll(texts(dialog.getWindow().getDecorView()));
		}
		return lines;
	}

	public String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	private Host step() {
		settle();
		if (print) {
			System.out.println(describe());
		}
		return this;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A TextView matches on its whole text or on any one of its lines, so a label spread over
		// two lines can be tapped by either line.
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
				|| java.util.Arrays.asList(((TextView) view).getText().toString().split("\n")).contains(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity's class and the texts it shows, with a shown dialog's texts after them. */
	public String describe() {
		Activity activity = current();
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("-- dialog\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	public static List<String> texts(View root) {
		StringBuilder out = new StringBuilder();
		texts(root, out);
		List<String> lines = new ArrayList<>();
		// Splits the dump into lines, dropping empty lines and the leading indent; a TextView
		// holding several lines gives one entry per line.
		for (String line : out.toString().split("\n")) {
			if (!line.isEmpty()) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// An EditText appears in brackets and shows its hint while empty; other TextViews
			// appear only when they hold text.
			out.append("  [").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Who asked for the result (null: the activity, else the fragment's id), read as the activity starts, while
	 * its request is the latest for its intent: Robolectric keys requests by intent, so a later start of the same
	 * activity (AddNewAddressActivity from=splash, then from=otp) would otherwise take over the earlier request code.
	 */
	private static String targetOf(Intent intent) {
		try {
			// Robolectric's instrumentation record for the intent is reached by reflection, and
			// its target field names who asked for the result.
			Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
					((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
			java.lang.reflect.Method get = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
			get.setAccessible(true);
			Object found = get.invoke(instrumentation, intent);
			java.lang.reflect.Field target = found.getClass().getDeclaredField("target");
			target.setAccessible(true);
			return (String) target.get(found);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class<?> classOf(ComponentName component) {
		try {
			// Loads the class named by the intent's component; a name that cannot be loaded
			// becomes an IllegalStateException.
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupted status again instead of losing it.
			Thread.currentThread().interrupt();
		}
	}
}
