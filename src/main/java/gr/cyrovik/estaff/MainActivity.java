/*
 * Runs the check-in screen: a list of employees plus a front-camera QR scanner, and either one
 * toggles an employee between checked in and checked out. A scan is matched to an employee by the
 * text left after a known URL prefix. A list tap goes through KeyboardActivity for a PIN and comes
 * back in onActivityResult. Both paths write an attendance row through App.db, update the
 * employee's in-memory lastIn or lastOut, and redraw the list. They then either start
 * CameraActivity for a photo or restart RefreshTask, and a successful CAMERA result restarts
 * RefreshTask too. onResume reloads employees from App and starts the camera, and onPause stops
 * it.
 */
package gr.cyrovik.estaff;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import gr.cyrovik.estaff.Model.EmployeeObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends MyActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Request codes given to startActivityForResult and compared in onActivityResult to tell
     * keyboard results from camera results.
     */
    static int KEYBOARD = 1;
    static int CAMERA=2;
    static int TERMS=3;

    private QRCodeReaderView mScannerView;
    ArrayList<EmployeeObject> employees;
    ListView list;
    ImageButton settingsButton;
    ImageButton refreshButton;
    /**
     * Seconds since the epoch of the current scan or keyboard confirmation; it is stored in the
     * attendance row and also names the photo file.
     */
    long timestamp=0;
    /**
     * Seconds of the last accepted scan; starting at -10 lets the very first scan pass the
     * five-second check in onQRCodeRead.
     */
    long timestampPrev=-10;
    Toast toast;

    /**
     * Each refresh cancels this task and replaces it with a new instance, so the field always
     * holds the latest one started here.
     */
    RefreshTask task = new RefreshTask( true, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        settingsButton = (ImageButton) findViewById(R.id.settingsButton);
        refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), SettingsActivity.class);
                startActivity(i);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), RefreshActivity.class);
                startActivity(i);
            }
        });


        employees = App.getEmployees();
        list = (ListView)findViewById(R.id.listView);
        // The adapter receives the same list object as employees, so the clear and addAll calls in
        // onResume modify that list.
        EmployeeAdapter adapter = new EmployeeAdapter(getBaseContext(), R.layout.list_item, employees);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is sent along with the id and pin because onActivityResult reads it
                // back to find the same employee in the adapter.
                EmployeeObject e = (EmployeeObject)list.getAdapter().getItem(position);
                Intent i = new Intent(getBaseContext(), KeyboardActivity.class);
                i.putExtra("employeeId",e.id);
                i.putExtra("position",position);
                i.putExtra("pin",e.pin);
                startActivityForResult(i,KEYBOARD);
            }
        });

        SharedPreferences p = this.getSharedPreferences("cyrovik",MODE_PRIVATE);
        String siteCode = p.getString("site_code",null);
        // With no site code saved yet, a simulated tap on the settings button opens the settings
        // screen at once.
        if (siteCode==null){
            settingsButton.performClick();
        }


        mScannerView = (QRCodeReaderView) findViewById(R.id.scannerView);
        mScannerView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        mScannerView.setQRDecodingEnabled(true);
        // Use this function to change the autofocus interval
        mScannerView.setAutofocusInterval(2000L);
        // Use this function to set front camera preview
        mScannerView.setFrontCamera();


    }


    @Override
    public void onQRCodeRead(String s, PointF[] points) {
        // Any failure, whether an unknown prefix, an unknown hash or an error further down, lands
        // in the catch block, which shows "Invalid QR Code" and logs the cause.
        try {
            String code = "";
            String[] paths = { "http://www.checkin-one.example/employee/",
                    "https://www.checkin-one.example/employee/",
                    "http://checkin-one.example/employee/",
                    "https://checkin-one.example/employee/",
                    "http://www.checkin-two.example/employee/",
                    "https://www.checkin-two.example/employee/",
                    "http://checkin-two.example/employee/",
                    "https://checkin-two.example/employee/"};
            // Prefixes are tried in order and only the first one found is removed; text matching
            // none leaves code empty and is rejected below.
            for (int i=0; i<paths.length; i++) {
                if (s.contains(paths[i])) {
                    code = s.replace(paths[i], "");
                    break;
                }
            }
            if (code.equals("")){
                throw new Exception("No hash code found: " + s);
            }
            EmployeeObject e = null;
            int k=0;
            // k is declared outside the loop so the matched index survives it and can be used
            // later to scroll the list to that row.
            for(k=0;k<employees.size();k++){
                if (employees.get(k).hash.equals(code)){
                    e = employees.get(k); break;
                }
            }

            if (e==null){
                throw new Exception("Employee not found: " + s);
            }
            timestamp = (new Date().getTime() / 1000);

            // Scans less than five seconds after the last accepted one are dropped silently, so a
            // code held in view does not toggle repeatedly. For example, with prev 1000, a scan at
            // 1004 gives 1000 > 999 and returns, while a scan at 1005 gives 1000 > 1000, false,
            // and proceeds. Invalid codes fail before this check and always show the error toast.
            if (timestampPrev>(timestamp-5)){
                return;
            }
            timestampPrev=timestamp;

            // Cancelling the earlier toast keeps rapid scans from queuing a backlog of name
            // messages.
            if (this.toast!=null){
                toast.cancel();
            }
            toast = Toast.makeText(this, e.displayName, Toast.LENGTH_SHORT);
            toast.show();

            // Sound errors are caught and only printed, so they cannot stop the attendance update
            // that follows.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(App.getAppContext(), notification);
                r.play();
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            // If isWorking says the employee is in, every row of theirs with no checkOutAt gets
            // this time. Otherwise a new row with checkInAt is inserted, replacing any conflicting
            // row. lastIn and lastOut are set in memory so the redraw shows the change without
            // reloading from App.
            if (e.isWorking()){
                ContentValues values = new ContentValues();
                values.put("employeeId",e.id);
                values.put("checkOutAt",timestamp);
                App.db.update("attendance", values, "employeeId=" + e.id + " and checkOutAt is null", null);
                e.lastOut = timestamp;
            } else {
                ContentValues values = new ContentValues();
                values.put("employeeId",e.id);
                values.put("checkInAt",timestamp);
                App.db.insertWithOnConflict("attendance", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                e.lastIn = timestamp;
            }

            ((EmployeeAdapter)list.getAdapter()).notifyDataSetChanged();

            // k indexes employees, which the adapter shows in the same order because onResume
            // refills it with addAll of that list.
            list.smoothScrollToPosition(k);

            // A photo is taken only when the employee is flagged for one and camera permission is
            // granted. The file is named after timestamp, the same value stored in checkInAt or
            // checkOutAt, and the refresh then waits for the CAMERA result. Otherwise the refresh
            // starts here.
            if (e.takePhoto && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)){
                Intent i = new Intent(getBaseContext(), CameraActivity.class);
                i.putExtra("filename",timestamp+".jpg");
                startActivityForResult(i, CAMERA);
            } else {
                // The running task is cancelled before a new instance is created and executed in
                // its place.
                task.cancel(true);
                task = new RefreshTask( true,null);
                task.execute();

            }
        }
        catch (Exception exe){
            if (this.toast!=null){
                toast.cancel();
            }
            toast = Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_SHORT);
            toast.show();
            Log.e("SCANNER" ,exe.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Employees are reloaded on every resume so changes made by the settings or refresh
        // screens show up when the user returns.
        employees = App.getEmployees();
        ((EmployeeAdapter)list.getAdapter()).clear();
        ((EmployeeAdapter)list.getAdapter()).addAll(employees);

        // Paired with stopCamera in onPause, so the camera is held only while this screen is in
        // front.
        mScannerView.startCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permission check
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 123);
        }

        // forceRefresh is a one-shot flag: it opens the refresh screen once and is cleared
        // straight away so later starts do not reopen it.
        if (App.forceRefresh){
            Intent i = new Intent(getBaseContext(), RefreshActivity.class);
            startActivity(i);
            App.forceRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == KEYBOARD) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Same attendance toggle as in onQRCodeRead, but without the five-second check and
                // without scrolling, because the PIN screen already confirmed the choice.
                timestamp = (new Date().getTime() / 1000);
                // Relies on KeyboardActivity returning the position extra it was given; the -1
                // default is not checked before getItem.
                int position = data.getIntExtra("position",-1);
                EmployeeObject e = (EmployeeObject)list.getAdapter().getItem(position);
                if (e.isWorking()){
                    ContentValues values = new ContentValues();
                    values.put("employeeId",e.id);
                    values.put("checkOutAt",timestamp);
                    App.db.update("attendance", values, "employeeId=" + e.id + " and checkOutAt is null", null);
                    e.lastOut = timestamp;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("employeeId",e.id);
                    values.put("checkInAt",timestamp);
                    App.db.insertWithOnConflict("attendance", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    e.lastIn = timestamp;
                }

                ((EmployeeAdapter)list.getAdapter()).notifyDataSetChanged();

                if (e.takePhoto && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
                {
                    Intent i = new Intent(getBaseContext(), CameraActivity.class);
                    i.putExtra("filename",timestamp+".jpg");
                    startActivityForResult(i, CAMERA);
                } else {
                    task.cancel(true);
                    task = new RefreshTask( true,null);
                    task.execute();
                }
            }

        } else if (requestCode == CAMERA){
            if (resultCode == RESULT_OK) {
                task.cancel(true);
                task = new RefreshTask( true,null);
                task.execute();
            }
        }
    }

    /**
     * Renders one row per employee, choosing colours, icon and visible timestamps from the
     * employee's check-in state.
     */
    private class EmployeeAdapter extends ArrayAdapter<EmployeeObject> {

        /**
         * Points to the same list the ArrayAdapter stores, so clear and addAll on the adapter are
         * reflected when getView reads positions from it.
         */
        private ArrayList<EmployeeObject> employees;

        public EmployeeAdapter(Context context, int textViewResourceId,
                               ArrayList<EmployeeObject> objects) {
            super(context, textViewResourceId, objects);
            this.employees = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // A new row is inflated only when no recycled view is offered; recycled views are
                // reset by the code below.
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item, null);
            }
            EmployeeObject o = employees.get(position);
            if (o != null) {
                TextView name = (TextView) v.findViewById(R.id.name);
                TextView title = (TextView) v.findViewById(R.id.title);
                RelativeLayout lastIn = (RelativeLayout) v.findViewById(R.id.lastin);
                RelativeLayout lastOut = (RelativeLayout) v.findViewById(R.id.lastout);
                TextView whenIn = (TextView) v.findViewById(R.id.whenin);
                TextView whenOut = (TextView) v.findViewById(R.id.whenout);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                ImageView action = (ImageView) v.findViewById(R.id.action);

                try {
                    // Builds one pattern from the locale's medium date and time patterns joined by
                    // a space; the casts assume both are SimpleDateFormat, and a failure is caught
                    // below.
                    java.text.DateFormat df1 = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
                    java.text.DateFormat df2 = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                    String pattern = ((SimpleDateFormat) df1).toLocalizedPattern() + ' ' + ((SimpleDateFormat) df2).toLocalizedPattern();
                    DateFormat formatter = new SimpleDateFormat(pattern);

                    // lastIn and lastOut are in seconds and are multiplied by 1000 for Date, which
                    // takes milliseconds.
                    whenIn.setText(formatter.format(new Date(o.lastIn * 1000)));
                    whenOut.setText(formatter.format(new Date(o.lastOut * 1000)));

                    name.setText(o.displayName);
                    title.setText(o.title);

                    // Hashes longer than six characters tint the icon with their first six
                    // characters read as a hex colour, so a hash starting "a1b2c3" gives
                    // "#a1b2c3". A non-hex prefix makes parseColor throw, which the catch below
                    // logs, leaving the rest of the row unset.
                    if (o.hash!=null && !"".equals(o.hash) && o.hash.length()>6) {
                        icon.setColorFilter(Color.parseColor("#" + o.hash.substring(0, 6)));
                    } else {
                        icon.clearColorFilter();
                    }

                    // A checked-in employee shows only the last check-in time and a red check-out
                    // icon. Anyone else shows a green check-in icon and whichever times are
                    // non-zero.
                    if (o.isWorking()) {
                        lastIn.setVisibility(View.VISIBLE);
                        lastOut.setVisibility(View.GONE);
                        action.setColorFilter(ContextCompat.getColor(getContext(),R.color.red));
                        action.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.checkout));
                        name.setTextColor(ContextCompat.getColor(getContext(),R.color.button3));;
                        title.setTextColor(ContextCompat.getColor(getContext(),R.color.button3));
                        whenIn.setTextColor(ContextCompat.getColor(getContext(),R.color.button3));
                        whenOut.setTextColor(ContextCompat.getColor(getContext(),R.color.button3));
                    } else {
                        // A value of 0 means no check-in or check-out has been recorded, so that
                        // line is hidden instead of showing the epoch date.
                        if (o.lastIn==0) {
                            lastIn.setVisibility(View.GONE);
                        } else {
                            lastIn.setVisibility(View.VISIBLE);
                        }
                        if (o.lastOut==0) {
                            lastOut.setVisibility(View.GONE);
                        } else {
                            lastOut.setVisibility(View.VISIBLE);
                        }
                        action.setColorFilter(ContextCompat.getColor(getContext(),R.color.green));
                        action.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.checkin));
                        name.setTextColor(ContextCompat.getColor(getContext(),R.color.button2));;
                        title.setTextColor(ContextCompat.getColor(getContext(),R.color.button2));
                        whenIn.setTextColor(ContextCompat.getColor(getContext(),R.color.button2));
                        whenOut.setTextColor(ContextCompat.getColor(getContext(),R.color.button2));
                    }

                } catch (Exception e){
                    Log.e("LIST", e.toString());
                }


            }

            return v;
        }


    }
}
