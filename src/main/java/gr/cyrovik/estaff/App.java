/*
 * Holds process-wide state in static fields: onCreate stores the application context, opens a
 * writable SQLite database through SQLiteHelper and starts the analytics agent with logging on.
 * The static helpers read the employee table through that database and build EmployeeObject
 * instances, so they work only after onCreate has run. getEmployees also fills in each employee's
 * latest check-in and check-out time from the attendance table.
 */
package gr.cyrovik.estaff;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import gr.cyrovik.estaff.Model.EmployeeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    public static Context context;
    public static SQLiteDatabase db;
    public static String baseurl = "https://api.attendance.example/1";
    public static boolean forceRefresh = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        db = new SQLiteHelper(getApplicationContext()).getWritableDatabase();

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, "FLURRY_API_KEY");
    }

    public static Context getAppContext() {
        return App.context;
    }

    public static String getDeviceID() {
        // String concatenation turns a null ANDROID_ID into the text "null", so callers always get
        // a non-null string.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static ArrayList<EmployeeObject> getEmployees()
    {
        // Indexes by id the same objects that go into the list, so the two attendance queries
        // update them in place and the returned list sees the changes.
        Map<Integer, EmployeeObject> emap = new HashMap<Integer, EmployeeObject>();
        Cursor cursor=db.rawQuery("select id, displayName, fullName, title, pin, accepted, hash, takePhoto from employee order by displayName", null);
        ArrayList<EmployeeObject> list = new ArrayList<EmployeeObject>();
        while(cursor.moveToNext()) {
            // The accepted and takePhoto columns are stored as integers, and only the value 1 maps
            // to true.
            EmployeeObject o=new EmployeeObject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5)==1, cursor.getString(6), cursor.getInt(7)==1);
            list.add(o);
            emap.put(o.id, o);
        }
        cursor.close();
        // Returns one row per employee with the largest checkInAt, so check-ins at 100 and 250
        // give lastIn 250. Rows whose employeeId has no employee entry are skipped, and employees
        // with no check-in keep the lastIn the constructor set.
        cursor=db.rawQuery("select employeeId, max(checkInAt) from attendance where checkInAt is not null group by employeeId", null);
        while(cursor.moveToNext()) {
            if (emap.containsKey(cursor.getInt(0))) {
                emap.get(cursor.getInt(0)).lastIn=cursor.getInt(1);
            }
        }
        cursor.close();
        cursor=db.rawQuery("select employeeId, max(checkOutAt) from attendance where checkOutAt is not null group by employeeId", null);
        while(cursor.moveToNext()) {
            if (emap.containsKey(cursor.getInt(0))) {
                emap.get(cursor.getInt(0)).lastOut=cursor.getInt(1);
            }
        }
        cursor.close();
        return list;
    }

    public static EmployeeObject getEmployee(int id)
    {
        EmployeeObject o = null;
        // Returns null when no row matches; otherwise only the first row is used.
        Cursor cursor=db.rawQuery("select id, displayName, fullName, title, pin, accepted, hash, takePhoto from employee where id="+id, null);
        if(cursor.moveToNext()) {
            o=new EmployeeObject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5)==1, cursor.getString(6), cursor.getInt(7)==1);
            Log.d("EMPLOYEE", String.valueOf(cursor.getInt(5)));
        }
        cursor.close();
        return o;
    }

    public static EmployeeObject getEmployeeByHash(String hash)
    {
        EmployeeObject o = null;
        // A null hash returns null without touching the database; otherwise the hash is bound as a
        // query parameter.
        if (hash == null) return o;
        Cursor cursor=db.rawQuery("select id, displayName, fullName, title, pin, accepted, hash, takePhoto from employee where hash=?", new String[]{hash});
        if(cursor.moveToNext()) {
            o=new EmployeeObject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5)==1, cursor.getString(6), cursor.getInt(7)==1);
            Log.d("EMPLOYEE", String.valueOf(cursor.getInt(5)));
        }
        cursor.close();
        return o;
    }
}
