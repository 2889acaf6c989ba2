/*
 * Drives MainActivity end to end under Robolectric, with each helper that causes work idling the
 * main looper so posted callbacks, dialogs and toasts settle before any assertion. Locations and
 * satellite lists are pushed through ShadowGpsLocationManager, the history is read from its
 * ListView, and dialogs are found by their fragment tags. Rows are seeded before start() because
 * the activity reads the database while it is being set up.
 */
package online.obnovan.itsamsung.autolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Runs what the app does through MainActivity as a user would: GPS fixes and satellites come
 * from the GPS shadow, external storage is mounted as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpsLocationManager.class, ShadowPhoneTabHost.class, ShadowPhoneTabHost.ShadowPhoneTabSpec.class})
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void mountStorage() {
        // Mounted before each test so that the activity and the seed helper open the same
        // database.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void start() {
        // setup() runs create, start, resume and visible, so the activity is resumed and listening
        // for GPS before any location is simulated.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void seed(String title, double lat, String date, int stat) {
        // Opens and closes its own HistoryDB around the insert. Longitude is always 37.61, the
        // same as the simulated locations, so every distance depends on latitude alone.
        HistoryDB db = new HistoryDB(RuntimeEnvironment.getApplication());
        db.addItem(title, lat, 37.61, date, title + " desc", stat);
        db.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowGpsLocationManager gps() {
        return Shadow.extract(activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private void satellites(int used) {
        // Six GPS satellites are always listed, and only the first `used` are flagged as used:
        // satellites(4) gives six seen and four used.
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < 6; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30, 45, 90, true, true, i < used, false, 0, false, 0);
        }
        gps().simulateGnssStatus(builder.build());
        idle();
    }

    private void fix(double lat, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(37.61);
        location.setBearing(bearing);
        location.setSpeed(10);
        location.setAccuracy(5);
        // Location updates are asked for once a second: each fix comes a second after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(location);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void pressOk(String tag) {
        ((AlertDialog) dialog(tag).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ListView history() {
        // Measuring and laying out the list makes it create its row views; without this,
        // getChildAt returns null.
        ListView list = (ListView) activity.findViewById(R.id.history);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private Cursor row(int position) {
        return (Cursor) history().getItemAtPosition(position);
    }

    /** Long-presses a history row and picks an item of the context menu that opens. */
    private void contextMenu(int position, int itemId) {
        history().getChildAt(position).performLongClick();
        idle();
        // The menu opened by the long press is read from the window's private mContextMenu field.
        // The tests use item 1 to edit, 2 to delete a point, 3 to delete all and 4 to make the row
        // the target.
        Menu menu = ReflectionHelpers.getField(activity.getWindow(), "mContextMenu");
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    /** Saves where I stand through btn_setCoord and DialogScreen. */
    private View openSaveDialog(String name) {
        // The dialog only opens when enough satellites are used, so callers send satellites first;
        // otherwise dialog(...) is null and getView() throws.
        click(R.id.btn_setCoord);
        View view = dialog("Add_coordinate").getView();
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.desc)).setText("Parking");
        return view;
    }

    private void savePoint(String name) {
        // The saved latitude comes from this last location, 55.75, as
        // saveWhereIStandStoresTheTarget checks.
        fix(55.75, 0);
        satellites(4);
        openSaveDialog(name).findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void startShowsTabsNoDataAndHistory() {
        seed("Car", 55.75, "01.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        start();
        TabHost tabs = (TabHost) activity.findViewById(R.id.tabHost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(activity.getString(R.string.nodetail_text), text(R.id.edit_coord_my));
        assertEquals(activity.getString(R.string.no_point), text(R.id.edit_pointname));
        assertEquals("Car", ((TextView) history().getChildAt(0).findViewById(R.id.text1)).getText().toString());
        // item2 is the satellite icon; being an ActionMenuItemView means it sits in the action
        // bar, not in the overflow menu.
        assertTrue(activity.findViewById(R.id.item2) instanceof ActionMenuItemView);
    }

    @Test
    public void saveWhereIStandStoresTheTarget() {
        start();
        savePoint("Car");
        assertEquals("Car", text(R.id.edit_pointname));
        assertEquals("Car - " + activity.getString(R.string.save_point_message), ShadowToast.getTextOfLatestToast());
        Cursor saved = row(0);
        assertEquals("Car", saved.getString(saved.getColumnIndex(HistoryDB.TITLE)));
        assertEquals("Parking", saved.getString(saved.getColumnIndex(HistoryDB.DESC)));
        assertEquals(55.75, saved.getDouble(saved.getColumnIndex(HistoryDB.LATITUDE)), 1e-9);
        // A newly saved point becomes the unfinished search target, and its date is text made of
        // two digits, two digits and four digits joined by dots.
        assertEquals(HistoryDB.HDB_STAT_NOT_COMPLETE, saved.getInt(saved.getColumnIndex(HistoryDB.STAT)));
        assertTrue(saved.getString(saved.getColumnIndex(HistoryDB.DATE)).matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
    }

    @Test
    public void saveNeedsSatellitesAndCancelStoresNothing() {
        start();
        fix(55.75, 0);
        // Three used satellites are one too few: the save dialog is refused and a toast is shown
        // instead.
        satellites(3);
        click(R.id.btn_setCoord);
        assertNull(dialog("Add_coordinate"));
        assertEquals(activity.getString(R.string.nosatelites), ShadowToast.getTextOfLatestToast());

        satellites(4);
        // Cancel leaves both the database and the target untouched.
        openSaveDialog("Car").findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(0, history().getCount());
        assertEquals(activity.getString(R.string.no_point), text(R.id.edit_pointname));
    }

    @Test
    public void searchLeadsToTheTarget() {
        start();
        fix(55.75, 0);
        satellites(4);
        // Starting a search with no target only shows a toast.
        click(R.id.btn_find);
        assertEquals(activity.getString(R.string.setpointtofind), ShadowToast.getTextOfLatestToast());

        savePoint("Car");
        click(R.id.btn_find);
        View indicator = activity.findViewById(R.id.locator_sec);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertNotNull(indicator.getAnimation());

        // The target lies 0.004 degrees of latitude south: 0.004 × 111200 = 444.8 m, shown
        // truncated as 444. The compass turns against the heading, so bearing 90 gives -90
        // degrees.
        fix(55.754, 90);
        assertEquals(-90f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.locator_comp).getAnimation(), "mToDegrees"), 0.01);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locator_point).getVisibility());
        assertEquals("444 " + activity.getString(R.string.metric_m), text(R.id.edit_dist));
        // 0.02 × 111200 = 2224 m, which switches to kilometres with one decimal: 2.2.
        fix(55.77, 90);
        assertEquals("2.2 " + activity.getString(R.string.metric_km), text(R.id.edit_dist));

        // A second press stops the search and hides both indicators.
        click(R.id.btn_find);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.locator_point).getVisibility());
    }

    @Test
    public void liveDetailsNeedMoreThanThreeSatellites() {
        start();
        // The details are judged at each location against the latest satellite count, so the
        // satellites come first here. Speed is 10 m/s × 3.6 = 36.0 km/h.
        satellites(4);
        fix(55.75, 0);
        assertTrue(text(R.id.edit_coord_my).contains("55.75000000"));
        assertEquals("36.0 " + activity.getString(R.string.kmh_text), text(R.id.edit_speed));
        // Dropping to three used satellites blanks the details at the next location.
        satellites(3);
        fix(55.75, 0);
        assertEquals(activity.getString(R.string.nodetail_text), text(R.id.edit_coord_my));
        assertEquals(activity.getString(R.string.nodetail_text), text(R.id.edit_gpsTime));
    }

    @Test
    public void satelliteIconFollowsTheFixAndToastsTheCount() {
        start();
        ActionMenuItemView icon = (ActionMenuItemView) activity.findViewById(R.id.item2);
        fix(55.75, 0);
        satellites(5);
        // Five used satellites switch the icon to sat_on, and three switch it back to sat_off.
        assertEquals(R.drawable.sat_on, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());
        satellites(3);
        assertEquals(R.drawable.sat_off, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());

        // Clicking the icon shows a custom toast whose sat_text holds the used count from the last
        // status.
        icon.performClick();
        idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.sat_text);
        assertEquals(activity.getString(R.string.numsat_text) + " 3", toast.getText().toString());
    }

    @Test
    public void tappingARowShowsItsDetails() {
        seed("Car", 55.75, "01.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        start();
        ListView list = history();
        // A plain tap on a row opens the read-only details_view dialog, and its OK button removes
        // that fragment.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        DialogFragment details = dialog("details_view");
        assertEquals("Car desc", ((TextView) details.getView().findViewById(R.id.detaildesc_text)).getText().toString());
        assertEquals("55.75", ((TextView) details.getView().findViewById(R.id.detaillatitude_text)).getText().toString());
        details.getView().findViewById(R.id.button_ok).performClick();
        idle();
        assertNull(dialog("details_view"));
    }

    @Test
    public void editingAPointUpdatesTheRowAndTheTarget() {
        start();
        savePoint("Car");
        // Item 1 edits the row. The saved point is the current target, so the new name and
        // latitude also reach the locator tab.
        contextMenu(0, 1);
        View edit = dialog("edit_point").getView();
        assertEquals("Car", ((TextView) edit.findViewById(R.id.detailname_edit)).getText().toString());
        ((TextView) edit.findViewById(R.id.detailname_edit)).setText("Home");
        ((TextView) edit.findViewById(R.id.detaillatitude_edit)).setText("10.5");
        edit.findViewById(R.id.button_save).performClick();
        idle();
        assertEquals("Home", row(0).getString(row(0).getColumnIndex(HistoryDB.TITLE)));
        assertEquals("Home", text(R.id.edit_pointname));
        assertTrue(text(R.id.edit_coord).contains("10"));

        contextMenu(0, 1);
        edit = dialog("edit_point").getView();
        ((TextView) edit.findViewById(R.id.detailname_edit)).setText("Work");
        // Cancel discards the typed name.
        edit.findViewById(R.id.button_cancel).performClick();
        idle();
        assertEquals("Home", row(0).getString(row(0).getColumnIndex(HistoryDB.TITLE)));
    }

    @Test
    public void newSearchAsksOnlyWhenATargetIsSet() {
        seed("Car", 55.75, "02.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        seed("Home", 55.70, "01.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        start();
        // With no target set, item 4 makes Car the target at once without asking. Row 0 is Car
        // because newer dates sort first.
        contextMenu(0, 4);
        assertNull(dialog("set_point"));
        assertEquals("Car", text(R.id.edit_pointname));

        // Now that a target exists, item 4 asks first and changes nothing until OK.
        contextMenu(1, 4);
        assertEquals("Car", text(R.id.edit_pointname));
        pressOk("set_point");
        assertEquals("Home", text(R.id.edit_pointname));
        // Afterwards only Home is unfinished: the previous target no longer counts.
        Cursor target = new HistoryDB(activity).getItemByStat(HistoryDB.HDB_STAT_NOT_COMPLETE);
        assertEquals(1, target.getCount());
        target.moveToFirst();
        assertEquals("Home", target.getString(target.getColumnIndex(HistoryDB.TITLE)));
    }

    @Test
    public void deletingOnePointOrAll() {
        seed("Car", 55.75, "02.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        seed("Home", 55.70, "01.12.2026", HistoryDB.HDB_STAT_COMPLETE);
        start();
        // Item 2 opens dialog_point for row 0, Car, the newer date.
        contextMenu(0, 2);
        pressOk("dialog_point");
        assertEquals(1, history().getCount());
        assertEquals("Home", row(0).getString(row(0).getColumnIndex(HistoryDB.TITLE)));
        assertEquals(activity.getString(R.string.delete_point_message), ShadowToast.getTextOfLatestToast());

        // Item 3 opens dialog_alldelete, and its OK empties the list.
        contextMenu(0, 3);
        pressOk("dialog_alldelete");
        assertEquals(0, history().getCount());
        assertEquals(activity.getString(R.string.delete_all_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeOffersTheUnfinishedPoint() {
        // An unfinished point in the database makes start() offer to resume it in the set_point
        // dialog.
        seed("Car", 55.75, "01.12.2026", HistoryDB.HDB_STAT_NOT_COMPLETE);
        start();
        pressOk("set_point");
        assertEquals("Car", text(R.id.edit_pointname));
    }

    @Test
    public void settingsAreKeptAndApplied() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        ((Switch) settings.get().findViewById(R.id.switch_edit)).setChecked(true);
        ((SeekBar) settings.get().findViewById(R.id.seekBar)).setProgress(5);
        // Destroying the activity and building a new SettingsActivity proves the switch and seek
        // bar values are stored, not just held by the views.
        settings.pause().stop().destroy();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_edit)).isChecked());
        assertTrue(((TextView) again.findViewById(R.id.textsettime)).getText().toString().endsWith("5"));

        // Pause then resume must leave exactly one GPS status listener and hold the wake lock
        // while resumed. Updates must come every progress × 1000 ms: 5 × 1000 = 5000.
        controller.pause().resume();
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(gps(), "gpsListeners")).size());
        assertTrue(activity.wakeLock.isHeld());
        assertEquals(5000, gps().getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        controller.pause();
        assertFalse(activity.wakeLock.isHeld());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        start();
        shadowOf(activity).clickMenuItem(R.id.about_menu);
        idle();
        assertTrue(dialog("dialog_about").getDialog().isShowing());
    }

    @Test
    public void gpsOffResetsDetailsAndOffersTheSettings() {
        start();
        satellites(4);
        fix(55.75, 0);
        // Disabling GPS takes effect at the next resume, which resets the details and shows
        // enable_gps.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.pause().resume();
        idle();
        assertEquals(activity.getString(R.string.nodetail_text), text(R.id.edit_coord_my));
        pressOk("enable_gps");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void switchingTabsSlidesTheContents() {
        start();
        TabHost tabs = (TabHost) activity.findViewById(R.id.tabHost);
        // Captured before the switch. While it slides out it must still be visible, which depends
        // on ShadowPhoneTabHost letting the real TabHost hide it first.
        View locator = tabs.getCurrentView();
        tabs.setCurrentTab(2);
        assertNotNull(tabs.getCurrentView().getAnimation());
        assertNotNull(locator.getAnimation());
        assertEquals(View.VISIBLE, locator.getVisibility());
    }

    @Test
    public void layoutOnlyScreensOpen() {
        // Each screen is built alone from its layout and only checked to open.
        assertNotNull(Robolectric.buildActivity(AddCoordinateActivity.class).setup().get().findViewById(R.id.btn_save));
        assertNotNull(Robolectric.buildActivity(EditPointActivity.class).setup().get().findViewById(R.id.button_save));
        assertNotNull(Robolectric.buildActivity(DialogViewDetails.class).setup().get().findViewById(R.id.button_ok));
    }

    @Test
    public void distanceIsFlatEarthInMetres() {
        start();
        // Flat-earth metres at 111200 m per degree: 0.01 degree of latitude is 1112 m. One degree
        // of longitude at latitude 60 shrinks by cos 60 = 0.5, giving 55600 m.
        assertEquals(1112, activity.getDistance(0, 0, 0.01, 0), 0.01);
        assertEquals(55600, activity.getDistance(60, 30, 60, 31), 0.01);
    }
}
