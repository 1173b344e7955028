/*
 * Creates the local SQLite database at schema version 3, running the statements of the raw schema
 * resource one line at a time. On upgrade it adds the employee columns that older versions lack.
 */
package gr.cyrovik.estaff;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "estaff.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 3;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
  
	@Override
	public void onCreate(SQLiteDatabase db) {
	 
		Log.i("CreateDB", "Creating");
		
		try {
	    // Read SQL statements, one per line, from the raw schema resource
	    InputStream stream = App.getAppContext().getResources().openRawResource(R.raw.schema);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	    String statement;
	    // Each line must be one complete statement, because a statement spread over several lines
	    // would be run in pieces.
	    while ((statement = reader.readLine()) != null) {
	        // Execute each statement
	        db.execSQL(statement);
	    }
	    reader.close();
		} catch (Exception e) {
			// Rethrown, so the creation is rolled back and tried again on the next open.
			Log.e("CreateDB", "Could not read schema file " + e.getMessage());
			throw new RuntimeException(e);
		}
		
	    Log.i("CreateDB", "Success");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-2 database is expected to have accepted already; only version 1 lacks it.
		if (newVersion == 3 && oldVersion == 1) {
			db.execSQL("ALTER TABLE employee ADD accepted INT DEFAULT 0;");
		}
		if (newVersion == 3) {
			db.execSQL("ALTER TABLE employee ADD hash VARCHAR(20) DEFAULT NULL;");
			db.execSQL("ALTER TABLE employee ADD takePhoto INT DEFAULT 1;");
			// Existing rows hold only the defaults for hash and takePhoto until employees are
			// fetched again.
			App.forceRefresh = true;
		}
	}
}
