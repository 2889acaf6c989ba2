/*
 * Runs the main screen of a GPS point finder. It saves the current fix as a named point in
 * HistoryDB, lists saved points on the third tab, and during a search turns a compass image and a
 * target pointer and shows the distance to the chosen target. Location updates go through
 * locationListener into onLocationChanged, which animates both images and sets distanceTo, and
 * then into showLocation, which fills the text fields. The fields loc (the target), numSat,
 * setConnection and findFlag are shared by the button handler, the dialog callbacks and the
 * listeners, and they decide what is allowed and shown. onResume reads preferences and registers
 * the location and satellite listeners, and onPause removes them, so updates arrive only while the
 * activity is in front.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the callback interfaces of its dialogs, so each dialog's answer arrives in
 * onComplete, onSetPoint, onEditPoint or onOkDelete below.
 */
public class MainActivity extends ActionBarActivity
        implements DialogScreen.OnCompleteListener,
        DialogDeleteAll.OnDeleteAllListener,
        DialogDeletePoint.OnDeleteAllListener,
        DialogEditPoint.OnEditListener,
        DialogSetPoint.OnSetPointListener {

    public static final String APP_PREFERENCES = "autolocator";
    /**
     * Holds the boolean that onResume reads into LockScr, which decides whether the screen wake
     * lock is taken.
     */
    public static final String APP_PREFERENCES_COUNTER = "counter";
    /**
     * Holds the update interval in seconds. onResume multiplies it by 1000, so a stored 5 becomes
     * 5000 ms.
     */
    public static final String APP_PREFERENCES_TIME = "time";
    private SharedPreferences mSettings;
    /**
     * Item ids for the history list's context menu. onContextItemSelected dispatches on them, but
     * the order the items appear in is set by onCreateContextMenu, not by these values.
     */
    private static final int CM_EDITPOINT = 1;
    private static final int CM_DELETEPOINT = 2;
    private static final int CM_DELETEALL = 3;
    private static final int CM_NEWSEARCH = 4;

    ImageView compImage;        // image for compass
    ImageView compPoint;        // image for find point
    ImageView distanceImage;    // distance text image

    TextView editPointName;  // name of find point
    TextView editCoord;      // point coord

    TextView editMyCoord;    // location coord
    TextView editGpsTime;    // location time
    TextView editSpeed;      // location speed
    TextView editDist;       // location distance to find point

    /**
     * Rotation last applied to compImage, in degrees. It stores the negated heading so the next
     * animation starts where the previous one stopped, and fillAfter keeps that end pose.
     */
    private float curBearing;           // bearing
    private float newBearing;
    /**
     * Rotation last applied to compPoint: the compass rotation plus the bearing from the own
     * position to the target.
     */
    private float curPointBearing;      // bearing to find point
    private float newPointBearing;

    PowerManager.WakeLock wakeLock;
    private boolean LockScr;
    /**
     * Number of satellites used in the current fix. The GPS status listener sets it, and it is
     * reset to 0 on pause or when the provider is disabled.
     */
    private int numSat;

    DialogFragment dialog;
    /**
     * setConnection becomes true after a location update or an AVAILABLE status from the GPS
     * provider. findFlag is true while a search runs and is toggled by btn_find.
     */
    private boolean setConnection, findFlag;
    /**
     * Update interval in ms for requestLocationUpdates. onResume overwrites it from preferences
     * before registering.
     */
    private long GPS_TIME_UPDATE = 1000;
    /**
     * A minimum distance of 0 means updates are limited by the time interval alone.
     */
    private final float GPS_DIST_UPDATE = 0;
    private LocationManager locationManager;
    private String provider;
    /**
     * The target point, not the own position. It is set when a point is saved or chosen from
     * history, and null means no target, which blocks starting a search.
     */
    Location loc;
    /**
     * Metres to the target. It is computed in onLocationChanged only while a search runs, and
     * showLocation reads it for the distance text.
     */
    private double distanceTo;

    ListView listView;
    SimpleCursorAdapter adapter;
    AdapterView.AdapterContextMenuInfo acmi;
    /**
     * A new HistoryDB is created for each operation and closed after it.
     */
    private HistoryDB mDb;
    /**
     * Shared cursor slot, reused by single-row lookups and by refreshListView for the adapter's
     * cursor.
     */
    private Cursor historyList;
    private GpsStatus.Listener gpsStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts with no search and no connection. numSat 0 keeps the save and find buttons
        // blocked until the first satellite status arrives.
        findFlag = false;
        setConnection = false;
        curBearing = 0;
        curPointBearing = 0;
        numSat = 0;

        distanceImage = (ImageView) findViewById(R.id.coordinate);

        editPointName = (TextView) findViewById(R.id.edit_pointname);
        editCoord = (TextView) findViewById(R.id.edit_coord);

        editMyCoord = (TextView) findViewById(R.id.edit_coord_my);
        editGpsTime = (TextView) findViewById(R.id.edit_gpsTime);
        editSpeed = (TextView) findViewById(R.id.edit_speed);
        editDist = (TextView) findViewById(R.id.edit_dist);
        editPointName.setText(getResources().getString(R.string.no_point));
        editCoord.setText(getResources().getString(R.string.no_point));

        editMyCoord.setText(getResources().getString(R.string.nodetail_text));
        editGpsTime.setText(getResources().getString(R.string.nodetail_text));
        editSpeed.setText(getResources().getString(R.string.nodetail_text));
        editDist.setText(getResources().getString(R.string.nodetail_text));

        ImageButton setBtn = (ImageButton) findViewById(R.id.btn_setCoord);
        ImageButton findBtn = (ImageButton) findViewById(R.id.btn_find);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only acquired in onResume when the lock-screen preference is set, and is
        // released in onPause under the same check.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"Lock screen");

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final ImageView image = (ImageView) findViewById(R.id.locator_sec);
        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // The rotating image stays hidden until a search starts. btn_find shows and animates it.
        image.setVisibility(View.GONE);

        compImage = (ImageView) findViewById(R.id.locator_comp);
        compPoint = (ImageView) findViewById(R.id.locator_point);
        compPoint.setVisibility(View.GONE);

        // Tabs
        TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        tabs.setup();
        TabHost.TabSpec spec = tabs.newTabSpec("tag1");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.tab1));
        tabs.addTab(spec);
        spec = tabs.newTabSpec("tag2");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.tab2));
        tabs.addTab(spec);
        spec = tabs.newTabSpec("tag3");
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.tab3));
        tabs.addTab(spec);
        tabs.setCurrentTab(0);
        tabs.setOnTabChangedListener(new AnimatedTabHostListener(tabs));

        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Colours each tab label white, taking child 1 of each indicator view as its TextView.
        for(int i=0; i < tabWidget.getChildCount(); i++) {
            ViewGroup tabview = (ViewGroup) tabWidget.getChildAt(i);
            TextView tabTextView = (TextView) tabview.getChildAt(1);
            tabTextView.setTextColor(Color.WHITE);
        }
        //------------------------- Tab 3 -----------------------------
        listView = (ListView)findViewById(R.id.history);
        mDb = new HistoryDB(this);
        // The adapter keeps the cursor from getAllItems, so the cursor is not closed here; the
        // next refreshListView call closes it.
        refreshListView(mDb, listView);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogFragment viewDialog = new ViewDetails();
                Bundle args = new Bundle();
                // Each click opens its own HistoryDB and closes it and the cursor before showing
                // the dialog. If the id has no row, ViewDetails gets an empty bundle.
                mDb = new HistoryDB(MainActivity.this);
                historyList = mDb.getItemById(id);
                if(historyList.moveToFirst())
                {
                    args.putString("dName", historyList.getString(historyList.getColumnIndex("title")));
                    args.putString("dDesc", historyList.getString(historyList.getColumnIndex("description")));
                    args.putString("dLat", String.valueOf(historyList.getDouble(historyList.getColumnIndex("latitude"))));
                    args.putString("dLon", String.valueOf(historyList.getDouble(historyList.getColumnIndex("longitude"))));
                }
                historyList.close();
                mDb.close();
                viewDialog.setArguments(args);
                viewDialog.show(getFragmentManager(), "details_view");
            }
        };
        listView.setOnItemClickListener(itemClickListener);
        // A long press on a row opens the menu built in onCreateContextMenu, and the pressed row's
        // id reaches onContextItemSelected through AdapterContextMenuInfo.
        registerForContextMenu(listView);
        mDb.close();
        //--------------------------------------------------------------

        dialog = new DialogScreen();
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_setCoord:
                        // Saving a point needs more than 3 satellites in the fix, as onComplete does.
                        if(numSat <= 3) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosatelites),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            dialog.setCancelable(false);
                            dialog.show(getFragmentManager(), "Add_coordinate");
                        }
                        break;
                    case R.id.btn_find:
                        // The satellite check applies only when starting, so a running search can
                        // always be stopped. With numSat 2 and findFlag false the toast shows;
                        // with numSat 2 and findFlag true the search stops.
                        if((numSat < 3) && !findFlag) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosatelites),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if(!findFlag) {
                                if(loc==null) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.setpointtofind),
                                            Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    // Setting findFlag makes the next onLocationChanged draw the
                                    // pointer and compute distanceTo.
                                    findFlag = true;
                                    image.setVisibility(View.VISIBLE);
                                    image.startAnimation(anim);
                                }
                            }
                            else {
                                // Stopping resets the distance image to "---" and hides the
                                // pointer at once instead of waiting for the next location update.
                                findFlag = false;
                                image.setVisibility(View.GONE);
                                image.setAnimation(null);
                                distanceImage.setImageBitmap(Graph.getDistanceText("---"));
                                compPoint.setImageBitmap(null);
                                compPoint.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };

        setBtn.setOnClickListener(btnClick);
        findBtn.setOnClickListener(btnClick);
    }

    /**
     * Binds the title and date columns to text1 and text2 and replaces the adapter on every call,
     * closing the old adapter's cursor. Flag 0 means the adapter does not requery on its own.
     */
    public void refreshListView(HistoryDB mDb, ListView listView)
    {
        // On the first call adapter is null. Later calls close the cursor held by the old adapter
        // before a new adapter replaces it.
        if (adapter != null) adapter.getCursor().close();
        historyList = mDb.getAllItems();
        String [] from = {"title", "date"};
        int [] to = {R.id.text1, R.id.text2};
        adapter = new SimpleCursorAdapter(MainActivity.this,R.layout.list_item, historyList, from, to, 0);
        listView.setAdapter(adapter);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.cm_title_text);
        // Items appear in the order they are added: edit, new search, delete one, delete all.
        menu.add(0, CM_EDITPOINT, 0, R.string.cm_editpoint_text);
        menu.add(0, CM_NEWSEARCH, 0, R.string.cm_newsearch_text);
        menu.add(0, CM_DELETEPOINT, 0, R.string.cm_deletepoint_text);
        menu.add(0, CM_DELETEALL, 0, R.string.cm_deleteall_text);
    }

    public void showSatToast(String message){
        LayoutInflater inflater = getLayoutInflater();
        // Calling the custom layout
        View layout = inflater.inflate(R.layout.activity_showsattoast, (ViewGroup) findViewById(R.id.toast_view));
        TextView mess = (TextView) layout.findViewById(R.id.sat_text);
        // Setting the text of custom toast layout
        mess.setText(message);
        // Creating the toast and setting attribute like gravity of the toast etc...
        Toast toast = new Toast(getApplicationContext());
        // Shows the toast at the top, shifted 20 px across and 50 px down.
        toast.setGravity(Gravity.TOP, 20, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public boolean onContextItemSelected(MenuItem item) {
        // acmi is kept in a field because onSetPoint(2) and onOkDelete(2) run later, from dialog
        // callbacks, and use acmi.id to find the row chosen here.
        acmi = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();
        if (item.getItemId() == CM_EDITPOINT) {
            DialogFragment editDialog = new DialogEditPoint();
            Bundle args = new Bundle();

            // Loads the pressed row and passes all its columns plus its id to DialogEditPoint. The
            // edit result comes back through onEditPoint.
            mDb = new HistoryDB(this);
            historyList = mDb.getItemById(acmi.id);
            if(historyList.moveToFirst())
            {
                args.putString("dName", historyList.getString(historyList.getColumnIndex("title")));
                args.putString("dDesc", historyList.getString(historyList.getColumnIndex("description")));
                args.putString("dLat", String.valueOf(historyList.getDouble(historyList.getColumnIndex("latitude"))));
                args.putString("dLon", String.valueOf(historyList.getDouble(historyList.getColumnIndex("longitude"))));
                args.putString("dDate", historyList.getString(historyList.getColumnIndex("date")));
                args.putInt("dStat", historyList.getInt(historyList.getColumnIndex("state")));
                args.putLong("id", acmi.id);
            }
            historyList.close();
            mDb.close();
            editDialog.setArguments(args);
            editDialog.show(getFragmentManager(), "edit_point");
        }
        if(item.getItemId() == CM_NEWSEARCH) {
            // With no current target, the chosen row becomes the target at once. Otherwise
            // DialogSetPoint is shown with idStat 2 before the target is replaced.
            if(loc==null) {
                onSetPoint(2);
            } else {
                Bundle args = new Bundle();
                args.putInt("idStat", 2);
                DialogFragment dSetPoint = new DialogSetPoint();
                dSetPoint.setArguments(args);
                dSetPoint.show(getFragmentManager(), "set_point");
            }
            return true;
        }
        else if (item.getItemId() == CM_DELETEPOINT) {
            // DialogDeletePoint and DialogDeleteAll both answer through onOkDelete. The
            // single-point case relies on the acmi stored above.
            DialogFragment dOneDelete = new DialogDeletePoint();
            dOneDelete.show(getFragmentManager(), "dialog_point");
            return true;
        }
        else if (item.getItemId() == CM_DELETEALL) {
            DialogFragment dAllDelete = new DialogDeleteAll();
            dAllDelete.show(getFragmentManager(), "dialog_alldelete");
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onComplete(String name, String desc) {
        // Saving needs more than 3 satellites and a connection. Otherwise the name and description
        // are dropped without any message.
        if ((numSat > 3) & setConnection) {
            // The saved point is the provider's last known fix, and it also becomes the search
            // target loc.
            loc = locationManager.getLastKnownLocation(provider);
            mDb = new HistoryDB(this);
            // Existing points are marked complete first. Then the new point is added not completed,
            // the state onSetPoint(1) looks up as the current target.
            mDb.updatePointsToComplete();
            // formatDate writes the fix time in the dd.MM.yyyy pattern under the default locale.
            mDb.addItem(name, loc.getLatitude(), loc.getLongitude(), formatDate(loc), desc, HistoryDB.HDB_STAT_NOT_COMPLETE);
            editPointName.setText(name);

            refreshListView(mDb, listView);
            mDb.close();

            Toast.makeText(getApplicationContext(), name + " - " + getResources().getString(R.string.save_point_message),
                    Toast.LENGTH_SHORT).show();
            // findFlag is not changed here. Unless a search is already running, showLocation shows
            // the set-find text instead of a distance.
            showLocation(loc);
        }
    }

    @Override
    public void onSetPoint(int which) {
        mDb = new HistoryDB(this);
        switch(which)
        {
            case 1:
                historyList = mDb.getItemByStat(HistoryDB.HDB_STAT_NOT_COMPLETE);
                if (historyList.moveToFirst()) {
                    // The target Location gets only latitude and longitude, and takes the current
                    // best provider as its provider.
                    loc = new Location(provider);
                    loc.setLatitude(historyList.getDouble(historyList.getColumnIndex("latitude")));
                    loc.setLongitude(historyList.getDouble(historyList.getColumnIndex("longitude")));
                    editPointName.setText(historyList.getString(historyList.getColumnIndex("title")));
                }
                break;
            case 2:
                // Needs the acmi stored by a preceding context-menu choice.
                historyList = mDb.getItemById(acmi.id);
                // Clear any unfinished points before marking the chosen row not completed.
                if(mDb.countNotCompleted() != 0)
                    mDb.updatePointsToComplete();
                if (historyList.moveToFirst()) {
                    loc = new Location(provider);
                    loc.setLatitude(historyList.getDouble(historyList.getColumnIndex("latitude")));
                    loc.setLongitude(historyList.getDouble(historyList.getColumnIndex("longitude")));
                    editPointName.setText(historyList.getString(historyList.getColumnIndex("title")));
                    mDb.updatePointStatByID(acmi.id, HistoryDB.HDB_STAT_NOT_COMPLETE);
                }
                break;
        }
        // The screen shows the own position from the last fix. The target stands in only when there
        // is none, so its coordinate is still shown.
        Location last = locationManager.getLastKnownLocation(provider);
        showLocation(last != null ? last : loc);
        mDb.close();
    }

    @Override
    public void onEditPoint(Long id, String name, String desc, String date, String lat, String lon, int stat) {
        mDb = new HistoryDB(this);
        if(loc!=null) {
            historyList = mDb.getItemById(id);
            if (historyList.moveToFirst()) {
                if ((historyList.getString(historyList.getColumnIndex("title"))).equals(editPointName.getText().toString())) {
                    editPointName.setText(name); loc.setLatitude(Double.parseDouble(lat));
                    loc.setLongitude(Double.parseDouble(lon));
                }
            }
        }
        mDb.updateItem(id, name, Double.parseDouble(lat), Double.parseDouble(lon),
                date, desc, stat);
        refreshListView(mDb, listView);
        mDb.close();
        Toast.makeText(getApplicationContext(), name + " - " + getResources().getString(R.string.save_point_message),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOkDelete(int which) {
        switch (which) {
            case 1:
                mDb = new HistoryDB(this);
                mDb.deleteAllItems();
                refreshListView(mDb, listView);
                mDb.close();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_all_message),
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                mDb = new HistoryDB(this);
                mDb.deletePoint(acmi.id);
                refreshListView(mDb, listView);
                mDb.close();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_point_message),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

//==========================================================================================

    protected void onResume()
    {
        super.onResume();

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // Each setting is read only when present. Otherwise LockScr and GPS_TIME_UPDATE keep their
        // previous values, which are false and 1000 ms on first start.
        if (mSettings.contains(APP_PREFERENCES_COUNTER)) {
            LockScr = mSettings.getBoolean(APP_PREFERENCES_COUNTER, false);
        }
        if (mSettings.contains(APP_PREFERENCES_TIME)) {
            GPS_TIME_UPDATE = mSettings.getInt(APP_PREFERENCES_TIME, 0) * 1000;
        }

        // The distance image is reset on each resume and stays "---" until showLocation draws a
        // distance during a search.
        distanceImage.setImageBitmap(Graph.getDistanceText("---"));
        // Only when no target is set does it offer to restore an unfinished point, through
        // DialogSetPoint with idStat 1. This activity is that dialog's listener through
        // onSetPoint.
        if(loc==null) {
            mDb = new HistoryDB(this);
            if(mDb.countNotCompleted() != 0)
            {
                Bundle args = new Bundle();
                args.putInt("idStat", 1);
                DialogFragment dSetPoint = new DialogSetPoint();
                dSetPoint.setArguments(args);
                dSetPoint.show(getFragmentManager(), "set_point");
            }
            mDb.close();
        }
        if(LockScr) wakeLock.acquire();
        // Asks for the best enabled provider with fine accuracy and bearing. The result is used
        // for new target Locations and for every getLastKnownLocation call except the one in
        // onProviderEnabled, whose parameter shadows it.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        provider = locationManager.getBestProvider(criteria, true);

        gpsStatusListener = new GpsStatus.Listener(){
            public void onGpsStatusChanged(int event){
                // Only satellites used in the current fix are counted. numSat gates the whole
                // screen: at least 3 are needed to start a search, and more than 3 to open the
                // save dialog, save a point, show details or turn the satellite icon on.
                if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS){
                    GpsStatus status = locationManager.getGpsStatus(null);
                    Iterable<GpsSatellite> sats = status.getSatellites();
                    int count = 0;
                    for (GpsSatellite oSat : sats) {
                        if(oSat.usedInFix()) count++;
                    }
                    numSat = count;
                    setSatIcon();
                }
            }
        };
        // Added on each resume and removed in onPause, so one status listener is registered at a
        // time.
        locationManager.addGpsStatusListener(gpsStatusListener);

        // When GPS is off, the fields are blanked, the icon shows off and DialogEnableGPS is
        // shown. The update request below still runs.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            setConnection = false;
            numSat = 0;
            setSatIcon();

            editMyCoord.setText(getResources().getString(R.string.nodetail_text));
            editGpsTime.setText(getResources().getString(R.string.nodetail_text));
            editSpeed.setText(getResources().getString(R.string.nodetail_text));
            editDist.setText(getResources().getString(R.string.nodetail_text));

            DialogFragment dGPS = new DialogEnableGPS();
            dGPS.show(getFragmentManager(), "enable_gps");
        }
        locationManager.requestLocationUpdates(provider, GPS_TIME_UPDATE, GPS_DIST_UPDATE, locationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop updates and satellite status while paused and show the satellite icon as off until a
        // new status arrives.
        locationManager.removeUpdates(locationListener);
        locationManager.removeGpsStatusListener(gpsStatusListener);
        numSat = 0;
        setSatIcon();
        if(LockScr) wakeLock.release();
    }
//-----------------------------------------------------------------------
    public boolean setSatIcon()
    {
        // The satellite icon is an action bar item looked up as a view. Before the menu is laid
        // out it is null, and the method returns false without changing anything.
        ActionMenuItemView mi = (ActionMenuItemView) findViewById(R.id.item2);
        if(mi != null) {
            // sat_on shows only with more than 3 satellites and a connection: 4 satellites while
            // connected shows on, and 3 shows off.
            if((numSat > 3) & setConnection)
                mi.setIcon(getResources().getDrawable(R.drawable.sat_on));
            else
                mi.setIcon(getResources().getDrawable(R.drawable.sat_off));
            return true;
        }
        return false;
    }

    private LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            // Reads the provider's last known location rather than the location passed in.
            Location newLoc = locationManager.getLastKnownLocation(provider);
            //==================================================================================
            newBearing = newLoc.getBearing();
            setConnection = true;
            // The compass turns by the negated heading so its north stays fixed: a heading of 90
            // animates the image from its previous angle to -90, over 210 ms, keeping the end
            // pose.
            RotateAnimation ra = new RotateAnimation(curBearing, -newBearing, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(210);
            ra.setFillAfter(true);
            compImage.startAnimation(ra);

            curBearing = -newBearing;
            if (loc!=null & findFlag) {
                // The pointer angle is the compass rotation plus the bearing to the target. A
                // heading of 90 and a target bearing of 180 give -90 + 180 = 90.
                newPointBearing = newLoc.bearingTo(loc);
                RotateAnimation rp = new RotateAnimation(curPointBearing, curBearing+newPointBearing, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rp.setDuration(210);
                rp.setFillAfter(true);
                compPoint.startAnimation(rp);
                curPointBearing = curBearing+newPointBearing;
                compPoint.setVisibility(View.VISIBLE);
                distanceTo = getDistance(loc.getLatitude(), loc.getLongitude(), newLoc.getLatitude(), newLoc.getLongitude());
                // distanceTo is capped at 800 only for the bitmap. The text in showLocation uses
                // the uncapped value.
                compPoint.setImageBitmap(Graph.getBitmap(Math.min(distanceTo, 800)));
            }
            else {
                // With no target or no search running, the pointer is cleared and hidden on every
                // update.
                compPoint.setImageBitmap(null);
                compPoint.setVisibility(View.GONE);
            }
            //==================================================================================
            showLocation(newLoc);
        }

        // Disabling the provider resets the satellite count, icon and connection, so saving and
        // starting a search stay blocked until a new status arrives.
        public void onProviderDisabled(String provider) {
            numSat = 0;
            setSatIcon();
            setConnection = false;
            distanceImage.setImageBitmap(Graph.getDistanceText("---"));
        }

        public void onProviderEnabled(String provider) {
            showLocation(locationManager.getLastKnownLocation(provider));
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only the GPS provider's status changes setConnection: AVAILABLE sets it, and any
            // other status clears it.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                if (status == LocationProvider.AVAILABLE) {
                    setConnection = true;
                }
                else {
                    setConnection = false;
                }
            }
        }
    };

    /**
     * Writes the detail tab for GPS locations only; null or other providers leave the screen as it
     * is. With more than 3 satellites it shows own coordinates, fix time, speed and, during a
     * search, the distance. Otherwise only the target coordinate is shown and the rest reads
     * nodetail.
     */
    private void showLocation(Location location)
    {
        if (location == null)
            return;
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER))
        {
            if(numSat > 3)
            {
                // GUI change
                if(loc!=null) {
                    editCoord.setText(formatLocation(loc));
                }
                else
                    editCoord.setText(getResources().getString(R.string.no_point));

                editMyCoord.setText(formatLocation(location));
                editGpsTime.setText(formatTime(location));
                editSpeed.setText(formatSpeed(location));

                if(loc!=null) {
                    if(findFlag) {
                        // Up to 1000 m the distance is shown in whole metres, truncated: 734.9
                        // gives 734. Beyond that it is rounded to a tenth of a kilometre: 2345 m
                        // gives round(23.45) = 23, then 2.3 km. The image also shows the fix
                        // accuracy.
                        if (distanceTo <= 1000) {
                            editDist.setText((int) distanceTo + " " + getResources().getString(R.string.metric_m));
                            distanceImage.setImageBitmap(Graph.getDistanceText((int) distanceTo + " " + getResources().getString(R.string.metric_m)
                                    + "\n(" + getResources().getString(R.string.toch_text) + " " + location.getAccuracy() + ")"));
                        } else {
                            editDist.setText(Math.round(distanceTo / 100.0) / 10.0 + " " + getResources().getString(R.string.metric_km));
                            distanceImage.setImageBitmap(Graph.getDistanceText(Math.round(distanceTo / 100.0) / 10.0 + " " + getResources().getString(R.string.metric_km)
                                    + "\n(" + getResources().getString(R.string.toch_text) + " " + location.getAccuracy() + ")"));
                        }
                    }
                    else {
                        editDist.setText(getResources().getString(R.string.setfind_text));
                        distanceImage.setImageBitmap(Graph.getDistanceText("---"));
                    }
                }
                else {
                    editDist.setText(getResources().getString(R.string.no_point));
                }
            }
            else
            {
                if(loc!=null) {
                    editCoord.setText(formatLocation(loc));
                }
                else
                    editCoord.setText(getResources().getString(R.string.no_point));

                editMyCoord.setText(getResources().getString(R.string.nodetail_text));
                editGpsTime.setText(getResources().getString(R.string.nodetail_text));
                editSpeed.setText(getResources().getString(R.string.nodetail_text));
                editDist.setText(getResources().getString(R.string.nodetail_text));
            }
        }
    }

    private String formatLocation(Location location)
    {
        if (location == null)
            return "";
        // Eight decimals of a degree, which is about a millimetre of latitude.
        return String.format(getResources().getString(R.string.lat_text) + "  %1$.8f, " + getResources().getString(R.string.lon_text) + " %2$.8f", location.getLatitude(), location.getLongitude());
    }

    private String formatSpeed(Location location)
    {
        if (location == null)
            return "";
        // getSpeed is in metres per second, so multiplying by 3.6 gives km/h with one decimal: 10
        // m/s becomes 36.0.
        return String.format("%1$.1f " + getResources().getString(R.string.kmh_text), location.getSpeed() * 3.6);
    }

    private String formatTime(Location location)
    {
        if (location == null)
            return "";
        // The fix time in milliseconds is formatted in the default locale and time zone as day,
        // full month name, year, hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy - HH:mm", Locale.getDefault());
        return sdf.format(new Date(location.getTime()));
    }

    private String formatDate(Location location)
    {
        if (location == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return sdf.format(new Date(location.getTime()));
    }

    /**
     * Flat-earth approximation in metres: 111.2 km per degree, with the longitude difference
     * scaled by the cosine of point A's latitude. At latitude 60 (cos 0.5), a longitude difference
     * of 0.002 and no latitude difference give 111.2 × 0.001 × 1000 = 111.2 m. onLocationChanged
     * passes the target as point A.
     */
    public double getDistance(double LatA, double LonA, double LatB, double LonB) {
        return (111.2 * Math.sqrt((LatA-LatB)*(LatA-LatB)+(LonA-LonB) * Math.cos(Math.PI *LatA/180) * (LonA-LonB) * Math.cos(Math.PI *LatA/180)))*1000;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.about_menu) {
            DialogFragment dAbout = new DialogAbout();
            dAbout.show(getFragmentManager(), "dialog_about");
            return true;
        }
        else if(id == R.id.item2)
        {
            // Tapping the satellite icon shows the number of satellites in the fix through the
            // custom toast.
            showSatToast(getResources().getString(R.string.numsat_text)+" " + numSat);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
