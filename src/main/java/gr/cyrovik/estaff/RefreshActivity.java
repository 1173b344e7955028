/*
 * Displays progress lines reported by a RefreshTask started with this activity as its callback.
 * Tapping the message more than 30 times reveals three hidden maintenance buttons. Delete removes
 * fully sent attendance rows and their photos, then closes. Resend clears the sent markers on
 * every row and relaunches this screen so a new task runs. Export copies the database file to the
 * cache directory and offers it to an email app through a FileProvider.
 */
package gr.cyrovik.estaff;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class RefreshActivity extends MyActivity implements RefreshTask.TextViewCallback{
    TextView message;
    Button delete;
    Button export;
    Button resend;
    /**
     * Taps on the message so far; it is never reset, so the buttons stay revealed for the life of
     * this activity.
     */
    int count=0;

    /**
     * Replaced in onCreate before being executed, and cancelled in onDestroy.
     */
    RefreshTask task = new RefreshTask(false, this);

    /*
    Open the refresh activity
    * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh);

        message=(TextView) findViewById(R.id.message);
        message.setMovementMethod(new ScrollingMovementMethod());
        message.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                count++;
                // The buttons appear on the 31st tap and stay visible; further taps only keep
                // counting.
                if (count>30) {
                    export.setVisibility(View.VISIBLE);
                    resend.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });

        delete=(Button) findViewById(R.id.deleteButton);
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Rows whose check-in and check-out have both been sent are deleted in one
                    // transaction, together with their photo files.
                    App.db.beginTransaction();
                    Cursor c=App.db.rawQuery("select id, employeeId, checkInAt, checkOutAt, checkInSentAt, checkOutSentAt from attendance where checkInSentAt is not null and checkOutSentAt is not null", null);
                    if(c.getCount()>0){
                        while(c.moveToNext()){

                            // Photos are named after the checkInAt or checkOutAt seconds plus
                            // ".jpg", matching the names MainActivity gives CameraActivity. A
                            // missing file does not stop the loop.
                            File fdel1=new File(App.getAppContext().getFilesDir(),c.getInt(2)+".jpg");
                            fdel1.delete();

                            if (!(c.isNull(3))){
                                File fdel2=new File(App.getAppContext().getFilesDir(),c.getInt(3)+".jpg");
                                fdel2.delete();
                            }
                            App.db.delete("attendance","id="+c.getInt(0),null);
                        }
                    }
                    c.close();
                    App.db.setTransactionSuccessful();
                    App.db.endTransaction();
                } catch (Exception e){
                    Log.e("DELETE", e.toString());
                    Toast.makeText(getBaseContext(),  e.toString(), Toast.LENGTH_LONG).show();
                }
                // The screen closes whether the deletion succeeded or failed.
                finish();

            }
        });

        resend=(Button) findViewById(R.id.resendButton);
        resend.setVisibility(View.GONE);
        resend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Clears both sent columns on every attendance row, then replaces this screen
                    // with a new instance so its onCreate starts a fresh task.
                    App.db.execSQL("UPDATE ATTENDANCE set checkInSentAt=null, checkOutSentAt=null;");
                    finish();
                    Intent i = new Intent(getBaseContext(), RefreshActivity.class);
                    startActivity(i);
                } catch (Exception e){
                }
            }
        });

        export=(Button) findViewById(R.id.exportButton);
        export.setVisibility(View.GONE);
        export.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@checkin-one.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Export Database");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    // The database file sits in the databases directory beside the files
                    // directory, which the relative ".." path reaches.
                    File myFile = new File(getFilesDir().getAbsoluteFile() + "/../databases/estaff.db");
                    File myExportFile = new File(getCacheDir(), "estaff.db");
                    Utilities.copy(myFile, myExportFile);
                    // The copy in the cache directory is offered through the
                    // "gr.cyrovik.estaff.export" FileProvider authority, and
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(RefreshActivity.this, "gr.cyrovik.estaff.export", myExportFile));
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception e) {
                }
            }
        });

        // Starts the refresh as soon as the screen is built; the false argument differs from the
        // true that MainActivity passes.
        task.cancel(true);
        task = new RefreshTask(false , this);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled when the screen is destroyed so it is told to stop once nothing
        // displays its messages.
        task.cancel(true);
    }

    @Override
    public void setMessage(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                message.append(msg+"\n");
            }
        });
    }

}
